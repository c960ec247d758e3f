package unnamed;

import java.util.List;

import org.quarerix.app.models.ChannelModel;

/** A row of GuideActivity's grid: the channel, its programmes (epoch seconds, by start) and a logo for a channel without one (GuideRowsBuilder has none to give). */
public final class GuideRow {
    public final ChannelModel channel;
    public final List events;
    public final String fallbackLogo;

    public GuideRow(ChannelModel channel, List events, String fallbackLogo) {
        this.channel = channel;
        this.events = events;
        this.fallbackLogo = fallbackLogo;
    }
}
