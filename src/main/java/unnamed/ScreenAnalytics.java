package unnamed;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

/** On each resume of the guide: the screen view for analytics. */
public final class ScreenAnalytics {
    public static void logScreenView(Activity activity) {
        android.os.Bundle params = new android.os.Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, activity.getClass().getSimpleName());
        FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }
}
