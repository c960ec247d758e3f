/*
 * Logs focus changes under the TV_FOCUS tag. The constructor's integer picks the message: 0 for
 * the toolbar logo container, any other value for the EPG list.
 */
package unnamed;

import android.util.Log;
import android.view.View;

public final class FocusLogger implements View.OnFocusChangeListener {
    public final int switchingX;

    public FocusLogger(int i) {
        this.switchingX = i;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (this.switchingX) {
            case 0:
                Log.d("TV_FOCUS", "toolbarLogoContainer focus=" + z);
                break;
            default:
                Log.d("TV_FOCUS", "epgRecyclerView focus=" + z);
                break;
        }
    }
}
