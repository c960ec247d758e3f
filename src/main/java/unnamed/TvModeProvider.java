/*
 * Answers whether the activity's package manager lists the leanback system feature. Nothing is
 * cached, so every call looks the feature up again.
 */
package unnamed;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

/** 8: whether the activity runs on a TV (leanback feature). */
public final class TvModeProvider implements Function0<Boolean> {
    public final int type;
    public final Activity activity;

    public TvModeProvider(int type, Activity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public Boolean invoke() {
        return activity.getPackageManager().hasSystemFeature("android.software.leanback");
    }
}
