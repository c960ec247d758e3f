/*
 * Toggles light status bar and light navigation bar appearance through the inherited
 * insetsController.
 */
package unnamed;

import android.view.Window;

public final class InsetsControllerApi30 extends InsetsControllerImpl {
    public InsetsControllerApi30(Window window, WindowCallbacks callbacks) {
        super(window, callbacks);
    }

    @Override
    public final void setLightNavigationBars(boolean value) {
        // The mask equals the flag, so false clears only that bit and leaves other appearance bits
        // unchanged.
        insetsController.setSystemBarsAppearance(value ? 16 : 0, 16);
    }

    @Override
    public final void setLightStatusBars(boolean value) {
        insetsController.setSystemBarsAppearance(value ? 8 : 0, 8);
    }
}
