/*
 * Every view is looked up once, from root, in the constructor, so listeners read these fields
 * instead of repeating findViewById. An id missing from the inflated layout leaves its field null.
 * A view of another type than its field fails with ClassCastException when the binding is built.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import org.quarerix.app.R;

/** The views of activity_player that the phone player's listeners reach: the spinner, the error panel with its text, the bars of controls, the lock overlay and the geek overlay. */
public final class PlayerBinding {
    public final View root;
    public final View loadingView;
    public final View errorLayout;
    public final TextView errorText;
    public final PlayerView playerView;
    public final View topBar;
    public final View bottomBar;
    public final View controlsBar;
    public final ImageButton rewindButton;
    public final ImageButton playPauseButton;
    public final ImageButton forwardButton;
    public final View liveButton;
    public final View lockOverlay;
    /**
     * videoView is found under youtube_player_view and is separate from playerView.
     */
    public final View videoView;
    public final View geekModeInfo;
    /**
     * The geek overlay's text lines are looked up from root, not from geekModeInfo, so their ids
     * must be unique in the whole layout.
     */
    public final TextView viewportText, framesText, resolutionText, volumeText, codecsText, infoText, playlistText, urlText;

    /**
     * root must be the inflated activity_player layout, or any field may come out null.
     */
    public PlayerBinding(View root) {
        this.root = root;
        this.loadingView = root.findViewById(R.id.player_loading);
        this.errorLayout = root.findViewById(R.id.player_error);
        this.errorText = root.findViewById(R.id.player_error_text);
        this.playerView = root.findViewById(R.id.player_view);
        this.topBar = root.findViewById(R.id.player_top_bar);
        this.bottomBar = root.findViewById(R.id.player_bottom_bar);
        this.controlsBar = root.findViewById(R.id.player_controls);
        this.rewindButton = root.findViewById(R.id.player_rewind);
        this.playPauseButton = root.findViewById(R.id.player_play_pause);
        this.forwardButton = root.findViewById(R.id.player_forward);
        this.liveButton = root.findViewById(R.id.player_live);
        this.lockOverlay = root.findViewById(R.id.player_lock_overlay);
        this.videoView = root.findViewById(R.id.youtube_player_view);
        this.geekModeInfo = root.findViewById(R.id.player_geek_info);
        this.viewportText = root.findViewById(R.id.geek_viewport);
        this.framesText = root.findViewById(R.id.geek_frames);
        this.resolutionText = root.findViewById(R.id.geek_resolution);
        this.volumeText = root.findViewById(R.id.geek_volume);
        this.codecsText = root.findViewById(R.id.geek_codecs);
        this.infoText = root.findViewById(R.id.geek_info);
        this.playlistText = root.findViewById(R.id.geek_playlist);
        this.urlText = root.findViewById(R.id.geek_url);
    }
}
