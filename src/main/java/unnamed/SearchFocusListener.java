/*
 * Hides the app icon while the search box holds focus and shows it again when focus leaves, giving
 * the box room. A null icon makes the listener do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import org.quarerix.app.MainActivity;

/** Tag 1: the app icon hides while the search box has focus. */
public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final ImageView appIcon;
    public final int type;
    public final MainActivity activity;

    public SearchFocusListener(ImageView appIcon, int i, MainActivity activity) {
        this.appIcon = appIcon;
        this.type = i;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (appIcon != null) appIcon.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
    }
}
