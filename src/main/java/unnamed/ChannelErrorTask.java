package unnamed;

import android.view.View;

import org.quarerix.app.ChannelDetailActivity;
import org.quarerix.app.R;
import org.quarerix.app.models.ChannelModel;

/** The YouTube channel's feed for the guide could not be listed (0 no id, 1 failed, 2 empty, 3 error): the guide area goes. */
public final class ChannelErrorTask implements Runnable {
    public final ChannelDetailActivity activity;
    public final ChannelModel channel;
    public final int type;

    public ChannelErrorTask(ChannelDetailActivity activity, ChannelModel channel, int type) {
        this.activity = activity;
        this.channel = channel;
        this.type = type;
    }

    @Override
    public final void run() {
        activity.epgRecyclerView.setVisibility(View.GONE);
        View header = activity.findViewById(R.id.text_programacion);
        if (header != null) header.setVisibility(View.GONE);
    }
}
