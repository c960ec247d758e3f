package org.quarerix.app;

import android.content.Context;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.quarerix.app.models.EPG;
import org.quarerix.app.models.Event;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.ApiClient;

import unnamed.ChannelLoadTask;
import unnamed.PlayerBinding;
import unnamed.PlayerControlListener;
import unnamed.StreamPlayerListener;
import unnamed.PlayerTickTask;
import unnamed.TouchListener;

/**
 * The phone's full-screen player, opened by ChannelDetailActivity.openPlayer and by the guide's
 * full-screen button. It plays either YOUTUBE_VIDEO_ID or a "youtube" STREAM_URL in the YouTube player
 * (a channel's address: a random video of the channel's feed, through ChannelLoadTask, or the
 * channel's live embed in a WebView when the feed fails), or STREAM_URL with
 * ExoPlayer: a URL holding ".mpd" as DASH, any other as HLS (as ChannelDetailActivity chooses), the
 * STREAM_HEADERS map (if any) sent with every request. CHANNEL_NAME and CHANNEL_LOGO are shown over
 * the picture. The stream player is built in onStart and released in onStop; the YouTube player
 * follows the activity's lifecycle and is released on destroy. A missing stream shows the app's
 * "stream unavailable" dialog; a failing one is retried (StreamPlayerListener), then its error shown. Touches go to TouchListener: a tap shows or hides the
 * controls, a vertical swipe changes the brightness (left half) or the volume (right half).
 * The buttons of the two bars and of the lock overlay go to PlayerControlListener, by action number.
 * EPG_ID's events (url_epg_json) give the programme on now, shown under the name, whose start the restart button goes back to.
 * While started, PlayerTickTask refreshes the controls and the geek overlay every second and the clock every minute.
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
    public String streamUrl;
    Map<String, String> streamHeaders;
    TextView gestureHint;
    public AudioManager audioManager;
    public boolean controlsLocked;
    public boolean controlsVisible = true;
    public boolean isYoutube;
    /** A web stream ("stream" format, Twitch): the page plays in the WebView. */
    public boolean isTwitch;
    public boolean isDash;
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
    List<Event> epgEvents = new ArrayList<>();
    public boolean vodMode;
    /** The geek overlay (stream statistics), switched by its button and kept in the settings' preferences. */
    public boolean geekMode;
    public SharedPreferences favoritesPrefs;
    public String videoId;
    public int resumeSecond;
    public List<String> playlist = new ArrayList<>();
    /** The titles of playlist's videos, in the same order. */
    public List<String> playlistSnapshot = new ArrayList<>();
    public YouTubePlayer youtubePlayer;
    WebView webView;
    public int spareLevel;
    public final Handler clockHandler = new Handler(Looper.getMainLooper());
    PlayerTickTask controlsTick;
    PlayerTickTask clockTick;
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
        favoritesPrefs = getSharedPreferences(getString(R.string.shared_prefs_favorites), MODE_PRIVATE);
        geekMode = favoritesPrefs.getBoolean(getString(R.string.geek_mode_key), false);
        binding.geekModeInfo.setVisibility(geekMode ? View.VISIBLE : View.GONE);
        int[] buttons = {R.id.player_live, R.id.player_rewind, R.id.player_forward, R.id.player_retry, R.id.player_play_pause, R.id.player_pip,
                R.id.player_aspect, R.id.player_quality, R.id.player_audio, R.id.player_back, R.id.player_subtitles, R.id.player_timer, R.id.player_lock, R.id.player_unlock, R.id.player_geek, R.id.player_restart};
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

        String epgId = intent.getStringExtra("EPG_ID");
        if (epgId != null && !epgId.isEmpty()) {
            ApiClient.getService().getEPG(getString(R.string.url_epg_json)).enqueue(new Callback<List<EPG>>() {
                @Override
                public void onResponse(Call<List<EPG>> call, Response<List<EPG>> response) {
                    if (response.body() == null) return;
                    for (EPG epg : response.body()) {
                        if (epgId.equals(epg.getName())) epgEvents = epg.getEvents();
                    }
                    updateProgramInfo(null);
                }

                @Override
                public void onFailure(Call<List<EPG>> call, Throwable t) {
                }
            });
        }
        String videoId = intent.getStringExtra("YOUTUBE_VIDEO_ID");
        streamUrl = intent.getStringExtra("STREAM_URL");
        streamHeaders = (Map<String, String>) intent.getSerializableExtra("STREAM_HEADERS");
        webView = findViewById(R.id.player_web_view);
        if (videoId != null || "youtube".equals(intent.getStringExtra("STREAM_FORMAT"))) {
            isYoutube = true;
            playerView.setVisibility(View.GONE);
            youtubeView.setVisibility(View.VISIBLE);
            getLifecycle().addObserver(youtubeView);
            youtubeListener = new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                    youtubePlayer = youTubePlayer;
                    loadYoutubeVideo(streamUrl, videoId, 0);
                }
            };
            youtubeView.initialize(youtubeListener);
            return;
        }
        if (streamUrl == null || streamUrl.isEmpty()) {
            showStreamError();
            return;
        }
        isDash = "mpd".equals(intent.getStringExtra("STREAM_FORMAT")) || streamUrl.contains(".mpd");
        if ("stream".equals(intent.getStringExtra("STREAM_FORMAT")) || streamUrl.contains("twitch.tv")) {
            isTwitch = true;
            loadTwitchStream(streamUrl);
        }
    }

    public void loadTwitchStream(String url) {
        playerView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.loadUrl(url);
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
        controlsTick = new PlayerTickTask(this, 0);
        binding.root.post(controlsTick);
        clockTick = new PlayerTickTask(this, 1);
        clockHandler.post(clockTick);
        webView.onResume();
        if (streamUrl == null || streamUrl.isEmpty() || isYoutube || isTwitch) return;
        setupPlayer(isDash ? "dash" : "hls");
    }

    /** Builds the stream's player: DASH or HLS, the STREAM_HEADERS sent with every request; an earlier player is released. */
    public void setupPlayer(String format) {
        if (player != null) player.release();
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
        if (streamHeaders != null) {
            httpFactory.setDefaultRequestProperties(streamHeaders);
        }
        mediaSourceFactory = format.equals("dash")
                ? new DashMediaSource.Factory(httpFactory)
                : new HlsMediaSource.Factory(httpFactory);
        player = new ExoPlayer.Builder(this).setMediaSourceFactory(mediaSourceFactory).build();
        playerView.setPlayer(player);
        player.addListener(new StreamPlayerListener(this, player, 0));
        player.setMediaItem(MediaItem.fromUri(streamUrl));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        binding.root.removeCallbacks(controlsTick);
        clockHandler.removeCallbacks(clockTick);
        webView.onPause();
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
        // The programme on at the picture's time: behind the live edge by as much as the picture is.
        long now = System.currentTimeMillis() / 1000L - (behind ? (player.getCurrentTimeline().getWindow(player.getCurrentMediaItemIndex(),
                new Timeline.Window()).getDefaultPositionMs() - (position != null ? position : player.getCurrentPosition())) / 1000L : 0L);
        TextView programme = findViewById(R.id.player_program);
        currentProgramStart = 0L;
        programme.setText("");
        for (Event event : epgEvents) {
            if (event.getHi() <= now && now < event.getHf()) {
                currentProgramStart = event.getHi();
                programme.setText(android.text.Html.fromHtml(event.getT(), android.text.Html.FROM_HTML_MODE_COMPACT).toString());
            }
        }
    }

    /** A video's id (given, or in the address) is played at once; a channel's address goes to its feed. */
    public void loadYoutubeVideo(String url, String videoId, int startSeconds) {
        if (videoId == null && url != null) videoId = TVPlayerActivity.extractVideoId(url);
        if (videoId != null) {
            this.videoId = videoId;
            youtubePlayer.loadVideo(videoId, startSeconds);
            return;
        }
        new Thread(() -> {
            String channel = TVPlayerActivity.resolveChannelId(url);
            if (channel == null) {
                runOnUiThread(this::showStreamError);
                return;
            }
            new ChannelLoadTask("https://www.youtube.com/feeds/videos.xml?channel_id=" + channel, channel, this, webView,
                    streamHeaders, youtubePlayer, 1).run();
        }).start();
    }

    /** The channel's live embed, in the WebView over the YouTube player. */
    public static void loadEmbedFallback(WebView webView, String channelId, Map<String, String> headers) {
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.youtube.com/embed/live_stream?channel=" + channelId + "&autoplay=1",
                headers != null ? headers : new HashMap<>());
    }

    /** The last video played of a channel (yt_position.dat, as the TV player keeps it). */
    public void savePosition(String key, String videoId, int seconds, String title) {
        String line = key + "|" + videoId + "|" + seconds + "|" + System.currentTimeMillis() + "|" + (title == null ? "" : title.replace("|", "-"));
        try (FileOutputStream out = openFileOutput("yt_position.dat", MODE_PRIVATE)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            android.util.Log.e("YOUTUBE_CHANNEL", "Error guardando posición: " + e.getMessage());
        }
    }

    /** The shuffled playlist and the video on now, for the geek overlay and a rotation. */
    public void savePlaylistState(String currentId) {
        resumeSecond = 0;
        spareLevel = playlist.indexOf(currentId);
    }

    public void setVideoTitle(String title) {
        ((TextView) findViewById(R.id.player_channel_name)).setText(getIntent().getStringExtra("CHANNEL_NAME") + " · " + title);
    }

    public void updateClock() {
        ((TextView) findViewById(R.id.player_clock)).setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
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
        binding.lockOverlay.animate().setStartDelay(0).alpha(1f).setDuration(300).withEndAction(() ->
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
