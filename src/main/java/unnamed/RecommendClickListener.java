/*
 * Handles both buttons of the recommend prompt, told apart by type. Each records "share" or
 * "dismiss" with the current time through the given editor, applies it and closes the dialog. Type
 * 0 then opens a chooser to share the app's text.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import org.quarerix.app.MainActivity;
import org.quarerix.app.R;

/** The recommend prompt's buttons: 0 shares the app, 1 asks again later. Each records its action and time. */
public final class RecommendClickListener implements DialogInterface.OnClickListener {
    public final SharedPreferences.Editor editor;
    public final MainActivity activity;
    public final int type;

    public RecommendClickListener(SharedPreferences.Editor editor, MainActivity activity, int i) {
        this.editor = editor;
        this.activity = activity;
        this.type = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any type other than 0 is recorded as "dismiss".
        editor.putString(activity.lastActionKey, type == 0 ? "share" : "dismiss");
        editor.putLong(activity.lastActionTimeKey, System.currentTimeMillis());
        editor.apply();
        dialog.dismiss();
        // The choice is applied before the chooser starts, so it is kept even if the user backs
        // out of sharing.
        if (type == 0) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.main_share_text));
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.main_recommend_share)));
        }
    }
}
