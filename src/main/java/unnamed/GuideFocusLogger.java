package unnamed;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import org.quarerix.app.GuideActivity;

/** On TV, where the focus goes in the guide, for the log. */
public final class GuideFocusLogger implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final GuideActivity a;

    public GuideFocusLogger(GuideActivity activity) {
        a = activity;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        Log.d("GuideFocus", GuideActivity.describeView(a, oldFocus) + " -> " + GuideActivity.describeView(a, newFocus));
    }
}
