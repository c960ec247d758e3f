/*
 * Passes each platform insets callback, wrapped, to an ApplyInsetsListener and returns the
 * listener's result as platform insets. Below API 30 it first syncs the raw insets into the view.
 * On those versions, insets equal to the last wrapped ones return early, without being stored
 * again and without asking for another apply pass.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public final class InsetsListenerWrapper implements android.view.View.OnApplyWindowInsetsListener {
    public final android.view.View view;
    public final ApplyInsetsListener listener;
    public WindowInsetsWrapper lastInsets;

    public InsetsListenerWrapper(View view, ApplyInsetsListener listener) {
        this.view = view;
        this.listener = listener;
        lastInsets = null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        WindowInsetsWrapper compat = WindowInsetsWrapper.wrap(v, insets);
        int sdk = Build.VERSION.SDK_INT;
        ApplyInsetsListener l = listener;
        if (sdk < 30) {
            InsetsCompatHelper.syncInsets(insets, view);
            if (compat.equals(lastInsets)) return l.onApplyInsets(v, compat).toWindowInsets();
        }
        lastInsets = compat;
        WindowInsetsWrapper result = l.onApplyInsets(v, compat);
        if (sdk >= 30) {
            return result.toWindowInsets();
        } else {
            v.requestApplyInsets();
            return result.toWindowInsets();
        }
    }
}
