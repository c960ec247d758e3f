/*
 * On TV, logs each focus move in the guide as the old view and the new one, both described by
 * GuideActivity.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import org.quarerix.app.GuideActivity;

/** On TV, where the focus goes in the guide, for the log. */
public final class GuideFocusLogger implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final GuideActivity activity;

    public GuideFocusLogger(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Either side can be null, for example when focus first enters the window.
        Log.d("GuideFocus", GuideActivity.describeView(activity, oldFocus) + " -> " + GuideActivity.describeView(activity, newFocus));
    }
}
