package unnamed;

import android.content.Context;

import kotlin.jvm.functions.Function0;

/** Tags 1 and 4: whether the favourites editor (1) or the guide (4) runs on a TV (leanback) device. */
public final class TvModeSupplier implements Function0<Boolean> {
    public final int type;
    public final Context context;

    public TvModeSupplier(int i, Context context) {
        this.type = i;
        this.context = context;
    }

    @Override
    public final Boolean invoke() {
        return context.getPackageManager().hasSystemFeature("android.software.leanback");
    }
}
