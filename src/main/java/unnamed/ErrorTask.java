package unnamed;

import org.quarerix.app.ChannelDetailActivity;

/** The channel page's YouTube pick failed: 0 the @handle or channel URL gave no channel, 1 the feed failed, 2 an error. */
public final class ErrorTask implements Runnable {
    public final ChannelDetailActivity activity;
    public final int type;

    public ErrorTask(ChannelDetailActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void run() {
        activity.showStreamError();
    }
}
