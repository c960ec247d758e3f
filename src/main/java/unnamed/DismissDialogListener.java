package unnamed;

import android.app.Dialog;
import android.view.View;

import java.util.List;

import org.quarerix.app.CatchupActivity;
import org.quarerix.app.SettingsActivity;
import org.quarerix.app.VodActivity;

/**
 * Click listener that closes the dialog it was built with; type picks one of four branches, and
 * each of them, including the default for unknown values, ends in dialog.dismiss().
 */
public final class DismissDialogListener implements View.OnClickListener {
    /**
     * Only 0, 1 and 2 have their own branches; any other value takes the default branch, which
     * dismisses the dialog the same way.
     */
    public final int type;
    public final Dialog dialog;

    public DismissDialogListener(Dialog dialog, int i) {
        this.type = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        Dialog dialog = this.dialog;
        switch (i) {
            case 0:
                int i2 = CatchupActivity.DEFAULT_FLAGS;
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                return;
            case 2:
                int i3 = SettingsActivity.DEFAULT_FLAGS;
                dialog.dismiss();
                return;
            default:
                List list = VodActivity.CHANNELS;
                dialog.dismiss();
                return;
        }
    }
}
