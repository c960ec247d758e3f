package unnamed;

/** What a YouTube option points at: a video id, or a channel (UC... id or @handle), and whether it asks for the live video. */
public final class YoutubeTarget {
    public final String videoId;
    public final String channelId;
    public final boolean isLive;

    public YoutubeTarget(String videoId, String channelId, boolean isLive) {
        this.videoId = videoId;
        this.channelId = channelId;
        this.isLive = isLive;
    }
}
