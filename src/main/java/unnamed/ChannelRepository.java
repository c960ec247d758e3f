package unnamed;

import java.text.Normalizer;
import java.util.List;
import java.util.Locale;

import org.quarerix.app.models.ChannelModel;

/**
 * Channel lists handed from MainActivity to the screens it starts. filteredChannels is null
 * outside favorites mode.
 */
public final class ChannelRepository {
    public static List<ChannelModel> channels;
    public static List<ChannelModel> filteredChannels;
    /** GuideActivity's last load as parsed: the user's lists before only their channels are kept, or the official list. */
    public static List<?> userLists;

    private ChannelRepository() {
    }

    /** For name searches: lower case, without accents, so "Atlântico" and "atlantico" meet. */
    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{Mn}+", "").toLowerCase(Locale.ROOT);
    }
}
