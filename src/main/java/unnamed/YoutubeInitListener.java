package unnamed;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import org.quarerix.app.ChannelDetailActivity;
import org.quarerix.app.GuideActivity;

/**
 * Tag 2: the channel page's embedded YouTube player. When it is ready it plays the target kept
 * pending; it follows the second reached, and at the end of a video from the channel's feed plays
 * the next one of the shuffled list. Tag 1: the guide's player, kept as its handle when ready,
 * then plays the video that waited for it.
 */
public final class YoutubeInitListener extends AbstractYouTubePlayerListener {
    public final ChannelDetailActivity activity;
    public final int type;
    public final GuideActivity guide;

    public YoutubeInitListener(ChannelDetailActivity activity, int type) {
        this.activity = activity;
        this.type = type;
        this.guide = null;
    }

    public YoutubeInitListener(GuideActivity guide, int type) {
        this.activity = null;
        this.type = type;
        this.guide = guide;
    }

    @Override
    public final void onReady(YouTubePlayer player) {
        if (guide != null) {
            guide.playbackHandle = player;
            guide.youtubePlayerReady = true;
            if (guide.pendingYoutubeId != null) guide.playYoutubeVideo(guide.pendingYoutubeId);
            guide.pendingYoutubeId = null;
            return;
        }
        activity.youtubePlayer = player;
        if (activity.pendingVideoId != null || activity.pendingChannelName != null) {
            activity.loadYoutubeVideo(activity.pendingVideoId, activity.pendingChannelName, activity.pendingIsLive);
            activity.pendingVideoId = null;
            activity.pendingChannelName = null;
        }
    }

    @Override
    public final void onCurrentSecond(YouTubePlayer player, float second) {
        if (activity == null) return;
        activity.currentSeconds = (int) second;
    }

    @Override
    public final void onStateChange(YouTubePlayer player, PlayerConstants.PlayerState state) {
        if (activity == null) return;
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
