package unnamed;

import android.view.View;

import okhttp3.OkHttpClient;

import org.quarerix.app.ChannelDetailActivity;
import org.quarerix.app.GuideActivity;

/** Tag 1: a YouTube channel (its id, or its page) without a video: its live video, found off the UI thread, plays if the selection is still d. */
public final class YoutubeLiveLookup implements Runnable {
    public final String a;
    public final String b;
    public final GuideActivity c;
    public final int d;
    public final int type;

    public YoutubeLiveLookup(String channelId, String channelUrl, GuideActivity activity, int selection, int i) {
        a = channelId;
        b = channelUrl;
        c = activity;
        d = selection;
        type = i;
    }

    @Override
    public final void run() {
        String channelId = a != null ? a : ChannelDetailActivity.fetchChannelIdFromPage(b);
        String videoId = channelId != null ? ChannelDetailActivity.fetchLiveVideoId(channelId, new OkHttpClient()) : null;
        c.runOnUiThread(() -> {
            if (d != c.channelSelectionId) return;
            c.playerProgress.setVisibility(View.GONE);
            if (videoId == null) {
                c.showPlaybackError(d);
            } else {
                c.youtubeVideoId = videoId;
                c.playYoutubeVideo(videoId);
            }
        });
    }
}
