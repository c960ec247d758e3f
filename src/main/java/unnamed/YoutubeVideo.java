/*
 * Holds one feed video's id, title, info text and thumbnail as four strings, each set once by the
 * constructor and never changed.
 */
package unnamed;

/** One entry of a channel's YouTube RSS feed. */
public final class YoutubeVideo {
    public final String videoId;
    public final String title;
    public final String info;
    public final String thumbnail;

    public YoutubeVideo(String videoId, String title, String info, String thumbnail) {
        this.videoId = videoId;
        this.title = title;
        this.info = info;
        this.thumbnail = thumbnail;
    }
}
