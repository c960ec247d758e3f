package unnamed;

import android.app.Activity;
import android.view.View;

/** Tag 1: the info screen's verify button confirms what was read and closes the screen. */
public final class InfoClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int type;

    public InfoClickListener(Activity activity, int i) {
        this.activity = activity;
        this.type = i;
    }

    @Override
    public final void onClick(View view) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
