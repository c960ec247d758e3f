package unnamed;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import org.quarerix.app.ChannelDetailActivity;

/**
 * Tag 2: the channel page's embedded YouTube player. When it is ready it plays the target kept
 * pending; it follows the second reached, and at the end of a video from the channel's feed plays
 * the next one of the shuffled list.
 */
public final class YoutubeInitListener extends AbstractYouTubePlayerListener {
    public final ChannelDetailActivity activity;
    public final int type;

    public YoutubeInitListener(ChannelDetailActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onReady(YouTubePlayer player) {
        activity.youtubePlayer = player;
        if (activity.pendingVideoId != null || activity.pendingChannelName != null) {
            activity.loadYoutubeVideo(activity.pendingVideoId, activity.pendingChannelName, activity.pendingIsLive);
            activity.pendingVideoId = null;
            activity.pendingChannelName = null;
        }
    }

    @Override
    public final void onCurrentSecond(YouTubePlayer player, float second) {
        activity.currentSeconds = (int) second;
    }

    @Override
    public final void onStateChange(YouTubePlayer player, PlayerConstants.PlayerState state) {
        int size = activity.cachedItems.size();
        if (state != PlayerConstants.PlayerState.ENDED || activity.liveVideoId != null || size == 0) return;
        int next = (activity.cachedItems.indexOf(activity.currentVideoId) + 1) % size;
        activity.currentVideoId = (String) activity.cachedItems.get(next);
        activity.currentVideoTitle = next < activity.cachedEvents.size() ? String.valueOf(((java.util.List) activity.cachedEvents).get(next)) : null;
        activity.currentSeconds = 0;
        player.loadVideo(activity.currentVideoId, 0f);
        activity.updateEpgWithCurrentVideo(activity.currentVideoTitle, "");
    }
}
