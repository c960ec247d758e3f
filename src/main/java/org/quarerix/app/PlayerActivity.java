package org.quarerix.app;

import android.content.Context;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.Map;

import unnamed.PlayerBinding;
import unnamed.PlayerControlListener;
import unnamed.PlayerListener2;
import unnamed.TouchListener;

/**
 * The phone's full-screen player, opened by ChannelDetailActivity.openPlayer and by the guide's
 * full-screen button. It plays either YOUTUBE_VIDEO_ID in the YouTube player, or STREAM_URL with
 * ExoPlayer: a URL holding ".mpd" as DASH, any other as HLS (as ChannelDetailActivity chooses), the
 * STREAM_HEADERS map (if any) sent with every request. CHANNEL_NAME and CHANNEL_LOGO are shown over
 * the picture. The stream player is built in onStart and released in onStop; the YouTube player
 * follows the activity's lifecycle and is released on destroy. A missing stream shows the app's
 * "stream unavailable" dialog; a failing one is retried (PlayerListener2), then its error shown. Touches go to TouchListener: a tap shows or hides the
 * controls, a vertical swipe changes the brightness (left half) or the volume (right half).
 * The buttons of the two bars and of the lock overlay go to PlayerControlListener, by action number.
 */
public class PlayerActivity extends AppCompatActivity {
    PlayerView playerView;
    YouTubePlayerView youtubeView;
    AbstractYouTubePlayerListener youtubeListener;
    public ExoPlayer player;
    public PlayerBinding binding;
    /** Retries of the failing stream so far; READY starts the count again. */
    public int spareIndex;
    public final int maxRetries = 3;
    public final long retryDelayMs = 3000L;
    MediaSource.Factory mediaSourceFactory;
    String streamUrl;
    Map<String, String> streamHeaders;
    TextView gestureHint;
    public AudioManager audioManager;
    public boolean controlsLocked;
    public boolean controlsVisible = true;
    public boolean isYoutube;
    public float swipeThreshold;
    public float startX;
    public float startY;
    public float startVolume;
    public int startBrightness;
    public int maxVolume;
    public int currentVolume;
    /** PlayerView's resize mode, cycled by the aspect button. */
    public int spareFlag;
    /** Start of the programme on now, in epoch seconds (0 when unknown). */
    public long currentProgramStart;
    public boolean vodMode;
    static final long SEEK_STEP_MS = 10000L;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        binding = new PlayerBinding(findViewById(android.R.id.content));
        enterFullScreen();
        Intent intent = getIntent();
        playerView = findViewById(R.id.player_view);
        youtubeView = findViewById(R.id.youtube_player_view);
        gestureHint = findViewById(R.id.player_gesture_hint);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        swipeThreshold = 24 * getResources().getDisplayMetrics().density;
        TouchListener gestures = new TouchListener(2, this);
        playerView.setOnTouchListener(gestures);
        youtubeView.setOnTouchListener(gestures);
        int[] buttons = {R.id.player_live, R.id.player_rewind, R.id.player_forward, 0, R.id.player_play_pause, R.id.player_pip,
                R.id.player_aspect, 0, 0, R.id.player_back, 0, 0, R.id.player_lock, R.id.player_unlock, 0, R.id.player_restart};
        for (int action = 0; action < buttons.length; action++) {
            if (buttons[action] != 0) findViewById(buttons[action]).setOnClickListener(new PlayerControlListener(this, action));
        }

        TextView name = findViewById(R.id.player_channel_name);
        name.setText(intent.getStringExtra("CHANNEL_NAME"));
        String logo = intent.getStringExtra("CHANNEL_LOGO");
        if (logo != null && !logo.isEmpty()) {
            ImageView logoView = findViewById(R.id.player_channel_logo);
            logoView.setVisibility(View.VISIBLE);
            Glide.with(this).load(logo).into(logoView);
        }

