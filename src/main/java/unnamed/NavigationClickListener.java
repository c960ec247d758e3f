/*
 * A click handler whose integer tag picks both the action and how the attached object is cast. Tag
 * 0 opens a legal dialog from a CatchupActivity, tag 12 finishes a ProgramDetailActivity, and tag
 * 13 toggles a TextView between three lines and its full text. Other tags do nothing, and an
 * object of the wrong type for its tag fails with ClassCastException.
 */
package unnamed;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.quarerix.app.CatchupActivity;
import org.quarerix.app.ProgramDetailActivity;
import org.quarerix.app.R;

public final class NavigationClickListener implements View.OnClickListener {
    public final int switching;
    public final Object switchingX;

    public NavigationClickListener(int i, Object obj) {
        this.switching = i;
        this.switchingX = obj;
    }

    @Override
    public final void onClick(View view) {
        int i3 = this.switching;
        Object obj = this.switchingX;
        switch (i3) {
            case 0: {
                final CatchupActivity catchupActivity = (CatchupActivity) obj;
                String string = catchupActivity.getString(R.string.catchup_disclaimer);
                // Here and after each findViewById, getClass() acts as a null check: a missing
                // string or view throws NullPointerException before the dialog is shown.
                string.getClass();
                Dialog dialog = new Dialog(catchupActivity);
                // Reuses the app info layout as a legal notice. The name field shows the legal
                // title, the alternate legal text shows the disclaimer, and the version, contact
                // and updates controls are hidden.
                dialog.setContentView(R.layout.dialog_app_info);
                final Window window = dialog.getWindow();
                if (window != null) {
                    // Clears the default window background so only the inflated layout is drawn.
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
                View viewFindViewById = dialog.findViewById(R.id.tvAppName);
                viewFindViewById.getClass();
                final TextView tvAppName = (TextView) viewFindViewById;
                View viewFindViewById2 = dialog.findViewById(R.id.tvAppVersion);
                viewFindViewById2.getClass();
                final TextView tvAppVersion = (TextView) viewFindViewById2;
                View viewFindViewById3 = dialog.findViewById(R.id.tvContact);
                viewFindViewById3.getClass();
                final TextView tvContact = (TextView) viewFindViewById3;
                View viewFindViewById4 = dialog.findViewById(R.id.tvlegaltextalt);
                viewFindViewById4.getClass();
                final TextView tvlegaltextalt = (TextView) viewFindViewById4;
                View viewFindViewById5 = dialog.findViewById(R.id.btnUpdates);
                viewFindViewById5.getClass();
                final Button btnUpdates = (Button) viewFindViewById5;
                View viewFindViewById6 = dialog.findViewById(R.id.btn_close_dialog);
                viewFindViewById6.getClass();
                final ImageView ivCancel = (ImageView) viewFindViewById6;
                tvAppName.setText(catchupActivity.getString(R.string.legal_title));
                tvlegaltextalt.setText(string);
                tvAppVersion.setVisibility(View.GONE);
                tvContact.setVisibility(View.GONE);
                btnUpdates.setVisibility(View.GONE);
                // The close icon gets a DismissDialogListener built with this dialog and tag 0.
                ivCancel.setOnClickListener(new DismissDialogListener(dialog, 0));
                dialog.show();
                return;
            }
            /* FavoritesEditActivity's action button, which nothing constructs:
            case 3:
                ((FavoritesEditActivity) obj).onActionButtonClicked();
                return;
            */
            case 12:
                ((ProgramDetailActivity) obj).finish();
                return;
            case 13: {
                TextView description = (TextView) obj;
                // A limit of exactly 3 lines counts as collapsed, so the text expands to unlimited
                // lines with no ellipsis. Any other limit collapses it to 3 lines ending in an
                // ellipsis, so a view that starts with a different limit collapses on its first
                // click.
                if (description.getMaxLines() == 3) {
                    description.setMaxLines(Integer.MAX_VALUE);
                    description.setEllipsize(null);
                } else {
                    description.setMaxLines(3);
                    description.setEllipsize(TextUtils.TruncateAt.END);
                }
                return;
            }
            default:
                return;
        }
    }
}
