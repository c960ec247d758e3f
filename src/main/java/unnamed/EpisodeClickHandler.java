/*
 * Routes a tapped episode by tag. Tag 0 calls the static showEpisodeDetail with the activity,
 * provider and group id; any other tag calls playEpisode on the activity with the same episode,
 * provider and group id.
 */
package unnamed;

import org.quarerix.app.ProgramDetailActivity;

/** An episode row tapped: 0 (series) shows its synopsis with the play controls, 1 plays it. */
public final class EpisodeClickHandler {
    public final ProgramDetailActivity activity;
    public final ProviderApi provider;
    public final String groupId;
    public final int type;

    public EpisodeClickHandler(ProgramDetailActivity activity, ProviderApi provider, String groupId, int type) {
        this.activity = activity;
        this.provider = provider;
        this.groupId = groupId;
        this.type = type;
    }

    public void onEpisode(EpisodeItem episode) {
        if (type == 0) ProgramDetailActivity.showEpisodeDetail(activity, episode, provider, groupId);
        else activity.playEpisode(episode, provider, groupId);
    }
}
