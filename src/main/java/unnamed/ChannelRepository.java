package unnamed;

import java.util.List;

import org.quarerix.app.models.ChannelModel;

/**
 * Channel lists handed from MainActivity to the screens it starts. filteredChannels is null
 * outside favorites mode.
 */
public final class ChannelRepository {
    public static List<ChannelModel> channels;
    public static List<ChannelModel> filteredChannels;

    private ChannelRepository() {
    }
}
