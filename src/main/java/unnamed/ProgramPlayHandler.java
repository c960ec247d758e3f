/*
 * Bundles what playing one episode needs: the programme activity, the episode, the provider that
 * can resolve its stream, and the group id. It holds these values and has no methods of its own.
 */
package unnamed;

import org.quarerix.app.ProgramDetailActivity;

/** The episode that the programme page's play controls start. */
public final class ProgramPlayHandler {
    public final ProgramDetailActivity activity;
    public final EpisodeItem episode;
    public final ProviderApi provider;
    public final String groupId;

    public ProgramPlayHandler(ProgramDetailActivity activity, EpisodeItem episode, ProviderApi provider, String groupId) {
        this.activity = activity;
        this.episode = episode;
        this.provider = provider;
        this.groupId = groupId;
    }
}
