/*
 * Application-wide activity callbacks that record the resumed activity in
 * QuarerixApplication.currentActivity. Only resume and pause change anything, so the field is null
 * between one activity's pause and the next one's resume.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.quarerix.app.QuarerixApplication;

/** Tag 1: keeps QuarerixApplication.currentActivity pointing at the activity in the foreground. */
public final class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final int type;
    public final QuarerixApplication app;

    public AppLifecycleCallbacks(int i, QuarerixApplication app) {
        this.type = i;
        this.app = app;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Set on every resume, so the field follows whichever activity came to the front last.
        app.currentActivity = activity;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Cleared only if the pausing activity is still the one recorded; a pause reported after
        // another activity's resume leaves the newer one in place.
        if (app.currentActivity == activity) app.currentActivity = null;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
