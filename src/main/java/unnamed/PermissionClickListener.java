/*
 * Clicking a permission row opens its settings screen for this app when settingsAction is set.
 * Otherwise it asks for the runtime permission through the system prompt with request code 1.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.app.ActivityCompat;

/** Tag 1: a requestable row of the TV permissions screen asks for its permission. */
public final class PermissionClickListener implements View.OnClickListener {
    public final PermissionState state;
    public final int type;

    public PermissionClickListener(PermissionState state, int i) {
        this.state = state;
        this.type = i;
    }

    @Override
    public final void onClick(View view) {
        // The cast requires the row to sit inside an Activity's layout.
        Activity activity = (Activity) view.getContext();
        if (state.settingsAction != null) {
            // The "package:" URI points that settings screen at this app.
            activity.startActivity(new Intent(state.settingsAction, Uri.parse("package:" + activity.getPackageName())));
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{state.permission}, 1);
        }
    }
}
