package unnamed;

import android.content.Context;

/** Parental control settings; appContext lets code without a Context of its own reach them. */
public final class ParentalPrefs {
    public static Context appContext;
}
