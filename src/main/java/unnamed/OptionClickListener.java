package unnamed;

import android.view.View;

import org.quarerix.app.ChannelDetailActivity;
import org.quarerix.app.models.StreamOption;

/** Channel page: 0 the TV hamburger opens the options menu, 1 a tap on the player opens it full screen, 2 the toolbar's back. */
public final class OptionClickListener implements View.OnClickListener {
    public final ChannelDetailActivity activity;
    public final int type;

    public OptionClickListener(ChannelDetailActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                activity.openOptionsMenu();
                return;
            case 1:
                if (activity.selectedOptionIndex < activity.streamOptions.size()) {
                    StreamOption option = activity.streamOptions.get(activity.selectedOptionIndex);
                    activity.openPlayer(option.getUrl(), option.getFormat());
                }
                return;
            default:
                activity.finish();
        }
    }
}
