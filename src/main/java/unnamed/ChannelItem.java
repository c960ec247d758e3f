package unnamed;

import org.quarerix.app.models.ChannelModel;

/** One row of the channel list. */
public final class ChannelItem {
    public final ChannelModel channel;

    public ChannelItem(ChannelModel channel) {
        this.channel = channel;
    }
}
