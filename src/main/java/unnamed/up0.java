/*
 * Pairs a UUID with a byte array. Static c records once, at class load, whether Build.MANUFACTURER
 * and Build.MODEL match the compared values.
 */
package unnamed;

import android.os.Build;

import java.util.UUID;

public final class up0 {
    public static final boolean c;
    public final UUID a;
    public final byte[] b;

    static {
        // True only on Amazon devices of model AFTM or AFTB.
        boolean z;
        if ("Amazon".equals(Build.MANUFACTURER)) {
            String model = Build.MODEL;
            if ("AFTM".equals(model) || "AFTB".equals(model)) {
                z = true;
            } else {
                z = false;
            }
        } else {
            z = false;
        }
        c = z;
    }

    public up0(UUID uuid, byte[] bArr) {
        this.a = uuid;
        this.b = bArr;
    }
}
