package unnamed;

import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import kotlin.jvm.functions.Function1;

import org.quarerix.app.GuideActivity;

/**
 * The guide's mini player: c is its current player (built by GuideActivity.playDirectStream), d
 * the stream's type, f and g the channel's name and logo, j the mute preference. a() plays a
 * stream, b() releases the player. h is told when it plays, i when it fails (once, e).
 */
public final class GuideMiniPlayer {
    public final GuideActivity a;
    public final PlayerView b;
    public ExoPlayer c;
    public String d;
    public boolean e;
    public String f;
    public String g;
    public Function1 h;
    public Function1 i;
    public boolean j;

    public GuideMiniPlayer(GuideActivity activity, PlayerView view) {
        a = activity;
        b = view;
    }

    public final void a(ExoPlayer player, String url, String mime) {
        MediaMetadata metadata = new MediaMetadata.Builder().setTitle(f)
                .setArtworkUri(g != null ? Uri.parse(g) : null).build();
        player.setMediaItem(new MediaItem.Builder().setUri(url).setMimeType(mime).setMediaMetadata(metadata).build());
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public final void b() {
        if (c != null) {
            c.release();
            c = null;
        }
        b.setPlayer(null);
    }
}