        String videoId = intent.getStringExtra("YOUTUBE_VIDEO_ID");
        if (videoId != null) {
            isYoutube = true;
            playerView.setVisibility(View.GONE);
            youtubeView.setVisibility(View.VISIBLE);
            getLifecycle().addObserver(youtubeView);
            youtubeListener = new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                    youTubePlayer.loadVideo(videoId, 0f);
                }
            };
            youtubeView.initialize(youtubeListener);
            return;
        }
        streamUrl = intent.getStringExtra("STREAM_URL");
        streamHeaders = (Map<String, String>) intent.getSerializableExtra("STREAM_HEADERS");
        if (streamUrl == null || streamUrl.isEmpty()) {
            showStreamError();
        }
    }

    /** Hides the status and navigation bars; a swipe from the edge shows them for a moment. */
    private void enterFullScreen() {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        controller.hide(WindowInsetsCompat.Type.systemBars());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (streamUrl == null || streamUrl.isEmpty()) return;
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
        if (streamHeaders != null) {
            httpFactory.setDefaultRequestProperties(streamHeaders);
        }
        mediaSourceFactory = streamUrl.contains(".mpd")
                ? new DashMediaSource.Factory(httpFactory)
                : new HlsMediaSource.Factory(httpFactory);
        player = new ExoPlayer.Builder(this).setMediaSourceFactory(mediaSourceFactory).build();
        playerView.setPlayer(player);
        player.addListener(new PlayerListener2(this, player, 0));
        player.setMediaItem(MediaItem.fromUri(streamUrl));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }

    public void showControls() {
        controlsVisible = true;
        showTopBars();
        showBottomBar();
    }

    public void hideControls() {
        controlsVisible = false;
        hideTopBar();
        hideBottomBar();
    }

    public void showTopBars() {
        binding.topBar.setVisibility(View.VISIBLE);
    }

    public void hideTopBar() {
        binding.topBar.setVisibility(View.GONE);
    }

    public void showBottomBar() {
        binding.bottomBar.setVisibility(View.VISIBLE);
    }

    public void hideBottomBar() {
        binding.bottomBar.setVisibility(View.GONE);
    }

    /** A live stream with a window to move in (DVR). */
    public boolean isSeekable() {
        return player != null && player.isCurrentMediaItemSeekable();
    }

    public void rewind() {
        player.seekTo(Math.max(0L, player.getCurrentPosition() - SEEK_STEP_MS));
        updateProgramInfo(null);
    }

    public void seekForward() {
        player.seekTo(Math.min(player.getDuration(), player.getCurrentPosition() + SEEK_STEP_MS));
        updateProgramInfo(null);
    }

    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady();
    }

    public void play() {
        if (player != null) player.play();
    }

    public void pause() {
        if (player != null) player.pause();
    }

    public void updatePlayPauseIcon() {
        binding.playPauseButton.setImageResource(isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    /** The live button shows while the picture is more than a seek step behind the live edge (the window's default position). */
    public void updateProgramInfo(Long position) {
        boolean behind = player != null && player.isCurrentMediaItemLive() && player.getCurrentTimeline().getWindow(player.getCurrentMediaItemIndex(),
                new Timeline.Window()).getDefaultPositionMs() - (position != null ? position : player.getCurrentPosition()) > SEEK_STEP_MS;
        binding.liveButton.setVisibility(behind ? View.VISIBLE : View.GONE);
    }

    public void enterPipMode() {
        enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** The YouTube player draws its own controls: the tap shows or hides the channel's name over it. */
    public void toggleControls() {
        View name = findViewById(R.id.player_channel_name);
        name.setVisibility(name.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void showBrightness(int brightness) {
        showHint(getString(R.string.player_brightness, brightness * 100 / 255));
    }

    public void showVolume() {
        showHint(getString(R.string.player_volume, currentVolume, maxVolume));
    }

    /** Touches while the controls are locked: the unlock button fades in for a moment. */
    public void fadeInHint() {
        showHint(getString(R.string.player_locked));
        binding.lockOverlay.animate().alpha(1f).setDuration(300).withEndAction(() ->
                binding.lockOverlay.animate().alpha(0f).setStartDelay(2000).setDuration(300));
    }

    private void showHint(String text) {
        gestureHint.setText(text);
        gestureHint.setAlpha(1f);
        gestureHint.setVisibility(View.VISIBLE);
        gestureHint.animate().alpha(0f).setStartDelay(800).setDuration(400);
    }

    void showStreamError() {
        // No dialog on a dead window.
        if (isFinishing() || isDestroyed()) return;
        new AlertDialog.Builder(this)
                .setMessage(R.string.stream_unavailable_reasons)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
