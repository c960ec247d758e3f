/*
 * Click listener for VodActivity with two actions picked by the action number. Action 0 sends a
 * back press through the activity's OnBackPressedDispatcher. Any other value builds a dialog from
 * dialog_app_info that shows the legal title and catch-up disclaimer, hides the version, contact
 * and updates views, and gives the close icon a listener holding the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.quarerix.app.R;
import org.quarerix.app.VodActivity;

public final class VodClickListener implements View.OnClickListener {
    public final int action;
    public final VodActivity activity;

    public VodClickListener(VodActivity vodActivity, int i) {
        this.action = i;
        this.activity = vodActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        VodActivity video = this.activity;
        switch (i) {
            case 0:
                List list = VodActivity.CHANNELS;
                // Going through the dispatcher runs any registered back callbacks before the
                // activity's default back handling.
                video.getOnBackPressedDispatcher().onBackPressed();
                return;
            default:
                List list2 = VodActivity.CHANNELS;
                // A new dialog is built on every click rather than reused.
                Dialog dialog = new Dialog(video);
                dialog.setContentView(R.layout.dialog_app_info);
                Window window = dialog.getWindow();
                // getWindow can be null, so the background is set only when a window exists.
                if (window != null) {
                    window.setBackgroundDrawableResource(17170445);
                }
                ((TextView) dialog.findViewById(R.id.tvAppName)).setText(video.getString(R.string.legal_title));
                ((TextView) dialog.findViewById(R.id.tvlegaltextalt)).setText(video.getString(R.string.catchup_disclaimer));
                ((TextView) dialog.findViewById(R.id.tvAppVersion)).setVisibility(View.GONE);
                ((TextView) dialog.findViewById(R.id.tvContact)).setVisibility(View.GONE);
                // The updates button is hidden along with the version and contact texts.
                Button button = (Button) dialog.findViewById(R.id.btnUpdates);
                button.setVisibility(View.GONE);
                ImageView imageView = (ImageView) dialog.findViewById(R.id.btn_close_dialog);
                // Without this listener, the close icon would not close the dialog it belongs to.
                imageView.setOnClickListener(new DismissDialogListener(dialog, 3));
                dialog.show();
                return;
        }
    }
}
