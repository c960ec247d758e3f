package unnamed;

import android.view.KeyEvent;
import android.view.View;

/** Up from the continue-watching banner: to the filter reset button while the filter banner shows, else to search. */
public final class FocusChainKeyListener implements View.OnKeyListener {
    public final View filterBanner;
    public final View resetButton;
    public final View searchButton;

    public FocusChainKeyListener(View filterBanner, View resetButton, View searchButton) {
        this.filterBanner = filterBanner;
        this.resetButton = resetButton;
        this.searchButton = searchButton;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_UP) return false;
        return (filterBanner.getVisibility() == View.VISIBLE ? resetButton : searchButton).requestFocus();
    }
}
