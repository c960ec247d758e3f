package unnamed;

import android.view.View;

import okhttp3.OkHttpClient;

import org.quarerix.app.ChannelDetailActivity;
import org.quarerix.app.GuideActivity;

/** Tag 1: a YouTube channel (its id, or its page) without a video: its live video, found off the UI thread, plays if the guide's selection is still its selection. */
public final class YoutubeLiveLookup implements Runnable {
    public final String knownChannelId;
    public final String channelPage;
    public final GuideActivity activity;
    public final int selection;
    public final int type;

    public YoutubeLiveLookup(String channelId, String channelUrl, GuideActivity activity, int selection, int i) {
        knownChannelId = channelId;
        channelPage = channelUrl;
        this.activity = activity;
        this.selection = selection;
        type = i;
    }

    @Override
    public final void run() {
        String channelId = knownChannelId != null ? knownChannelId : ChannelDetailActivity.fetchChannelIdFromPage(channelPage);
        String videoId = channelId != null ? ChannelDetailActivity.fetchLiveVideoId(channelId, new OkHttpClient()) : null;
        activity.runOnUiThread(() -> {
            if (selection != activity.channelSelectionId) return;
            activity.playerProgress.setVisibility(View.GONE);
            if (videoId == null) {
                activity.showPlaybackError(selection);
            } else {
                activity.youtubeVideoId = videoId;
                activity.playYoutubeVideo(videoId);
            }
        });
    }
}
