/*
 * Runs the TV guide screen. It loads the channel list, from the user's own lists or the remote
 * JSON, and uses a prefetched result first when one is waiting. `renderGrid` builds the grid on a
 * background thread, and `applyFilters` narrows and orders the rows shown for search, favourites,
 * categories and the parental state. `selectChannel` picks one playback path per channel: a
 * view-model resolver, the media3 mini player, the embedded YouTube player or the web view. Two
 * counters guard the async work: `loadGeneration` drops late results of an older channel load, and
 * `channelSelectionId` drops late playback errors of a channel no longer selected. The lifecycle
 * callbacks stop players on stop, restart them on resume, and reload channels or EPG when their
 * stored revision numbers change.
 */
package org.quarerix.app;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.Html;
import android.util.Log;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.ResolvingDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.appcompat.widget.Toolbar;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;


import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.quarerix.app.models.Ambit;
import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.Country;
import org.quarerix.app.models.Event;
import org.quarerix.app.models.StreamOption;
import org.quarerix.app.models.TVResponse;
import org.quarerix.app.network.ApiService;
import org.quarerix.app.views.AdBannerView;

import retrofit2.Response;

import unnamed.AdSlot;
import unnamed.ApiClient;
import unnamed.ChannelRepository;
import unnamed.ChannelStreamViewModel;
import unnamed.LoadingEvent;
import unnamed.ParentalPrefs;
import unnamed.PinDialog;
import unnamed.GuideMiniPlayer;
import unnamed.AtresLiveOptions;
import unnamed.VideoQualitySetting;
import unnamed.CallbackClickListener;
import unnamed.TmdbKeyCallback;
import unnamed.GuideReloadRequest;
import unnamed.GuideRowHolder;
import unnamed.YoutubeLiveLookup;
import unnamed.GuideGridAdapter;
import unnamed.GuideTimeline;
import unnamed.M3uFilePickedCallback;
import unnamed.GuideProgramDialog;
import unnamed.GuideRow;
import unnamed.GuideScrollSync;
import unnamed.TmdbKey;
import unnamed.GuideSkeletonAdapter;
import unnamed.PrefetchedListTask;
import unnamed.QueryModifier;
import unnamed.SearchExpandListener;
import unnamed.SearchQueryListener;
import unnamed.NetworkRestoredListener;
import unnamed.TimeChangeReceiver;
import unnamed.StreamKind;
import unnamed.MiniPlayerWatchdog;
import unnamed.FavoritesHintFade;
import unnamed.OfficialListCallback;
import unnamed.GuideClickListener;
import unnamed.NetworkListeners;
import unnamed.GuideProgramRowView;
import unnamed.ChannelPrefetch;
import unnamed.FavoritesStore;
import unnamed.GuideValueCallback;
import unnamed.ZapHighlightTask;
import unnamed.GuideTask;
import unnamed.GuideHoursHeader;
import unnamed.GuideClockTick;
import unnamed.ScreenAnalytics;
import unnamed.MiniPlayerListener;
import unnamed.TvModeSupplier;
import unnamed.YoutubeInitListener;
import unnamed.GuideCallback;
import unnamed.PlaybackErrorText;
import unnamed.UserListsReadyTask;
import unnamed.ConnectionGate;
import unnamed.ProgramTapCallback;
import unnamed.GuideUiTask;
import unnamed.GuideMedia;
import unnamed.ResolvedStreamObserver;
import unnamed.GuideCategories;
import unnamed.EpgFetchTask;
import unnamed.GuideRowsBuilder;
import unnamed.UserLists;
import unnamed.GuideFocusLogger;
import unnamed.CustomLists;
import unnamed.FavoritesDragCallback;

/**
 * Guide screen: channel grid with the programme timeline, the mini player and
 * the category / favourites filters.
 */
public final class GuideActivity extends AppCompatActivity implements NetworkRestoredListener {

    /** Path segments that YouTube reserves (they are not channel names). */
    public static final Set YOUTUBE_RESERVED_PATHS = SetsKt.setOf(new String[]{"watch", "live", "embed", "channel", "results",
            "playlist", "shorts", "feed", "redirect", "v"});

    /**
     * Captures an 11-character id after a `v=` parameter, whether that parameter comes first (`?`)
     * or later (`&`). A URL whose query is `list=x&v=` plus eleven id characters still matches
     * through the `&` branch.
     */
    private static final Pattern YT_VIDEO_ID =
            Pattern.compile("[?&]v=([\\w-]{11})");
    /**
     * Short-link form: the id is the 11 characters that directly follow `youtu.be/`. This is tried
     * only after the `v=` pattern fails.
     */
    private static final Pattern YT_SHORT_ID =
            Pattern.compile("youtu\\.be/([\\w-]{11})");
    /**
     * Live-path form: the id follows `/live/`. This is the last video-id pattern `playYoutubeUrl`
     * tries before falling back to channel resolution.
     */
    private static final Pattern YT_LIVE_ID =
            Pattern.compile("youtube\\.com/live/([\\w-]{11})");

    /**
     * Channel ids are `UC` followed by exactly 22 word or hyphen characters, 24 in total. A match
     * skips the handle lookup and goes straight to background resolution.
     */
    private static final Pattern YT_CHANNEL_ID =
            Pattern.compile("youtube\\.com/channel/(UC[\\w-]{22})");

    private static final Pattern YT_USER_ID =
            Pattern.compile("youtube\\.com/(@[\\w.\\-]+|(?:c|user)/[\\w.\\-]+|[\\w.\\-]+)");

    /**
     * Matches a bullet (middle dot or `•`) followed by a label of 2 to 30 characters without
     * colon, bullet or newline, a colon, and a value running to the next bullet or newline.
     * `showCurrentProgram` uses the first match to cut the description.
     */
    private static final Pattern INFO_LABEL_PATTERN =
            Pattern.compile("[\u00b7\u2022]\\s*([^:\u00b7\u2022\\n]{2,30}):\\s*([^\u00b7\u2022\\n]+)");

    public TextView playerErrorView;
    public Button playerRetryButton;
    /**
     * Created and started in `onCreate` and stopped in `onDestroy`. `showPlayerError` writes `e =
     * true` and `h = 0` into it whenever an error is shown.
     */
    public MiniPlayerWatchdog playbackMonitor;
    /**
     * The observer currently attached to `viewModel.streamState`. `bindViewModel` removes it before
     * attaching a new one, so at most one selection listens to view-model results.
     */
    public ResolvedStreamObserver channelsObserver;
    public ChannelModel currentChannel;
    /**
     * Set just before opening settings. `onStop` then leaves the players running and skips
     * `resumeRefresh`, and clears this flag again on that pass.
     */
    public boolean returningFromSettings;
    /**
     * Kept apart from `currentChannel` because adapters receive only the name through `markPlaying(...)`.
     * `loadChannels` clears both together.
     */
    public String currentChannelName;
    /**
     * Name of a channel to select once the next filtered list exists (restored state or a resume
     * reload). `applyFilters` consumes it whether or not a row matches.
     */
    public String pendingChannelName;
    /**
     * Restored from saved state. When non-null it overrides the "show favourites at startup"
     * preference in both `onCustomChannelsLoaded` and `flattenChannels`.
     */
    public Boolean favoritesOnlyPreference;
    /**
     * Bumped by every `selectChannel`. `bindViewModel` and the YouTube channel-resolver thread
     * capture the value, and `showPlaybackError` ignores any id that is no longer current.
     */
    public int channelSelectionId;
    public LinearLayout playerOverlay;
    public TextView playerHintView;
    public ImageButton emissionsButton;
    public ImageButton catchupButton;
    public ImageButton favoriteButton;
    public TextView overlayChannelName;
    public TextView overlayGroupName;
    public GuideTimeline timeGeometry;
    public StreamOption selectedStream;
    public YouTubePlayerView youtubePlayer;
    public RecyclerView recycler;
    public WebView webPlayer;
    public HorizontalScrollView hoursScroll;
    public YouTubePlayer playbackHandle;
    public View nowLine;
    /**
     * `playYoutubeVideo` cues immediately only when this is true and a handle exists; otherwise
     * the id waits in `pendingYoutubeId`.
     */
    public boolean youtubePlayerReady;
    public View nowDot;
    /**
     * Holds only the most recent id requested before the YouTube player is ready; a newer request
     * overwrites an older one.
     */
    public String pendingYoutubeId;
    public ProgressBar loadingProgress;
    /**
     * `playingUrl`, `playingFormat`, `streamHeaders` and `youtubeVideoId` are written together by
     * `showPlayerView`. `openFullscreen` forwards them so the full-screen player continues the
     * same source.
     */
    public String playingUrl;
    public TextView emptyText;
    public String playingFormat;
    public Button emptyRetryButton;
    public HashMap streamHeaders;
    public View emptyFavoritesView;
    /**
     * Non-null only while the YouTube view was last shown with a parsed video id. `openFullscreen`
     * uses it to choose between passing a video id and passing a stream URL, and `onUserLeaveHint`
     * uses it to allow picture-in-picture.
     */
    public String youtubeVideoId;
    public View trashZone;
    /**
     * Exists only in favourites mode outside TV mode. `applyFilters` attaches it to the recycler
     * once and detaches it with `attachToRecyclerView(null)` when that mode ends.
     */
    public ItemTouchHelper dragHelper;
    /**
     * Incremented by each `loadChannels`. Callbacks carry the value they started with, and
     * `onCustomChannelsLoaded` returns early when it no longer matches.
     */
    public int loadGeneration;
    public int initialOrientation;
    /**
     * Layout height read in `onCreate`. Picture-in-picture sets the container to -1 and restores
     * this value on exit.
     */
    public int playerBaseHeight;
    public boolean animating;
    public ValueAnimator fadeAnimator;
    public boolean loadingChannels;
    public boolean filtersChanged;
    public ObjectAnimator skeletonAnimator;
    public boolean favoritesOnly;
    /**
     * The task posted `loadTimeoutMs` after a load starts. A new load or `showEmptyState` removes
     * it first, so only the latest load has a pending timeout.
     */
    public GuideTask loadTimeoutTask;
    public MenuItem favoritesMenuItem;
    public MenuItem searchMenuItem;
    public MenuItem vodMenuItem;
    /**
     * Makes the clock-skew warning one-shot for the life of the activity.
     */
    public boolean clockSkewWarned;
    public MenuItem settingsMenuItem;
    public MenuItem parentalMenuItem;
    /**
     * Last detail dialog opened. `onResume` and a granted permission 1001 both call `reopenIfAllowed(this)` on
     * it again.
     */
    public GuideProgramDialog pendingDialog;
    /**
     * Last parental availability seen by `updateParentalMenu`. The settings item's action mode is
     * changed only when availability flips. `onCreateOptionsMenu` resets it to false for each new
     * menu.
     */
    public boolean parentalMenuShown;
    public TextView categoryChip;
    /**
     * True while D-pad navigation moves a highlighted programme instead of row focus. Back, or
     * moving left past the first programme, turns it off.
     */
    public boolean zapMode;
    public ChannelStreamViewModel viewModel;
    public GuideMiniPlayer miniPlayer;
    public Event currentEvent;
    public FrameLayout playerContainer;
    public ProgressBar playerProgress;
    public final Lazy tvModeSupplier;
    public final GuideScrollSync timelineScroll;
    public List allChannels;
    public List channelGroups;
    public List channelRows;
    /**
     * While true, `showCurrentProgram` shows the skeleton panel instead of programme details.
     */
    public boolean programLoading;
    public float timelineZoom;
    public String searchQuery;
    /**
     * Categories selected in the filter. An empty set means every category passes.
     */
    public Set categoryFilter;
    /**
     * Horizontal offset restored from saved state, or -1 when there is none. `applyFilters`
     * applies it once and resets it to -1.
     */
    public int pendingHorizontalScroll;
    /**
     * True means the next `onResume` reselects `currentChannel` to restart playback. `onStop` sets
     * it only when it actually stopped the players.
     */
    public boolean resumeRefresh;
    /**
     * Revisions of the channel set and the EPG seen at the last load. -1 means nothing has loaded
     * yet, so `onResume` skips the comparison.
     */
    public long lastChannelsRevision;
    public long lastEpgRevision;
    public final Handler uiHandler;
    public final GuideUiTask hideOverlayTask;
    public final Handler clockHandler;
    public final Handler loadHandler;
    /**
     * Twenty seconds between starting a channel load and running its timeout task.
     */
    public final long loadTimeoutMs;
    public final GuideClockTick clockTicker;
    public final TimeChangeReceiver timeChangeReceiver;
    public final ConcurrentHashMap streamCache;
    /**
     * Row index of the zap-mode highlight, or -1 before any row has been highlighted.
     */
    public int selectedIndex;
    public final ActivityResultLauncher pickerLauncher;

    public GuideActivity() {
        tvModeSupplier = LazyKt.lazy(new TvModeSupplier(4, this));
        timelineScroll = new GuideScrollSync();
        allChannels = CollectionsKt.emptyList();
        channelGroups = CollectionsKt.emptyList();
        channelRows = CollectionsKt.emptyList();
        programLoading = true;
        timelineZoom = 1.0F;
        searchQuery = "";
        categoryFilter = new LinkedHashSet<>();
        pendingHorizontalScroll = -1;
        resumeRefresh = true;
        lastChannelsRevision = -1L;
        lastEpgRevision = -1L;
        uiHandler = new Handler(Looper.getMainLooper());
        hideOverlayTask = new GuideUiTask(1, this);
        clockHandler = new Handler(Looper.getMainLooper());
        loadHandler = new Handler(Looper.getMainLooper());
        loadTimeoutMs = 20000L;
        clockTicker = new GuideClockTick(13, this);
        timeChangeReceiver = new TimeChangeReceiver(3, this);
        streamCache = new ConcurrentHashMap<>();
        selectedIndex = -1;
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new M3uFilePickedCallback(16, this));
    }

    /**
     * Weekday name, day number and month name in the device locale. Used for the "now" button and
     * the TV clock date, and refreshed on every resume.
     */
    public static String todayLabel() {
        return new SimpleDateFormat("EEEE d, MMMM", Locale.getDefault()).format(new Date());
    }

    /**
     * Maps an option's format to the player kind used by `playDirectStream`. It returns null when
     * the format is missing or the URL is empty, so such options never count as direct. "mpd" and
     * "dash" become "dash", "m3u8" and "hls" become "hls", "auto" and "video" pass through
     * lowercased, "stream" defers to `StreamKind.of` on the URL, and any other format gives null. For
     * example, "M3U8" lowercases to "m3u8" and yields "hls".
     */
    public static String streamType(StreamOption opt) {
        String format = opt.getFormat();
        if (format == null) {
            return null;
        }
        String f = format.toLowerCase(Locale.ROOT);
        String url = opt.getUrl();
        if (url == null || url.length() == 0) {
            return null;
        }
        switch (f) {
            case "mpd":
            case "dash": return "dash";
            case "m3u8":
            case "hls": return "hls";
            case "stream": return StreamKind.of(opt.getUrl());
            case "auto":
            case "video": return f;
            default: return null;
        }
    }

    /**
     * Builds a label for a view: simple class name, `#`, resource entry name, and a " (fila N)"
     * suffix when the view belongs to a recycler row.
     */
    public static final String describeView(GuideActivity activity, View view) {
        if (view == null) {
            return "NULL";
        }
        RecyclerView rv = activity.recycler;
        // Walks up to the row that contains the view; views outside the list get no position
        // suffix.
        View itemView = rv.findContainingItemView(view);
        RecyclerView.ViewHolder holder = itemView == null ? null : rv.getChildViewHolder(itemView);
        Integer position = holder != null ? holder.getBindingAdapterPosition() : null;
        String entryName;
        try {
            // Views without a named resource id make the lookup throw, so the numeric id is used
            // instead.
            entryName = activity.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            entryName = String.valueOf(view.getId());
        }
        return view.getClass().getSimpleName() + "#" + entryName
                + (position != null ? " (fila " + position.intValue() + ")" : "");
    }

    /**
     * While search is expanded, hides the app icon and the favourites, VOD and settings items so
     * the search field has the toolbar to itself. They reappear when it collapses.
     */
    public static final void setSearchExpanded(ImageView appIcon, GuideActivity activity, boolean expanded) {
        if (appIcon != null) {
            appIcon.setVisibility(expanded ? View.GONE : View.VISIBLE);
        }
        MenuItem item = activity.favoritesMenuItem;
        if (item != null) {
            item.setVisible(!expanded);
        }
        item = activity.vodMenuItem;
        if (item != null) {
            item.setVisible(!expanded);
        }
        item = activity.settingsMenuItem;
        if (item != null) {
            item.setVisible(!expanded);
        }
        // The expanded state is passed in rather than read from the search item, so the parental
        // item follows the same state as the other items.
        activity.updateParentalMenu(expanded);
    }

    /** Bit 1 stops the mini player, bit 2 the YouTube player, bit 4 blanks the web view. */
    public static void stopPlayers(int mask, GuideActivity activity) {
        // Masks used in this class: `selectChannel` passes 7 (everything), `playDirectStream`
        // passes 6 (keeps the mini player, which it rebuilds itself), `applyWebStream` passes 3,
        // and `playYoutubeUrl` passes 5.
        boolean stopMiniPlayer = (mask & 1) != 0;
        boolean stopYoutube = (mask & 2) != 0;
        boolean stopWebView = (mask & 4) != 0;

        if (stopMiniPlayer) {
            GuideMiniPlayer player = activity.miniPlayer;
            if (player != null) {
                player.release();
            }
        }
        if (stopYoutube) {
            YouTubePlayer handle = activity.playbackHandle;
            if (handle != null) {
                handle.pause();
            }
        }
        if (stopWebView) {
            activity.webPlayer.loadUrl("about:blank");
        }
        // Runs for every mask, so all three player views end up hidden. Callers then show exactly
        // one through `showPlayerView`.
        activity.hidePlayers();
    }

    /**
     * Returns the URL of the first option whose format is "stream" (any case) and whose URL is
     * non-empty, or null. It applies the same rule as the `webStreamOption` search in
     * `selectChannel`.
     */
    public static String firstDirectStreamUrl(List opts) {
        for (Object item : opts) {
            StreamOption opt = (StreamOption) item;
            String format = opt.getFormat();
            String lowerFormat = format != null ? format.toLowerCase(Locale.ROOT) : null;
            // A null format lowercases to null, which never equals "stream", so options without a
            // format are skipped.
            if (!Objects.equals(lowerFormat, "stream")) {
                continue;
            }
            String url = opt.getUrl();
            if (url != null && url.length() != 0) {
                return opt.getUrl();
            }
        }
        return null;
    }

    /**
     * Returns the URL of the first option that is YouTube by format or by URL host text, or null.
     * A null format or URL is treated as "" so the checks cannot throw.
     */
    public static String firstYoutubeUrl(List opts) {
        for (Object item : opts) {
            StreamOption opt = (StreamOption) item;
            String format = opt.getFormat();
            String lowerFormat = format != null ? format.toLowerCase(Locale.ROOT) : "";
            String url = opt.getUrl();
            if (url == null) {
                url = "";
            }
            // Checked in order: explicit "youtube" format first, then either YouTube host fragment
            // inside the URL.
            if (lowerFormat.equals("youtube") || StringsKt.contains(url, "youtube.com", false) || StringsKt.contains(url, "youtu.be", false)) {
                return opt.getUrl();
            }
        }
        return null;
    }

    /**
     * Rebuilds the visible rows from `channelRows`. A row stays only when it passes search,
     * favourites, category, the hide-YouTube preference and the `ParentalPrefs.isBlocked` block check. In favourites
     * mode the saved manual order is applied, the drag helper is attached or detached, and the
     * empty views are set. When nothing is playing, a channel is auto-selected. Called after every
     * filter change, parental change, resume and grid rebuild.
     */
    public final void applyFilters() {
        // On TV, remembers the channel in the focused row before the rows are replaced.
        ChannelModel canalVisibleAntes = null;
        if (isTvMode()) {
            View focusedView = recycler.findFocus();
            if (focusedView != null) {
                View itemView = recycler.findContainingItemView(focusedView);
                RecyclerView.ViewHolder vh = itemView == null ? null : recycler.getChildViewHolder(itemView);
                if (vh != null) {
                    GuideGridAdapter adapterActual = channelAdapter();
                    GuideRow fila;
                    if (adapterActual != null && (fila = (GuideRow) CollectionsKt.getOrNull(adapterActual.rows, vh.getBindingAdapterPosition())) != null) {
                        canalVisibleAntes = fila.channel;
                    }
                }
            }
        }

        updateFilterChip();
        // Favourite keys are read only in favourites mode; otherwise `SetsKt.emptySet()` stands in and is
        // never consulted.
        Set favorites = favoritesOnly ? getFavoriteKeys() : SetsKt.emptySet();
        // The query and each channel name both go through `ChannelRepository.normalize`, so the substring test compares
        // values prepared the same way.
        String consulta = ChannelRepository.normalize(StringsKt.trim((CharSequence) searchQuery).toString());
        boolean ocultarYoutube = getSharedPreferences(getString(org.quarerix.app.R.string.shared_prefs_favorites), 0)
                .getBoolean(getString(org.quarerix.app.R.string.hide_youtube_channels_key), false);

        List listaFiltrada = new ArrayList<>();
        for (Object element : channelRows) {
            GuideRow row = (GuideRow) element;
            // An empty query matches every row.
            boolean coincideBusqueda = consulta.length() == 0 || StringsKt.contains(ChannelRepository.normalize(row.channel.getName()), consulta, false);

            boolean coincideFavorito;
            if (favoritesOnly) {
                ChannelModel channel = row.channel;
                String category = channel.getCategory();
                if (category == null) {
                    category = "";
                }
                // Favourite keys are stored as "category|name", with "" for a null category, and a
                // bare name is also accepted. A channel "X" in category "News" matches either
                // "News|X" or "X".
                coincideFavorito = favorites.contains(category + "|" + channel.getName())
                        || favorites.contains(channel.getName());
            } else {
                coincideFavorito = true;
            }

            // An empty category filter keeps every row; otherwise the row's category must be in
            // the set.
            boolean coincideCategoria = categoryFilter.isEmpty() || CollectionsKt.contains(categoryFilter, row.channel.getCategory());

            boolean fuentePermitida = true;
            // With the hide-YouTube preference on, a single option in "youtube" format excludes
            // the whole channel, even if it has other playable options.
            if (ocultarYoutube) {
                List<StreamOption> options = row.channel.getOptions();
                if (!options.isEmpty()) {
                    for (StreamOption option : options) {
                        String format = option.getFormat();
                        String lowerFormat = format != null ? format.toLowerCase(Locale.ROOT) : null;
                        if (Objects.equals(lowerFormat, "youtube")) {
                            fuentePermitida = false;
                            break;
                        }
                    }
                }
            }

            // Rows for which `ParentalPrefs.isBlocked` returns true are always dropped, whatever the other filters
            // say.
            boolean bloqueado = ParentalPrefs.isBlocked(this, row.channel);
            if (coincideBusqueda && coincideFavorito && coincideCategoria && fuentePermitida && !bloqueado) {
                listaFiltrada.add(element);
            }
        }

        if (favoritesOnly) {
            List ordenGuardado = FavoritesStore.loadOrder(this);
            if (!ordenGuardado.isEmpty()) {
                // Apply the user's saved favourites order, then append the remaining rows.
                int sizeA = MapsKt.mapCapacity(listaFiltrada.size());
                // Two lookups serve saved slugs: the "category|name" key first, then the bare
                // name. When two rows share a key, the later row wins the lookup.
                LinkedHashMap porClave = new LinkedHashMap<>(sizeA < 16 ? 16 : sizeA);
                for (Object element : listaFiltrada) {
                    ChannelModel canal = ((GuideRow) element).channel;
                    String key = canal.getCategory();
                    if (key == null) {
                        key = "";
                    }
                    porClave.put(key + "|" + canal.getName(), element);
                }
                int sizeB = MapsKt.mapCapacity(listaFiltrada.size());
                LinkedHashMap porNombre = new LinkedHashMap<>(sizeB < 16 ? 16 : sizeB);
                for (Object element : listaFiltrada) {
                    porNombre.put(((GuideRow) element).channel.getName(), element);
                }

                // Saved slugs are placed first in their saved order, then unmatched rows follow in
                // filtered order. With saved ["News|A", "B"] and filtered rows [B, C, A], the
                // result is [A, B, C].
                Set yaColocados = new LinkedHashSet<>();
                ArrayList ordenados = new ArrayList<>();
                for (String slug : (List<String>) ordenGuardado) {
                    GuideRow fila = (GuideRow) porClave.get(slug);
                    if (fila == null) {
                        fila = (GuideRow) porNombre.get(slug);
                    }
                    if (fila != null) {
                        yaColocados.add(fila);
                        ordenados.add(fila);
                    }
                }

                // Rows whose favourite entry is missing from the saved order are appended here, so
                // a newly added favourite shows up at the end.
                ArrayList sobrantes = new ArrayList<>();
                for (Object element : listaFiltrada) {
                    if (!yaColocados.contains((GuideRow) element)) {
                        sobrantes.add(element);
                    }
                }
                listaFiltrada = CollectionsKt.plus(ordenados, sobrantes);
            }
        }

        Log.d("DIAG_CANALES", "aplicarFiltros: filasCompletas=" + this.channelRows.size() + " -> filtradas=" + listaFiltrada.size());
        // Drag reordering exists only in favourites mode off TV. The helper is built once and
        // reused; leaving the mode detaches it and hides the trash drop zone.
        if (favoritesOnly && !isTvMode()) {
            if (dragHelper == null) {
                Ref.IntRef dragState = new Ref.IntRef();
                dragState.element = -1;
                ItemTouchHelper helper = new ItemTouchHelper(new FavoritesDragCallback(this, dragState));
                helper.attachToRecyclerView(recycler);
                dragHelper = helper;
            }
        } else {
            if (dragHelper != null) {
                dragHelper.attachToRecyclerView(null);
            }
            dragHelper = null;
            trashZone.setVisibility(View.GONE);
        }

        boolean permitirArrastre = favoritesOnly && !isTvMode();

        // A `GuideGridAdapter` adapter is reused by refilling its row list in place. `channelAdapter()` returns
        // null after `loadChannels` swaps in the `GuideSkeletonAdapter` skeleton, or after `stopLoadingAnimation`
        // clears it, and only then is a new adapter built.
        GuideGridAdapter adapter = channelAdapter();
        if (adapter != null) {
            adapter.dragEnabled = permitirArrastre;
            ArrayList filas = adapter.rows;
            filas.clear();
            filas.addAll(listaFiltrada);
            adapter.notifyDataSetChanged();
            adapter.markPlaying(currentChannelName);
        } else {
            int posicionObjetivo = 0;
            if (canalVisibleAntes != null) {
                int index = -1;
                for (int i = 0; i < listaFiltrada.size(); i++) {
                    GuideRow fila = (GuideRow) listaFiltrada.get(i);
                    if (Objects.equals(fila.channel.getName(), canalVisibleAntes.getName())
                            && Objects.equals(fila.channel.getCategory(), canalVisibleAntes.getCategory())) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    posicionObjetivo = index;
                }
            }

            // The adapter gets its own copy of the filtered list, so later changes to
            // `listaFiltrada` cannot alter the adapter's rows.
            GuideGridAdapter nuevoAdapter = new GuideGridAdapter(
                    new ArrayList<>(listaFiltrada),
                    timeGeometry,
                    timelineScroll,
                    new GuideCallback(2, this),
                    new GuideValueCallback(2, this),
                    new ProgramTapCallback(0, this),
                    new GuideValueCallback(4, this),
                    new GuideValueCallback(5, this),
                    new GuideCallback(3, this),
                    permitirArrastre,
                    new GuideValueCallback(6, this),
                    posicionObjetivo
            );
            nuevoAdapter.markPlaying(currentChannelName);
            recycler.setAdapter(nuevoAdapter);
            if (isTvMode()) {
                recycler.post(new GuideUiTask(0, this));
            }
        }

        // The dedicated empty-favourites view appears only when favourites mode shows nothing and
        // no favourite is stored at all. If favourites exist but are all filtered out, for example
        // by the parental block, the generic empty text shows instead.
        boolean mostrarVacioFav = listaFiltrada.isEmpty() && favoritesOnly && favorites.isEmpty();
        emptyFavoritesView.setVisibility(mostrarVacioFav ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(listaFiltrada.isEmpty() && !mostrarVacioFav ? View.VISIBLE : View.GONE);
        if (listaFiltrada.isEmpty() && !mostrarVacioFav) {
            emptyText.setText(getString(org.quarerix.app.R.string.guide_empty));
        }
        emptyRetryButton.setVisibility(View.GONE);

        // Auto-select runs only when nothing is playing. It prefers the pending channel if it
        // survived filtering, otherwise the first visible row. An empty list selects nothing.
        if (currentChannel == null) {
            GuideRow candidato = null;
            String pendiente = pendingChannelName;
            if (pendiente != null) {
                for (Object item : listaFiltrada) {
                    GuideRow c = (GuideRow) item;
                    if (Objects.equals(c.channel.getName(), pendiente)) {
                        candidato = c;
                        break;
                    }
                }
            }
            // Cleared before the fallback, so a pending name is honoured at most once even when it
            // no longer matches.
            pendingChannelName = null;
            if (candidato == null) {
                candidato = (GuideRow) CollectionsKt.firstOrNull(listaFiltrada);
            }
            if (candidato != null) {
                selectChannel(candidato.channel);
            }
        }

        // A restored horizontal offset is posted so it applies after the new rows are laid out,
        // and it is reset first so later calls don't reapply it.
        int scroll = pendingHorizontalScroll;
        if (scroll >= 0) {
            pendingHorizontalScroll = -1;
            recycler.post(new GuideTask(this, scroll, 2));
        }
    }

    /**
     * Receives the parsed user lists (channels in `result.entries`, failed-source messages in
     * `result.errors`). It is posted from `loadChannels`, either directly with a prefetched result or
     * from the background parse thread.
     */
    public final void onCustomChannelsLoaded(UserLists result, int generation) {
        Collection errors = result.errors;
        // A newer `loadChannels` has started, so this result is discarded, including its errors.
        if (generation != loadGeneration) {
            return;
        }
        List proposed = result.entries;

        // Failed sources are reported, but channels from the other sources are still used.
        if (!errors.isEmpty()) {
            String errorMessage = getString(org.quarerix.app.R.string.settings_m3u_failed,
                    CollectionsKt.joinToString(errors, ", ", "", "", -1, "...", null));
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }

        // Nothing usable came back, so the empty state with its retry button replaces the
        // skeleton.
        if (proposed.isEmpty()) {
            showEmptyState();
            return;
        }

        // `CustomLists.liveChannels` derives the channel list that becomes `allChannels`; the log reports both
        // counts. The unprocessed list is kept in `ChannelRepository.userLists` and the derived one in
        // `ChannelRepository.channels`.
        ArrayList cleaned = CustomLists.liveChannels(proposed);
        Log.d("DIAG_CANALES", "cargarListasPersonalizadas: propios=" + proposed.size() + ", solo canales="
                + cleaned.size() + " (reemplaza canales previos=" + allChannels.size() + ")");

        allChannels = cleaned;
        ChannelRepository.userLists = proposed;
        ChannelRepository.channels = cleaned;

        SharedPreferences prefs = getSharedPreferences(getString(org.quarerix.app.R.string.shared_prefs_favorites), 0);
        boolean favOnly;
        // A saved favourites flag from instance state wins; otherwise the startup preference
        // decides.
        Boolean savedPref = favoritesOnlyPreference;
        if (savedPref != null) {
            favOnly = savedPref;
        } else {
            favOnly = false;
            // The startup preference turns favourites mode on only if at least one loaded channel
            // is a favourite, so the screen does not open on an empty favourites view.
            if (prefs.getBoolean(getString(org.quarerix.app.R.string.show_favorites_at_startup_key), false)
                    && !cleaned.isEmpty()) {
                for (Object item : cleaned) {
                    ChannelModel canal = (ChannelModel) item;
                    Set favs = getFavoriteKeys();
                    String category = canal.getCategory();
                    if (category == null) {
                        category = "";
                    }
                    if (favs.contains(category + "|" + canal.getName()) || favs.contains(canal.getName())) {
                        favOnly = true;
                        break;
                    }
                }
            }
        }

        favoritesOnly = favOnly;
        updateFavoriteMenuIcon();
        renderGrid();
        loadEpg();
    }

    /**
     * Paints `currentEvent` on the row at `selectedIndex`. Nothing is drawn unless `recycler.I`
     * returns a `GuideRowHolder` holder for that index.
     */
    public final void highlightEvent() {
        RecyclerView.ViewHolder viewHolder = recycler.findViewHolderForAdapterPosition(selectedIndex);
        GuideRowHolder holder = viewHolder instanceof GuideRowHolder ? (GuideRowHolder) viewHolder : null;
        if (holder != null) {
            GuideProgramRowView grid = holder.programmes;
            if (grid != null) {
                grid.setEventoResaltado(currentEvent);
            }
        }
    }

    /**
     * Starts a full channel reload: it bumps the generation, arms the timeout, shows the pulsing
     * skeleton, stops playback and clears the current channel. Then it takes one of three paths: a
     * prefetched result, a background parse of the user's lists, or a network request.
     */
    public final void loadChannels() {
        // Stores the current channel-set revision so `onResume` can tell whether settings changed
        // it since this load.
        lastChannelsRevision = CustomLists.revision(this);
        // The new generation makes every callback from earlier loads stale.
        int generation = loadGeneration + 1;
        loadGeneration = generation;
        boolean usarPropias = CustomLists.isEnabled(this);
        Log.d("DIAG_CANALES", "cargarCanales: usarPropias=" + usarPropias + ", canales previos=" + allChannels.size());
        loadingChannels = true;
        // Only one timeout may be pending; the previous load's timeout is removed before arming
        // the new one.
        GuideTask previousTimeout = loadTimeoutTask;
        if (previousTimeout != null) {
            loadHandler.removeCallbacks(previousTimeout);
        }
        GuideTask timeout = new GuideTask(generation, this);
        loadTimeoutTask = timeout;
        loadHandler.postDelayed(timeout, loadTimeoutMs);
        updateMenuState();
        loadingProgress.setVisibility(View.GONE);
        // The skeleton adapter makes `channelAdapter()` return null until real rows arrive, so the
        // next `applyFilters` builds a fresh grid adapter.
        recycler.setAdapter(new GuideSkeletonAdapter());
        recycler.setVisibility(View.VISIBLE);
        Animator previousAnimator = skeletonAnimator;
        if (previousAnimator != null) {
            previousAnimator.cancel();
        }
        // Pulse the skeleton rows while the channels load.
        ObjectAnimator animator = ObjectAnimator.ofFloat(recycler, View.ALPHA, new float[]{1.0F, 0.45F});
        animator.setDuration(900L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
        skeletonAnimator = animator;
        emptyText.setVisibility(View.GONE);
        emptyRetryButton.setVisibility(View.GONE);
        emptyFavoritesView.setVisibility(View.GONE);
        nowLine.setVisibility(View.GONE);
        nowDot.setVisibility(View.GONE);
        // Clearing the current channel makes `applyFilters` auto-select after the load.
        // `pendingChannelName` is not cleared, so a resume reload can still return to the same
        // channel.
        GuideMiniPlayer player = miniPlayer;
        if (player != null) {
            player.release();
        }
        currentChannel = null;
        currentChannelName = null;
        uiHandler.removeCallbacks(hideOverlayTask);
        playerOverlay.setVisibility(View.GONE);

        // With the user's own lists, the remote JSON is still requested when `TmdbKey.get` returns null.
        // `flattenChannels`, reached from official loads, is where `TmdbKey.save` stores the response's
        // default key.
        if (usarPropias) {
            if (TmdbKey.get(this) == null) {
                ApiService apiService = ApiClient.getService();
                String url = getString(org.quarerix.app.R.string.url_github_tv_json);
                apiService.getChannels(url).enqueue(new TmdbKeyCallback(25, this));
            }
            // A prefetched user-list result is consumed exactly once, because the static slot is
            // cleared immediately, and used only while `ChannelPrefetch.isFresh()` holds.
            UserLists customResult = ChannelPrefetch.userLists;
            ChannelPrefetch.userLists = null;
            // An unusable prefetch is dropped and the lists are parsed on a new thread instead.
            if (customResult == null || !ChannelPrefetch.isFresh()) {
                customResult = null;
            }
            if (customResult != null) {
                recycler.post(new UserListsReadyTask(this, customResult, generation, 0));
                return;
            }
            new Thread(new GuideTask(this, generation, 3)).start();
            return;
        }

        // Same one-shot handoff for the official list. The prefetch also needs `prefetched.raw().isSuccessful()`
        // and a non-null `prefetched.body()`.
        Response prefetched = ChannelPrefetch.officialResponse;
        ChannelPrefetch.officialResponse = null;
        // If the prefetch is not usable, the fresh network request below runs instead.
        if (prefetched == null || !ChannelPrefetch.isFresh() || !prefetched.raw().isSuccessful() || prefetched.body() == null) {
            prefetched = null;
        }
        if (prefetched != null) {
            recycler.post(new PrefetchedListTask(generation, this, prefetched, 4));
            return;
        }
        // The request goes to the primary URL first; its callback also receives the fallback URL
        // and the generation.
        String primaryUrl = getString(org.quarerix.app.R.string.url_github_tv_json);
        String fallbackUrl = getString(org.quarerix.app.R.string.url_tv_json);
        ApiClient.getService().getChannels(primaryUrl).enqueue(new OfficialListCallback(generation, this, fallbackUrl));
    }

    /**
     * Cues the video right away when the YouTube player is ready. Otherwise only the latest id is
     * kept in `pendingYoutubeId`.
     */
    public final void playYoutubeVideo(String videoId) {
        YouTubePlayer handle = playbackHandle;
        if (youtubePlayerReady && handle != null) {
            handle.loadVideo(videoId, 0.0F);
            return;
        }
        pendingYoutubeId = videoId;
    }

    /**
     * Records the EPG revision before fetching, so `onResume` only reloads when the stored
     * revision moves past this one. The fetch runs on a new thread with the URL from `GuideMedia.epgUrl`.
     */
    public final void loadEpg() {
        // Reads the "epg_rev" value from the "epg_prefs" preferences, default 0.
        lastEpgRevision = getSharedPreferences("epg_prefs", MODE_PRIVATE).getLong("epg_rev", 0L);
        String epgUrl = GuideMedia.epgUrl(this);
        new Thread(new EpgFetchTask(this, 0, epgUrl)).start();
    }

    /**
     * Scrolls the timeline only as far as needed to bring an event into view, with 10 px of slack
     * on each side. With offset 1000 and a visible width of 800, the window is 1000 to 1800. An
     * event starting at 950 scrolls to 950; an event from 1200 to 1900 scrolls to 1100 so its end
     * touches the right edge; an event from 995 to 1805 stays put.
     */
    public final void scrollToEvent(Event event) {
        float start = timeGeometry.xOf(event.getHi());
        float end = timeGeometry.xOf(event.getHf());
        // Visible width excludes `timeGeometry.columnWidth` and is clamped at zero while the recycler is not
        // yet measured.
        float visibleWidth = recycler.getWidth() - timeGeometry.columnWidth;
        if (visibleWidth < 0.0F) {
            visibleWidth = 0.0F;
        }
        GuideScrollSync scroll = timelineScroll;
        float left = scroll.offset;
        float right = left + visibleWidth;
        // A start hidden on the left takes precedence. An event wider than the window is aligned
        // by its start, not its end.
        if (start < left - 10.0F) {
            scroll.scrollAll((int) start);
        } else if (end > right + 10.0F) {
            int target = (int) (end - visibleWidth);
            scroll.scrollAll(target < 0 ? 0 : target);
        }
        redrawGrid();
    }

    public final void redrawGrid() {
        recycler.invalidate();
        View hours = hoursScroll.getChildAt(0);
        if (hours != null) {
            hours.invalidate();
        }
    }

    /**
     * Compares a response's HTTP `Date` header with the device clock. A gap of five minutes or
     * more in either direction shows a warning once, on the UI thread.
     */
    public final void checkClockSkew(Headers headers) {
        if (!clockSkewWarned) {
            String dateHeader = headers.get("Date");
            if (dateHeader != null) {
                Date date = null;
                try {
                    date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(dateHeader);
                } catch (Exception e) {
                    // Unparseable header: skip the check.
                }
                // 300000 ms is five minutes. The flag is set before posting so later responses
                // don't queue another warning.
                if (date != null && Math.abs(date.getTime() - System.currentTimeMillis()) >= 300000L) {
                    clockSkewWarned = true;
                    runOnUiThread(new GuideUiTask(2, this));
                }
            }
        }
    }

    /**
     * Stops the pulse, restores full opacity, and removes the skeleton adapter only if it is still
     * installed, so a real grid adapter set in the meantime is kept.
     */
    public final void stopLoadingAnimation() {
        Animator animator = skeletonAnimator;
        if (animator != null) {
            animator.cancel();
        }
        skeletonAnimator = null;
        recycler.setAlpha(1.0F);
        // Only the `GuideSkeletonAdapter` skeleton is removed.
        if (recycler.getAdapter() instanceof GuideSkeletonAdapter) {
            recycler.setAdapter(null);
        }
    }

    /**
     * Reads the "favorite_channels" string set from the "favorites" preferences, returning `SetsKt.emptySet()`
     * when it is absent. Entries follow the "category|name" or bare-name forms matched by
     * `applyFilters`.
     */
    public final Set getFavoriteKeys() {
        SharedPreferences prefs = getSharedPreferences("favorites", MODE_PRIVATE);
        Set defaultFavs = SetsKt.emptySet();
        Set<String> stored = prefs.getStringSet("favorite_channels", defaultFavs);
        return stored != null ? stored : defaultFavs;
    }

    /**
     * Scrolls the timeline so the current time sits a quarter of the recycler width from the left,
     * clamped at 0.
     */
    public final void scrollToNow() {
        long now = System.currentTimeMillis() / 1000L;
        // With a width of 1200 and "now" at x = 5000, the offset becomes 4700; near the start of
        // the timeline a negative result clamps to 0.
        float x = timeGeometry.xOf(now) - recycler.getWidth() / 4.0F;
        if (x < 0.0F) {
            x = 0.0F;
        }
        timelineScroll.scrollAll((int) x);
    }

    public final boolean isTvMode() {
        return (Boolean) tvModeSupplier.getValue();
    }

    public final void clearHighlight() {
        RecyclerView.ViewHolder viewHolder = recycler.findViewHolderForAdapterPosition(selectedIndex);
        GuideRowHolder holder = viewHolder instanceof GuideRowHolder ? (GuideRowHolder) viewHolder : null;
        if (holder != null) {
            GuideProgramRowView grid = holder.programmes;
            if (grid != null) {
                grid.setEventoResaltado(null);
            }
        }
    }

    /**
     * Ignores errors from a selection that has since been replaced. Otherwise it shows a message
     * built by `PlaybackErrorText.of` from the current channel's web page.
     */
    public final void showPlaybackError(int generation) {
        if (generation != channelSelectionId) {
            return;
        }
        ChannelModel channel = currentChannel;
        showPlayerError(PlaybackErrorText.of(this, null, channel != null ? channel.getWeb() : null));
    }

    /**
     * Shows the error in place of every player and resets fields on the playback monitor.
     */
    public final void showPlayerError(String message) {
        hidePlayers();
        playerProgress.setVisibility(View.GONE);
        playerErrorView.setText(message);
        playerErrorView.setVisibility(View.VISIBLE);
        // Retry is offered only when a channel is selected to retry.
        playerRetryButton.setVisibility(currentChannel != null ? View.VISIBLE : View.GONE);
        MiniPlayerWatchdog monitor = playbackMonitor;
        if (monitor != null) {
            monitor.errorShown = true;
            monitor.sinceErrorMs = 0L;
        }
    }

    /**
     * Opens the detail dialog for an event. When the channel has no logo, `fila.fallbackLogo` is used
     * instead.
     */
    public final void showEventDetail(GuideRow fila, Event ev) {
        ChannelModel canal = fila.channel;
        String logoUrl = canal.getLogo();
        if (logoUrl == null) {
            logoUrl = fila.fallbackLogo;
        }
        // Kept in `pendingDialog` so `onResume` and a granted permission can call back into this
        // dialog later.
        GuideProgramDialog fragmento = new GuideProgramDialog(fila.events, logoUrl, canal.getName(), canal);
        pendingDialog = fragmento;
        fragmento.show(this, ev, new GuideCallback(6, this));
    }

    /**
     * Refreshes the overlay buttons and labels for the current channel, shows the overlay, and
     * (re)starts its 5-second auto-hide.
     */
    public final void updateOverlayButtons() {
        ChannelModel channel = currentChannel;
        int emissionsVisibility = View.GONE;
        if (channel != null) {
            List<StreamOption> options = channel.getOptions();
            // A channel with no options of its own falls back to cached stream options; the
            // emissions button appears only with more than one. A channel with no options and two
            // cached dynamic options shows the button.
            if ((options.isEmpty() ? loadCachedStreamOptions(channel.getName()) : options).size() > 1) {
                emissionsVisibility = View.VISIBLE;
            }
        }
        emissionsButton.setVisibility(emissionsVisibility);
        catchupButton.setVisibility((channel != null ? channel.getCatchup() : null) != null ? View.VISIBLE : View.GONE);
        updateFavoriteButton();

        String name;
        String channelName;
        if (channel != null && (channelName = channel.getName()) != null) {
            name = StringsKt.trim((CharSequence) channelName).toString();
        } else {
            name = null;
        }
        overlayChannelName.setText(name == null ? "" : name);

        String group;
        String category;
        if (channel != null && (category = channel.getCategory()) != null) {
            group = StringsKt.trim((CharSequence) category).toString();
        } else {
            group = null;
        }
        overlayGroupName.setText(group != null ? group : "");

        playerOverlay.setVisibility(View.VISIBLE);
        // Removing the pending hide first means repeated calls extend the 5 seconds instead of
        // stacking several hide tasks.
        uiHandler.removeCallbacks(hideOverlayTask);
        uiHandler.postDelayed(hideOverlayTask, 5000L);
    }

    /**
     * Zap-mode up/down: moves the highlight to the neighbouring row and keeps the same moment on
     * the timeline. Moves that `RangesKt.coerceIn` (bounded by 0 and the last row) maps back to the current
     * index do nothing.
     */
    public final void moveChannelSelection(int direccion) {
        GuideGridAdapter adapter = channelAdapter();
        if (adapter != null) {
            ArrayList filas = adapter.rows;
            // With 10 rows and `selectedIndex` 9, moving +1 passes 10 to `RangesKt.coerceIn` with bounds 0 and
            // 9.
            int nuevoIndice = RangesKt.coerceIn(selectedIndex + direccion, 0, filas.size() - 1);
            if (nuevoIndice != selectedIndex) {
                GuideRow fila = (GuideRow) CollectionsKt.getOrNull(filas, nuevoIndice);
                if (fila != null) {
                    // Keep the same point in time when jumping to the neighbouring channel.
                    long reference;
                    Event evento = currentEvent;
                    if (evento != null) {
                        // The reference time is the midpoint of the highlighted programme, in
                        // epoch seconds. An event from 1000 to 4600 gives 2800, and the row's
                        // event covering 2800 is chosen.
                        reference = (evento.getHf() + evento.getHi()) / 2L;
                    } else {
                        reference = System.currentTimeMillis() / 1000L;
                    }
                    List eventsSorted = CollectionsKt.sortedWith(fila.events, Comparator.comparingLong(Event::getHi));
                    Event meDelCanal = null;
                    for (Object o : eventsSorted) {
                        Event current = (Event) o;
                        // The half-open test `hi <= ref < hf` means back-to-back programmes never
                        // both match a boundary instant. If none matches, the first entry of the
                        // sorted list is used.
                        if (reference < current.getHf() && current.getHi() <= reference) {
                            meDelCanal = current;
                            break;
                        }
                    }
                    if (meDelCanal == null) {
                        meDelCanal = (Event) CollectionsKt.firstOrNull(eventsSorted);
                    }
                    // The old row's highlight is cleared before `selectedIndex` changes, because
                    // `clearHighlight` locates the row by that index.
                    clearHighlight();
                    selectedIndex = nuevoIndice;
                    currentEvent = meDelCanal;
                    recycler.scrollToPosition(nuevoIndice);
                    recycler.post(new ZapHighlightTask(this, 29, meDelCanal));
                }
            }
        }
    }

    /**
     * Zap-mode left/right: steps through the programmes of the highlighted row and scrolls the
     * timeline to keep the new one visible.
     */
    public final void moveEventSelection(int direccion) {
        GuideGridAdapter adapter = channelAdapter();
        if (adapter != null) {
            GuideRow fila = (GuideRow) CollectionsKt.getOrNull(adapter.rows, selectedIndex);
            if (fila != null) {
                List eventos = CollectionsKt.sortedWith(fila.events, Comparator.comparingLong(Event::getHi));
                if (!eventos.isEmpty()) {
                    int actual = eventos.indexOf(currentEvent);
                    // A highlighted event missing from the list counts as index 0, so moving right
                    // lands on the second programme. With 5 programmes at index 4, +1 gives 5,
                    // which is clamped to 4 below.
                    int indiceMe = (actual < 0 ? 0 : actual) + direccion;
                    if (indiceMe < 0) {
                        // Moving left past the first programme leaves zap mode.
                        clearHighlight();
                        zapMode = false;
                        int position = selectedIndex;
                        recycler.post(new GuideTask(this, position, 0));
                        return;
                    }
                    // Steps past the last programme stay on the last one; only a step before the
                    // first leaves zap mode.
                    int lastIndex = eventos.size() - 1;
                    Event event = (Event) CollectionsKt.getOrNull(eventos, indiceMe > lastIndex ? lastIndex : indiceMe);
                    if (event != null) {
                        currentEvent = event;
                        highlightEvent();
                        scrollToEvent(event);
                    }
                }
            }
        }
    }

    /**
     * Attaches a fresh observer to the view-model results for the current selection and resets
     * `viewModel.streamState` first. `selectChannel` increments `channelSelectionId` before calling this, so
     * the observer carries the new selection's id.
     */
    public final void bindViewModel() {
        ResolvedStreamObserver previous = channelsObserver;
        if (previous != null) {
            // Detaching the previous observer keeps results for an earlier channel from reaching
            // the screen.
            viewModel.streamState.removeObserver(previous);
        }
        // Resets `viewModel.streamState` to `LoadingEvent` before the new request starts.
        viewModel.streamState.setValue(LoadingEvent.INSTANCE);
        // The selection id is captured by value; later selections do not change what this observer
        // holds.
        ResolvedStreamObserver listener = new ResolvedStreamObserver(channelSelectionId, this);
        channelsObserver = listener;
        viewModel.streamState.observe(this, listener);
    }

    public final void hidePlayerError() {
        playerErrorView.setVisibility(View.GONE);
        playerRetryButton.setVisibility(View.GONE);
    }

    public final void hidePlayers() {
        findViewById(org.quarerix.app.R.id.guide_player).setVisibility(View.GONE);
        youtubePlayer.setVisibility(View.GONE);
        webPlayer.setVisibility(View.GONE);
    }

    /**
     * Callback registered in `onStart` and removed in `onStop`; the log text reports that the
     * network came back.
     */
    @Override
    public final void a() {
        // Retries only when no channels are loaded and no load is already running, so a working
        // grid is never reloaded by this callback.
        if (allChannels.isEmpty() && !loadingChannels) {
            Log.d("GuideActivity", "Red restaurada, reintentando carga de canales...");
            loadChannels();
        }
    }

    /**
     * Reads "stream_cache.json" from the app files directory and returns the entry for the given
     * channel name as stream options. Any read or parse failure, or a missing or empty file, gives
     * `CollectionsKt.emptyList()`.
     */
    public final List loadCachedStreamOptions(String canal) {
        try {
            File cacheFile = new File(getFilesDir(), "stream_cache.json");
            // A zero-length file is treated like a missing one.
            if (cacheFile.exists() && cacheFile.length() != 0L) {
                JSONObject entrada = new JSONObject(FilesKt.readText(cacheFile, Charsets.UTF_8)).optJSONObject(canal);
                JSONArray opcionesDinamicas = entrada != null ? entrada.optJSONArray("dynamic_options") : null;
                ArrayList opciones = new ArrayList<>();
                if (opcionesDinamicas != null) {
                    int length = opcionesDinamicas.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject opt = opcionesDinamicas.getJSONObject(i);
                        JSONObject headersObj = opt.optJSONObject("headers");
                        HashMap headers;
                        if (headersObj != null) {
                            headers = new HashMap<>();
                            Iterator<String> keys = headersObj.keys();
                            while (keys.hasNext()) {
                                String k = keys.next();
                                headers.put(k, headersObj.optString(k));
                            }
                        } else {
                            headers = null;
                        }
                        // A "dynamic_options" entry becomes one option per element: format
                        // defaults to "hls", resolution comes from "res", and a "headers" object
                        // becomes a string map. Without headers the map is null.
                        opciones.add(new StreamOption(Objects.requireNonNull(opt.optString("format", "hls")),
                                opt.optString("url"), null, null, opt.optString("res"), null, headers, null,
                                null));
                    }
                } else {
                    // Without "dynamic_options", a single non-empty "url" becomes one HLS option.
                    // An empty or missing entry gives an empty list.
                    String url = entrada != null ? entrada.optString("url") : null;
                    if (url == null) {
                        url = "";
                    }
                    if (url.length() > 0) {
                        opciones.add(new StreamOption("hls", url, null, null, null, null));
                    }
                }
                return opciones;
            }
        } catch (Exception e) {
            // Missing or corrupt cache: no cached options.
        }
        return CollectionsKt.emptyList();
    }

    public final void updateMenuState() {
        boolean loading = loadingChannels;
        MenuItem searchItem = searchMenuItem;
        if (searchItem != null) {
            // Search is hidden while loading, in favourites mode (which clears the query) and on
            // TV, where the side menu provides it.
            searchItem.setVisible(!loading && !favoritesOnly && !isTvMode());
        }
        MenuItem searchItem2 = searchMenuItem;
        // While the search view is expanded, favourites, VOD and settings stay hidden, matching
        // `setSearchExpanded`.
        boolean searchExpanded = searchItem2 != null && searchItem2.isActionViewExpanded();
        MenuItem favoritesItem = favoritesMenuItem;
        if (favoritesItem != null) {
            favoritesItem.setVisible(!loading && !searchExpanded && !isTvMode());
        }
        MenuItem vodItem = vodMenuItem;
        if (vodItem != null) {
            vodItem.setVisible(!loading && !searchExpanded && !isTvMode());
        }
        MenuItem settingsItem = settingsMenuItem;
        if (settingsItem != null) {
            settingsItem.setVisible(!loading && !searchExpanded && !isTvMode());
        }
        // On TV the side menu is hidden during a load, which keeps focus away from it until rows
        // exist.
        if (isTvMode()) {
            View sideMenu = findViewById(org.quarerix.app.R.id.guide_side_menu);
            if (sideMenu != null) {
                sideMenu.setVisibility(loading ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Adds TV-only D-pad handling on key-down: zap mode over programmes, entering zap mode with
     * right, and focus moves between the grid and the side menu. Key-up events and non-TV devices
     * go straight to the default dispatch.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled, so a key press is acted on once, not again on release.
        if (isTvMode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (zapMode) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    clearHighlight();
                    zapMode = false;
                    int position = selectedIndex;
                    recycler.post(new GuideTask(this, position, 0));
                    return true;
                }
                // Up/down change rows and left/right change programmes. Centre and Enter fall
                // through to the detail code, and any other key gets default handling.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        moveChannelSelection(-1);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        moveChannelSelection(1);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        moveEventSelection(-1);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        moveEventSelection(1);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        break;
                    default:
                        return super.dispatchKeyEvent(event);
                }
                // Centre or Enter opens the detail of the highlighted programme.
                GuideGridAdapter adapter = channelAdapter();
                if (adapter != null) {
                    GuideRow fila = (GuideRow) CollectionsKt.getOrNull(adapter.rows, selectedIndex);
                    if (fila != null) {
                        Event evento = currentEvent;
                        if (evento != null) {
                            showEventDetail(fila, evento);
                            return true;
                        }
                    }
                }
                // Centre or Enter is consumed even when no programme is highlighted.
                return true;
            }

            // Right on the grid is always consumed, even when the row has no programmes, so focus
            // never leaves the grid sideways.
            if (recycler.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Enter zap mode on the programme airing now in the focused row.
                GuideGridAdapter adapter = channelAdapter();
                if (adapter != null) {
                    View focusedRow = recycler.findFocus();
                    if (focusedRow != null) {
                        View itemView = recycler.findContainingItemView(focusedRow);
                        RecyclerView.ViewHolder holder = itemView == null ? null : recycler.getChildViewHolder(itemView);
                        int position = holder != null ? holder.getBindingAdapterPosition() : -1;
                        if (position != -1) {
                            GuideRow fila = (GuideRow) CollectionsKt.getOrNull(adapter.rows, position);
                            if (fila != null) {
                                List eventos = CollectionsKt.sortedWith(fila.events, Comparator.comparingLong(Event::getHi));
                                if (!eventos.isEmpty()) {
                                    // Starts on the programme airing now, using the same half-open
                                    // time test as elsewhere. If none is airing, the first entry
                                    // given by `CollectionsKt.first` is used.
                                    long ahora = System.currentTimeMillis() / 1000L;
                                    Event ev = null;
                                    for (Object o : eventos) {
                                        Event candidate = (Event) o;
                                        if (ahora < candidate.getHf() && candidate.getHi() <= ahora) {
                                            ev = candidate;
                                            break;
                                        }
                                    }
                                    // The highlight starts here; `highlightEvent` and
                                    // `scrollToEvent` below make it visible.
                                    if (ev == null) {
                                        ev = (Event) CollectionsKt.first(eventos);
                                    }
                                    zapMode = true;
                                    selectedIndex = position;
                                    currentEvent = ev;
                                    highlightEvent();
                                    scrollToEvent(ev);
                                    return true;
                                }
                            }
                        }
                    }
                }
                return true;
            }

            if (recycler.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Move focus to the first visible side menu button that accepts it.
                List ids = CollectionsKt.listOf(new Integer[]{org.quarerix.app.R.id.guide_side_search,
                        org.quarerix.app.R.id.guide_side_favorites, org.quarerix.app.R.id.guide_side_vod,
                        org.quarerix.app.R.id.guide_side_settings});
                // Candidates are the side search, favourites, VOD and settings views in that
                // order. The loop stops at the first visible one that accepts focus.
                for (Object id : ids) {
                    View candidate = findViewById((Integer) id);
                    if (candidate != null && candidate.getVisibility() == View.VISIBLE && candidate.requestFocus()) {
                        break;
                    }
                }
                // Consumed even when no side button took focus, so default focus search cannot
                // jump elsewhere.
                return true;
            }

            // Right from any side-menu button returns focus to the grid.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    int id = currentFocus.getId();
                    if (id == org.quarerix.app.R.id.guide_side_search
                            || id == org.quarerix.app.R.id.guide_side_favorites
                            || id == org.quarerix.app.R.id.guide_side_vod
                            || id == org.quarerix.app.R.id.guide_side_settings) {
                        recycler.requestFocus();
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows the parental item only off TV, when `ParentalPrefs.isEnabled` allows it and search is not expanded. Its
     * title follows `ParentalPrefs.isLocked`. A null argument means "read the expanded state from the search item".
     */
    public final void updateParentalMenu(Boolean searchExpandedOverride) {
        MenuItem parentalItem = parentalMenuItem;
        if (parentalItem != null) {
            // Availability is computed once and reused both for visibility and for the settings
            // item's placement.
            boolean available = !isTvMode() && ParentalPrefs.isEnabled(this);
            boolean searchExpanded;
            if (searchExpandedOverride != null) {
                searchExpanded = searchExpandedOverride;
            } else {
                MenuItem searchItem = searchMenuItem;
                searchExpanded = searchItem != null && searchItem.isActionViewExpanded();
            }
            parentalItem.setVisible(available && !searchExpanded);
            parentalItem.setTitle(getString(ParentalPrefs.isLocked(this) ? org.quarerix.app.R.string.parental_menu_unlock
                    : org.quarerix.app.R.string.parental_menu_lock));
            // Settings is always shown as an action while parental is unavailable, and moves to
            // the overflow when parental appears, making room in the toolbar. It changes only on
            // transitions.
            if (available != parentalMenuShown) {
                parentalMenuShown = available;
                MenuItem settingsItem = settingsMenuItem;
                if (settingsItem != null) {
                    settingsItem.setShowAsAction(!available ? MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }
        }
    }

    /**
     * Sets the overlay heart from the same "category|name" or bare-name test used for filtering;
     * with no current channel it shows the outline.
     */
    public final void updateFavoriteButton() {
        ChannelModel channel = currentChannel;
        boolean favorite = false;
        if (channel != null) {
            Set favs = getFavoriteKeys();
            String category = channel.getCategory();
            favorite = favs.contains((category == null ? "" : category) + "|" + channel.getName())
                    || favs.contains(channel.getName());
        }
        favoriteButton.setImageResource(favorite ? org.quarerix.app.R.drawable.baseline_favorite_24
                : org.quarerix.app.R.drawable.baseline_favorite_border_24);
    }

    /**
     * Syncs the favourites icon in the toolbar and, on TV, the side button with `favoritesOnly`.
     */
    public final void updateFavoriteMenuIcon() {
        MenuItem favoritesItem = favoritesMenuItem;
        if (favoritesItem != null) {
            favoritesItem.setIcon(favoritesOnly ? org.quarerix.app.R.drawable.baseline_favorite_24
                    : org.quarerix.app.R.drawable.baseline_favorite_border_24);
        }
        if (isTvMode()) {
            View view = findViewById(org.quarerix.app.R.id.guide_side_favorites);
            ImageView sideButton = view instanceof ImageButton ? (ImageButton) view : null;
            if (sideButton != null) {
                sideButton.setImageResource(favoritesOnly ? org.quarerix.app.R.drawable.baseline_favorite_24
                        : org.quarerix.app.R.drawable.baseline_favorite_border_24);
            }
        }
        // Menu visibility depends on `favoritesOnly` (search is hidden in that mode), so it is
        // refreshed together with the icon.
        updateMenuState();
    }

    /**
     * Starts the grid build on a background thread, or shows the empty state when there are no
     * channels.
     */
    public final void renderGrid() {
        if (allChannels.isEmpty()) {
            showEmptyState();
            return;
        }
        // The lists are read into locals on the UI thread, so the thread works on these references
        // even if the fields are reassigned later.
        List channels = allChannels;
        List groups = channelGroups;
        Log.d("DIAG_CANALES", "pintarParrilla: arranca con " + channels.size() + " canales");
        new Thread(new GuideRowsBuilder(15, groups, channels, this)).start();
    }

    /**
     * Fills the TV "now playing" panel for a channel: its name, the programme airing now, its
     * times, a shortened description and a progress bar. While `programLoading` is set, only the
     * skeleton shows.
     */
    public final void showCurrentProgram(ChannelModel channel) {
        View content = findViewById(org.quarerix.app.R.id.guide_current_program_content);
        View skeleton = findViewById(org.quarerix.app.R.id.guide_current_program_skeleton);
        // Until programme data arrives, the skeleton is shown and nothing else is touched.
        if (programLoading) {
            content.setVisibility(View.GONE);
            skeleton.setVisibility(View.VISIBLE);
            return;
        }
        skeleton.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        TextView channelView = (TextView) findViewById(org.quarerix.app.R.id.guide_current_program_channel);
        TextView titleView = (TextView) findViewById(org.quarerix.app.R.id.guide_current_program_title);
        TextView timeView = (TextView) findViewById(org.quarerix.app.R.id.guide_current_program_time);
        TextView descriptionView = (TextView) findViewById(org.quarerix.app.R.id.guide_current_program_description);
        ProgressBar progressBar = (ProgressBar) findViewById(org.quarerix.app.R.id.guide_current_program_progress);
        channelView.setText(StringsKt.trim((CharSequence) channel.getName()).toString());
        long now = System.currentTimeMillis() / 1000L;

        // The row is searched in the full `channelRows`, not the filtered list, so the panel works
        // even when the channel is hidden by a filter.
        GuideRow row = null;
        for (Object item : channelRows) {
            GuideRow candidate = (GuideRow) item;
            if (Objects.equals(candidate.channel.getName(), channel.getName())) {
                row = candidate;
                break;
            }
        }
        Event current = null;
        if (row != null) {
            for (Object item : row.events) {
                Event candidate = (Event) item;
                // The same half-open test as the grid: a programme ending at `now` is already
                // over.
                if (now < candidate.getHf() && candidate.getHi() <= now) {
                    current = candidate;
                    break;
                }
            }
        }

        if (current == null) {
            titleView.setText(getString(org.quarerix.app.R.string.epg_no_info));
            timeView.setText("");
            descriptionView.setText("");
            progressBar.setProgress(0);
            return;
        }
        // Event times are epoch seconds; they are multiplied by 1000 to build `Date` values.
        DateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        titleView.setText(StringsKt.trim((CharSequence) Html.fromHtml(current.getT(), 63).toString()).toString());
        timeView.setText(format.format(new Date(current.getHi() * 1000L)) + " - "
                + format.format(new Date(current.getHf() * 1000L)));
        String details = current.getD();
        String description;
        if (details != null) {
            // Drop a leading "(...)" and everything from the first "· Label: value" block on.
            String text = Html.fromHtml(details, Html.FROM_HTML_MODE_COMPACT).toString();
            // The lazy pattern stops at the first `)`, so for "(12) Title text · Cast: someone"
            // only "(12)" is removed before the label cut leaves "Title text".
            String withoutPrefix = Pattern.compile("^\\(.*?\\)").matcher(text).replaceFirst("");
            String trimmed = StringsKt.trim((CharSequence) withoutPrefix).toString();
            Matcher match = INFO_LABEL_PATTERN.matcher(trimmed);
            Integer cut;
            if (match.find()) {
                cut = match.start();
            } else {
                cut = null;
            }
            // With no label block, the whole trimmed text is kept.
            description = StringsKt.trim((CharSequence) (cut != null ? trimmed.substring(0, cut.intValue()) : trimmed)).toString();
        } else {
            description = null;
        }
        descriptionView.setText(description != null ? description : "");
        // Elapsed fraction of the programme passed through `RangesKt.coerceIn` with bounds 0 and 1, then scaled
        // to 0 to 100. For a programme from 1000 to 4600 at now = 1900: 900 / 3600 = 0.25, giving
        // 25.
        progressBar.setProgress((int) (RangesKt.coerceIn((float) (now - current.getHi()) / (current.getHf() - current.getHi()),
                0.0F, 1.0F) * 100.0F));
    }

    /**
     * Called after the parental state changes. It stops playback if the current channel is now
     * blocked, then refilters.
     */
    public final void refreshAfterParental() {
        updateParentalMenu(null);
        ChannelModel channel = currentChannel;
        // Clearing the current channel lets the `applyFilters` below auto-select the first allowed
        // row.
        if (channel != null && ParentalPrefs.isBlocked(this, channel)) {
            GuideMiniPlayer player = miniPlayer;
            if (player != null) {
                player.release();
            }
            currentChannel = null;
            currentChannelName = null;
            uiHandler.removeCallbacks(hideOverlayTask);
            playerOverlay.setVisibility(View.GONE);
        }
        // Rows blocked by `ParentalPrefs.isBlocked` disappear here, and previously blocked ones come back.
        applyFilters();
    }

    /**
     * Plays a direct HLS, DASH or other stream in the media3 mini player. Each call builds a new
     * player with browser-like request headers, per-host Referer/Origin values and the caller's
     * headers, then chooses a MIME type from the format or the URL.
     */
    public final void playDirectStream(String url, String format, HashMap headers) {
        // Mask 6 stops YouTube and blanks the web view; the mini player is reset below by
        // `minPlayer.release()`.
        stopPlayers(6, this);
        View playerView = findViewById(org.quarerix.app.R.id.guide_player);
        showPlayerView(playerView, url, format, headers, null);
        GuideMiniPlayer minPlayer = miniPlayer;
        if (minPlayer != null) {
            ChannelModel channel = currentChannel;
            String channelName = channel != null ? channel.getName() : null;
            ChannelModel channel2 = currentChannel;
            String channelLogo = channel2 != null ? channel2.getLogo() : null;
            // The previous player is released through `minPlayer.release()`, and its name, logo and `errorReported`
            // flag are reset before the new player is built.
            GuideActivity activity = minPlayer.activity;
            minPlayer.release();
            minPlayer.channelName = channelName;
            minPlayer.channelLogo = channelLogo;
            minPlayer.errorReported = false;

            // A desktop-browser User-Agent is the default; a caller header named User-Agent can
            // replace it below.
            DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
            DataSource.Factory dataSourceFactory = httpFactory;
            httpFactory.setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
            httpFactory.setAllowCrossProtocolRedirects(true);

            LinkedHashMap baseHeaders = new LinkedHashMap<>(MapsKt.mapCapacity(1));
            MapsKt.putAll(baseHeaders, new Pair[]{new Pair("Accept", "*/*")});

            // Some broadcasters only serve their streams with their own site as referer.
            if (StringsKt.contains(url, "mediasetinfinity.es", false)) {
                baseHeaders.put("Referer", "https://www.mediasetinfinity.es/");
                baseHeaders.put("Origin", "https://www.mediasetinfinity.es");
            } else if (StringsKt.contains(url, "mediaset.es", false) || StringsKt.contains(url, "mitele.es", false)) {
                baseHeaders.put("Referer", "https://www.mitele.es/");
                baseHeaders.put("Origin", "https://www.mitele.es");
            } else if (StringsKt.contains(url, "atresplayer.com", false) || StringsKt.contains(url, "atresmedia.com", false)) {
                baseHeaders.put("Referer", "https://www.atresplayer.com/");
                baseHeaders.put("Origin", "https://www.atresplayer.com");
            } else if (StringsKt.contains(url, "rtpa.watchity.net", false) || StringsKt.contains(url, "cdn-rtpa", false)) {
                baseHeaders.put("Referer", "https://www.rtpa.es/");
                baseHeaders.put("Origin", "https://www.rtpa.es");
            } else if (StringsKt.contains(url, "aurora.enhanced.live", false)) {
                baseHeaders.put("Referer", "https://dmax.marca.com/");
                baseHeaders.put("Origin", "https://dmax.marca.com");
            }

            // Caller headers are applied last, so they override the defaults and the host-based
            // Referer/Origin. A header for which `StringsKt.equals` matches "User-Agent" is routed to the
            // factory's agent setting instead.
            if (headers != null) {
                for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                    String k = (String) entry.getKey();
                    String v = (String) entry.getValue();
                    // Headers are applied in map order, so when two entries both match
                    // "User-Agent", the last one wins.
                    if (StringsKt.equals(k, "User-Agent", true)) {
                        httpFactory.setUserAgent(v);
                        continue;
                    }
                    baseHeaders.put(k, v);
                }
            }
            httpFactory.setDefaultRequestProperties(baseHeaders);

            // Only URLs with a non-empty encoded query get the extra `ResolvingDataSource` layer, built with the
            // URL's host and that query.
            Uri streamUri = Uri.parse(url);
            String query = streamUri.getEncodedQuery();
            if (query != null && query.length() != 0) {
                String host = streamUri.getHost();
                dataSourceFactory = new ResolvingDataSource.Factory(dataSourceFactory, new QueryModifier(host, 6, query));
            }

            // On leanback (TV) devices, the track-selector parameters are rebuilt to force the highest supported bitrate;
            // other devices go through `VideoQualitySetting.apply` instead.
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(activity);
            if (activity.getPackageManager().hasSystemFeature("android.software.leanback")) {
                DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
                DefaultTrackSelector.Parameters.Builder parametersBuilder = parameters.buildUpon();
                parametersBuilder.setForceHighestSupportedBitrate(true);
                trackSelector.setParameters(parametersBuilder.build());
            } else {
                VideoQualitySetting.apply(trackSelector, activity);
            }
            ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(activity);
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(activity);
            renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
            playerBuilder.setRenderersFactory(renderersFactory);
            playerBuilder.setTrackSelector(trackSelector);
            playerBuilder.setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory));
            ExoPlayer exoPlayer = playerBuilder.build();
            // The new player starts silent when the mini player's `muted` flag (the mute-at-startup
            // preference) is set.
            exoPlayer.setVolume(minPlayer.muted ? 0.0F : 1.0F);
            minPlayer.exoPlayer = exoPlayer;
            minPlayer.playerView.setPlayer(exoPlayer);
            GuideMedia.applyAudio(activity, exoPlayer);
            MiniPlayerListener listener = new MiniPlayerListener(minPlayer, exoPlayer, url);
            exoPlayer.addListener(listener);

            // The format is checked first, then the URL: "hls", "m3u8" or a URL containing ".m3u8"
            // gives HLS, and "dash", "mpd" or ".mpd" gives DASH. A null format with a URL such as
            // ".../index.m3u8?token" is still played as HLS.
            String lowerFormat = format != null ? format.toLowerCase(Locale.ROOT) : "";
            String mime = null;
            if (lowerFormat.equals("hls") || lowerFormat.equals("m3u8") || StringsKt.contains(url, ".m3u8", false)) {
                mime = "application/x-mpegURL";
            } else if (lowerFormat.equals("dash") || lowerFormat.equals("mpd") || StringsKt.contains(url, ".mpd", false)) {
                mime = "application/dash+xml";
            }
            // "auto" without a hint in the URL is treated as HLS; other formats such as "video"
            // keep a null MIME type.
            if (mime == null && (format != null ? format : "").equalsIgnoreCase("auto")) {
                mime = "application/x-mpegURL";
            }
            minPlayer.mimeType = mime;
            minPlayer.play(exoPlayer, url, mime);
        }
    }

    /**
     * Loads a "stream" URL in the web view and shows it in place of the other players.
     */
    public final void applyWebStream(String url) {
        // Mask 3 stops the mini player and the YouTube player; the web view is reused, and the new
        // page replaces its contents.
        stopPlayers(3, this);
        showPlayerView(webPlayer, url, "stream", null, null);
        playerProgress.setVisibility(View.GONE);
        WebSettings settings = webPlayer.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pages are loaded with JavaScript, DOM storage and mixed HTTP/HTTPS content enabled.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webPlayer.setBackgroundColor(Color.BLACK);
        webPlayer.loadUrl(url);
    }

    /**
     * Plays a YouTube URL in the embedded player. It looks for a video id first (`v=`, short link,
     * `/live/`). Without one, it resolves a channel id or a handle path on a background thread,
     * tagged with the current selection id.
     */
    public final void playYoutubeUrl(String url) {
        // Mask 5 stops the mini player and blanks the web view before the YouTube view is shown.
        stopPlayers(5, this);
        String videoId;
        // The first pattern that matches wins; a URL with both `v=` and `/live/` uses the `v=` id.
        Matcher match = YT_VIDEO_ID.matcher(url);
        if (match.find()) {
            videoId = match.group(1);
        } else {
            Matcher shortMatch = YT_SHORT_ID.matcher(url);
            if (shortMatch.find()) {
                videoId = shortMatch.group(1);
            } else {
                Matcher liveMatch = YT_LIVE_ID.matcher(url);
                if (liveMatch.find()) {
                    videoId = liveMatch.group(1);
                } else {
                    videoId = null;
                }
            }
        }
        // The YouTube view is shown even without a video id, so the overlay and fullscreen state
        // point at it while the channel lookup runs.
        showPlayerView(youtubePlayer, url, "youtube", null, videoId);
        playerProgress.setVisibility(View.GONE);
        // A direct id is cued straight away, or kept until the player is ready.
        if (videoId != null) {
            playYoutubeVideo(videoId);
            return;
        }

        // No video id: resolve the channel's current live stream in the background.
        Matcher channelMatch = YT_CHANNEL_ID.matcher(url);
        String channelId = channelMatch.find() ? channelMatch.group(1) : null;
        String channelUrl = null;
        if (channelId == null) {
            Matcher userMatch = YT_USER_ID.matcher(url);
            if (userMatch.find()) {
                String path = userMatch.group(1);
                if (path != null) {
                    String firstSegment = StringsKt.substringBefore(path, '/', path).toLowerCase(Locale.ROOT);
                    // Handles starting with `@` are always accepted; other paths are rejected when
                    // their lowercased first segment is reserved. A URL such as
                    // `youtube.com/watch` without `v=` yields "watch" and ends in the error below.
                    if (StringsKt.startsWith(path, "@", false) || !YOUTUBE_RESERVED_PATHS.contains(firstSegment)) {
                        channelUrl = "https://www.youtube.com/".concat(path);
                    }
                }
            }
        }
        // Nothing identifies a video or channel, so the error is shown for the current selection.
        if (channelId == null && channelUrl == null) {
            showPlaybackError(channelSelectionId);
            return;
        }
        // The selection id is captured before the thread starts, so a result arriving after the
        // user has switched channels can be recognised as stale.
        int selection = channelSelectionId;
        playerProgress.setVisibility(View.VISIBLE);
        new Thread(new YoutubeLiveLookup(channelId, channelUrl, this, selection, 1)).start();
    }

    /**
     * Starts playback of a channel. It picks one option by a fixed priority: `dmaxOption`, a `AtresLiveOptions`
     * resolver, a fetched-and-parsed page (geturl/posturl or a .js/.json URL), a `mediasetLiveUrl`
     * page, a direct stream, YouTube, then a plain web stream. The first four, and a channel with
     * only a web page, go through the view model; the rest play here.
     */
    public final void selectChannel(ChannelModel channel) {
        // Incremented first, so any in-flight result from the previously selected channel is
        // recognised as stale.
        channelSelectionId++;
        currentChannel = channel;
        currentChannelName = channel.getName();
        if (isTvMode()) {
            showCurrentProgram(channel);
        }
        GuideGridAdapter adapter = channelAdapter();
        if (adapter != null) {
            adapter.markPlaying(channel.getName());
        }
        playerHintView.setVisibility(View.GONE);
        // Mask 7 stops every player before a new source is chosen; the mini player is also reset
        // just below.
        stopPlayers(7, this);
        playerContainer.setVisibility(View.VISIBLE);
        hidePlayerError();
        playerProgress.setVisibility(View.VISIBLE);
        GuideMiniPlayer player = miniPlayer;
        if (player != null) {
            player.release();
        }

        List<StreamOption> options = channel.getOptions();

        // Matches when an option's format is "dmax", or when the channel's web page contains the
        // marked host and the option's format is "stream". The first option to match is taken.
        StreamOption dmaxOption = null;
        for (StreamOption option : options) {
            if (StringsKt.equals(option.getFormat(), "dmax", true)) {
                dmaxOption = option;
                break;
            }
            String web = channel.getWeb();
            if (web != null && StringsKt.contains(web, "dmax.marca.com", false) && StringsKt.equals(option.getFormat(), "stream", true)) {
                dmaxOption = option;
                break;
            }
        }

        // The first option accepted by `AtresLiveOptions.handles`, given its format and URL.
        StreamOption resolverOption = null;
        for (StreamOption option : options) {
            if (AtresLiveOptions.handles(option.getFormat(), option.getUrl())) {
                resolverOption = option;
                break;
            }
        }

        // Options whose URL has to be fetched and parsed (geturl/posturl or a .js/.json source).
        StreamOption scraperOption = null;
        for (StreamOption option : options) {
            List scraperFormats = CollectionsKt.listOf(new String[]{"geturl", "posturl"});
            String format = option.getFormat();
            String lowerFormat = format != null ? format.toLowerCase(Locale.ROOT) : null;
            if (CollectionsKt.contains(scraperFormats, lowerFormat)) {
                scraperOption = option;
                break;
            }
            String url = option.getUrl();
            String path = null;
            if (url != null) {
                String trimmed = StringsKt.trim((CharSequence) url).toString();
                if (trimmed.length() > 0) {
                    path = StringsKt.substringBefore(StringsKt.substringBefore(trimmed, '?', trimmed), '#', StringsKt.substringBefore(trimmed, '?', trimmed)).toLowerCase(Locale.ROOT);
                }
            }
            if (path != null && (path.endsWith(".js") || path.endsWith(".json"))) {
                scraperOption = option;
                break;
            }
        }

        // The first option whose trimmed URL `mediasetLiveUrl` accepts; that trimmed URL is what
        // the view model receives.
        String mediasetUrl = null;
        for (StreamOption option : options) {
            String candidate = mediasetLiveUrl(option.getUrl());
            if (candidate != null) {
                mediasetUrl = candidate;
                break;
            }
        }

        // Finds the option behind that URL only for `selectedStream`; playback uses `mediasetUrl`
        // itself.
        StreamOption mediasetOption = null;
        for (StreamOption option : options) {
            String candidate = mediasetLiveUrl(option.getUrl());
            if (mediasetUrl != null && Objects.equals(candidate, mediasetUrl)) {
                mediasetOption = option;
                break;
            }
        }

        // Direct means `streamType` returns a player kind; an option with an empty URL never
        // qualifies.
        StreamOption directOption = null;
        for (StreamOption option : options) {
            if (streamType(option) != null) {
                directOption = option;
                break;
            }
        }

        // An empty web string counts as none, which matters for the options-empty branch below.
        String web = channel.getWeb();
        if (web == null || web.length() <= 0) {
            web = null;
        }

        StreamOption youtubeOption = null;
        for (StreamOption option : options) {
            String format = option.getFormat();
            String lowerFormat = format != null ? format.toLowerCase(Locale.ROOT) : "";
            String url = option.getUrl();
            if (url == null) {
                url = "";
            }
            if (lowerFormat.equals("youtube") || StringsKt.contains(url, "youtube.com", false) || StringsKt.contains(url, "youtu.be", false)) {
                youtubeOption = option;
                break;
            }
        }

        StreamOption webStreamOption = null;
        for (StreamOption option : options) {
            String format = option.getFormat();
            String lowerFormat = format != null ? format.toLowerCase(Locale.ROOT) : null;
            if (Objects.equals(lowerFormat, "stream")) {
                String url = option.getUrl();
                if (url != null && url.length() != 0) {
                    webStreamOption = option;
                    break;
                }
            }
        }

        // The priority is fixed. A channel with both an HLS option and a YouTube option plays the
        // HLS one; YouTube is chosen only when no earlier category matched.
        StreamOption chosen;
        if (dmaxOption != null) {
            chosen = dmaxOption;
        } else if (resolverOption != null) {
            chosen = resolverOption;
        } else if (scraperOption != null) {
            chosen = scraperOption;
        } else if (mediasetOption != null) {
            chosen = mediasetOption;
        } else if (directOption != null) {
            chosen = directOption;
        } else if (youtubeOption != null) {
            chosen = youtubeOption;
        } else {
            chosen = webStreamOption;
        }
        // Recorded even when playback goes through the view model.
        selectedStream = chosen;

        // Every view-model path binds a fresh observer before starting the request, so its result
        // is tagged with this selection. A dmax option with no URL sends "1".
        if (dmaxOption != null) {
            bindViewModel();
            String url = dmaxOption.getUrl();
            viewModel.fetchDmaxStream(channel.getName(), url == null ? "1" : url);
            return;
        }
        if (resolverOption != null) {
            bindViewModel();
            String resolved = AtresLiveOptions.resolverUrl(resolverOption.getFormat(), resolverOption.getUrl());
            viewModel.g(channel.getName(), resolved != null ? resolved : "", web);
            return;
        }
        if (scraperOption != null) {
            bindViewModel();
            String postdata;
            // A posturl request always gets a non-null body, "" when none is set; a geturl request
            // passes the option's postdata as it is, possibly null.
            if (StringsKt.equals(scraperOption.getFormat(), "posturl", true)) {
                postdata = scraperOption.getPostdata();
                if (postdata == null) {
                    postdata = "";
                }
            } else {
                postdata = scraperOption.getPostdata();
            }
            String url = scraperOption.getUrl();
            viewModel.i(channel.getName(), url == null ? "" : url, scraperOption.getPatron(),
                    scraperOption.getHeaders(), postdata);
            return;
        }
        if (mediasetUrl != null) {
            bindViewModel();
            viewModel.fetchStream(channel.getName(), mediasetUrl);
            return;
        }
        if (directOption != null) {
            String url = directOption.getUrl();
            playDirectStream(url, streamType(directOption), directOption.getHeaders());
            return;
        }
        // A channel with no options but a web page is sent through the same view-model call as a
        // live page. A channel that has options never reaches this branch.
        if (options.isEmpty() && web != null) {
            bindViewModel();
            viewModel.fetchStream(channel.getName(), web);
            return;
        }
        // Reached only when no direct option exists; it applies the same test as `youtubeOption`.
        if (firstYoutubeUrl(options) != null) {
            playYoutubeUrl(firstYoutubeUrl(options));
            return;
        }
        if (firstDirectStreamUrl(options) != null) {
            applyWebStream(firstDirectStreamUrl(options));
            return;
        }
        // No option could be played, so the error for this selection is shown.
        showPlaybackError(channelSelectionId);
    }

    /** Returns the trimmed URL when it is a Mediaset / Mitele live ("/directo/") page, else null. */
    private static String mediasetLiveUrl(String url) {
        if (url != null) {
            String trimmed = StringsKt.trim((CharSequence) url).toString();
            if (trimmed.length() > 0
                    && (StringsKt.contains(trimmed, "mediasetinfinity.es", true) || StringsKt.contains(trimmed, "mitele.es", true))
                    && StringsKt.contains(trimmed, "/directo/", true)) {
                return trimmed;
            }
        }
        return null;
    }

    /**
     * Ends the loading state: it cancels the timeout, restores the menus, stops the skeleton, and
     * shows the empty text with a retry button instead of the grid.
     */
    public final void showEmptyState() {
        loadingChannels = false;
        GuideTask timeout = loadTimeoutTask;
        if (timeout != null) {
            loadHandler.removeCallbacks(timeout);
        }
        updateMenuState();
        stopLoadingAnimation();
        recycler.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        emptyFavoritesView.setVisibility(View.GONE);
        emptyText.setText(getString(org.quarerix.app.R.string.guide_empty));
        emptyText.setVisibility(View.VISIBLE);
        emptyRetryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Recreates the activity when the orientation differs from the one it started in.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Entering or leaving picture-in-picture also reports a configuration change; returning
        // early keeps the activity, and its playback, from being recreated then.
        if (Build.VERSION.SDK_INT >= 24 && isInPictureInPictureMode()) {
            return;
        }
        // Comparing with the start-up orientation, not the previous configuration, means a
        // rotation there and back before this call does not recreate.
        if (configuration.orientation != initialOrientation) {
            recreate();
        }
    }

    /**
     * Builds the screen: time-change receiver, restored or saved filters, timeline, toolbar,
     * YouTube player, mini player and playback monitor. It ends by starting the first channel
     * load.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        GuideReloadRequest.clear();
        setContentView(org.quarerix.app.R.layout.activity_guide);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.TIME_SET");
        filter.addAction("android.intent.action.TIMEZONE_CHANGED");
        ContextCompat.registerReceiver(this, timeChangeReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Restores the current channel name, favourites flag, categories, search text and
        // horizontal offset, using the keys written by `onSaveInstanceState`.
        if (bundle != null) {
            pendingChannelName = bundle.getString("canal_en_curso");
            if (bundle.containsKey("filtro_favoritos")) {
                favoritesOnlyPreference = bundle.getBoolean("filtro_favoritos");
            }
            ArrayList<String> categories = bundle.getStringArrayList("filtro_categorias");
            categoryFilter = new LinkedHashSet<>(categories == null ? new ArrayList<String>() : categories);
            searchQuery = bundle.getString("busqueda_guardada", "");
            pendingHorizontalScroll = bundle.getInt("scroll_horizontal", -1);
        } else {
            // On a fresh start, the categories come from the persisted
            // "filter_categories_selected" set instead.
            SharedPreferences prefs = getSharedPreferences(getString(org.quarerix.app.R.string.shared_prefs_favorites), 0);
            Set defaultCategories = SetsKt.emptySet();
            Set<String> saved = prefs.getStringSet("filter_categories_selected", defaultCategories);
            categoryFilter = new LinkedHashSet<>(saved != null ? saved : defaultCategories);
        }
        // Keep the screen on.
        getWindow().addFlags(128);
        // Recorded for `onConfigurationChanged`, which recreates the activity when the orientation
        // differs from this value.
        initialOrientation = getResources().getConfiguration().orientation;
        timeGeometry = new GuideTimeline(this);
        GuideScrollSync scroll = timelineScroll;
        // The timeline scroller is told whether it runs in TV mode before any view is attached to
        // it.
        scroll.tvMode = isTvMode();
        recycler = (RecyclerView) findViewById(org.quarerix.app.R.id.guide_recycler);
        hoursScroll = (HorizontalScrollView) findViewById(org.quarerix.app.R.id.guide_hours_scroll);
        hoursScroll.setFocusable(false);
        hoursScroll.setFocusableInTouchMode(false);
        hoursScroll.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        nowLine = findViewById(org.quarerix.app.R.id.guide_now_line);
        nowDot = findViewById(org.quarerix.app.R.id.guide_now_dot);
        loadingProgress = (ProgressBar) findViewById(org.quarerix.app.R.id.guide_progress);
        emptyText = (TextView) findViewById(org.quarerix.app.R.id.guide_empty);
        emptyRetryButton = (Button) findViewById(org.quarerix.app.R.id.guide_empty_retry);
        emptyRetryButton.setOnClickListener(new GuideClickListener(7, this));
        emptyFavoritesView = findViewById(org.quarerix.app.R.id.guide_empty_favorites);
        trashZone = findViewById(org.quarerix.app.R.id.guide_trash_drop_zone);
        Toolbar toolbar = (Toolbar) findViewById(org.quarerix.app.R.id.guide_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // The hours header gets the same `timeGeometry` instance that `applyFilters` hands to the
        // row adapter.
        hoursScroll.addView(new GuideHoursHeader(this, timeGeometry));
        scroll.register(hoursScroll);
        scroll.onScroll = new GuideValueCallback(9, this);
        TextView nowButton = (TextView) findViewById(org.quarerix.app.R.id.guide_now_button);
        nowButton.setText(todayLabel());
        nowButton.setOnClickListener(new GuideClickListener(10, this));
        // Obtained through `ViewModelProvider`, so the view model is scoped to this activity.
        viewModel = new ViewModelProvider(this).get(ChannelStreamViewModel.class);

        playerContainer = (FrameLayout) findViewById(org.quarerix.app.R.id.guide_player_container);
        playerBaseHeight = playerContainer.getLayoutParams().height;
        playerProgress = (ProgressBar) findViewById(org.quarerix.app.R.id.guide_player_progress);
        playerErrorView = (TextView) findViewById(org.quarerix.app.R.id.guide_player_error);
        playerOverlay = (LinearLayout) findViewById(org.quarerix.app.R.id.guide_player_overlay);
        playerHintView = (TextView) findViewById(org.quarerix.app.R.id.guide_player_hint);
        emissionsButton = (ImageButton) findViewById(org.quarerix.app.R.id.guide_player_emissions);
        catchupButton = (ImageButton) findViewById(org.quarerix.app.R.id.guide_player_catchup);
        favoriteButton = (ImageButton) findViewById(org.quarerix.app.R.id.guide_player_favorite);
        overlayChannelName = (TextView) findViewById(org.quarerix.app.R.id.guide_player_channel_name);
        overlayGroupName = (TextView) findViewById(org.quarerix.app.R.id.guide_player_channel_group);
        youtubePlayer = (YouTubePlayerView) findViewById(org.quarerix.app.R.id.guide_youtube);
        webPlayer = (WebView) findViewById(org.quarerix.app.R.id.guide_webview);
        // Automatic initialization is off, so the player is initialized explicitly just below with
        // options that set "controls" to 0.
        youtubePlayer.setEnableAutomaticInitialization(false);
        getLifecycle().addObserver(youtubePlayer);
        IFramePlayerOptions.Builder optionsBuilder = new IFramePlayerOptions.Builder();
        optionsBuilder.controls(0);
        IFramePlayerOptions playerOptions = optionsBuilder.build();
        youtubePlayer.initialize(new YoutubeInitListener(this, 1), playerOptions);

        findViewById(org.quarerix.app.R.id.guide_player_touch).setOnClickListener(new GuideClickListener(11, this));
        ((ImageButton) findViewById(org.quarerix.app.R.id.guide_player_fullscreen))
                .setOnClickListener(new GuideClickListener(0, this));
        emissionsButton.setOnClickListener(new GuideClickListener(1, this));
        catchupButton.setOnClickListener(new GuideClickListener(2, this));
        favoriteButton.setOnClickListener(new GuideClickListener(3, this));
        playerRetryButton = (Button) findViewById(org.quarerix.app.R.id.guide_player_retry);
        playerRetryButton.setOnClickListener(new GuideClickListener(4, this));

        PlayerView playerView = (PlayerView) findViewById(org.quarerix.app.R.id.guide_player);
        GuideMiniPlayer player = new GuideMiniPlayer(this, playerView);
        // The mute-at-startup preference is stored on the mini player and applied to any existing
        // player. `playDirectStream` applies it to new players, and `onResume` rereads it.
        boolean muteByDefault = player.muted = getSharedPreferences(getString(org.quarerix.app.R.string.shared_prefs_favorites), 0)
                .getBoolean(getString(org.quarerix.app.R.string.mute_mini_player_startup_key), false);
        ExoPlayer exoPlayer = player.exoPlayer;
        if (exoPlayer != null) {
            exoPlayer.setVolume(muteByDefault ? 0.0F : 1.0F);
        }
        player.onPlaying = new GuideValueCallback(0, this);
        player.onFailed = new GuideValueCallback(3, this);
        miniPlayer = player;

        // Created with callbacks into this activity and started immediately; `onDestroy` stops it.
        MiniPlayerWatchdog monitor = new MiniPlayerWatchdog(this, new GuideCallback(5, this), new GuideValueCallback(7, this), new GuideCallback(7, this));
        monitor.start();
        playbackMonitor = monitor;

        playerProgress.setVisibility(View.GONE);
        playerOverlay.setVisibility(View.GONE);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycler.setHasFixedSize(true);
        // On TV, item animations are turned off.
        if (isTvMode()) {
            recycler.setItemAnimator(null);
        }
        if (isTvMode()) {
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(new GuideFocusLogger(this));
        }
        // The first load starts here; later loads come from retry, resume, settings changes or the
        // network callback.
        loadChannels();
    }

    /**
     * Inflates the toolbar menu, keeps references to its items, wires the TV side buttons, adds
     * the category chip inside the search bar, and re-expands search when a query was restored.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(org.quarerix.app.R.menu.guide_menu, menu);
        favoritesMenuItem = menu.findItem(org.quarerix.app.R.id.action_favorites);
        searchMenuItem = menu.findItem(org.quarerix.app.R.id.action_search);
        vodMenuItem = menu.findItem(org.quarerix.app.R.id.action_vod);
        settingsMenuItem = menu.findItem(org.quarerix.app.R.id.action_settings);
        parentalMenuItem = menu.findItem(org.quarerix.app.R.id.action_parental);
        // A freshly inflated menu starts with the settings item as inflated, so the parental
        // tracking restarts from "not shown".
        parentalMenuShown = false;
        updateParentalMenu(null);
        updateFavoriteMenuIcon();
        if (isTvMode()) {
            View sideSearch = findViewById(org.quarerix.app.R.id.guide_side_search);
            if (sideSearch != null) {
                sideSearch.setOnClickListener(new GuideClickListener(5, this));
            }
            View sideFavorites = findViewById(org.quarerix.app.R.id.guide_side_favorites);
            if (sideFavorites != null) {
                sideFavorites.setOnClickListener(new GuideClickListener(6, this));
            }
            View sideVod = findViewById(org.quarerix.app.R.id.guide_side_vod);
            if (sideVod != null) {
                sideVod.setOnClickListener(new GuideClickListener(8, this));
            }
            View sideSettings = findViewById(org.quarerix.app.R.id.guide_side_settings);
            if (sideSettings != null) {
                sideSettings.setOnClickListener(new GuideClickListener(9, this));
            }
        }
        ImageView appIcon = (ImageView) findViewById(org.quarerix.app.R.id.app_icon);
        MenuItem searchItem = searchMenuItem;
        View actionView = searchItem != null ? searchItem.getActionView() : null;
        SearchView searchView = actionView instanceof SearchView ? (SearchView) actionView : null;
        if (searchView != null) {
            searchView.setQueryHint(getString(org.quarerix.app.R.string.main_search_hint));
        }
        if (searchView != null) {
            searchView.setIconifiedByDefault(true);
        }
        if (searchView != null) {
            GuideCallback openFilter = new GuideCallback(0, this);
            ViewGroup searchBar = (LinearLayout) searchView.findViewById(org.quarerix.app.R.id.search_bar);
            if (searchBar != null) {
                // Category filter chip placed inside the search bar.
                float density = getResources().getDisplayMetrics().density;
                TextView chip = new TextView(this);
                chip.setText(getString(org.quarerix.app.R.string.category_filter_chip));
                chip.setTextColor(Color.WHITE);
                chip.setTextSize(13.0F);
                chip.setBackground(getDrawable(org.quarerix.app.R.drawable.bg_category_chip));
                // Padding in pixels from dp: at density 2.0 this gives 20 px horizontal and 12 px
                // vertical. The start margin reuses the vertical value and the end margin the
                // horizontal one.
                int horizontal = (int) (10.0F * density);
                int vertical = (int) (6.0F * density);
                chip.setPadding(horizontal, vertical, horizontal, vertical);
                chip.setContentDescription(getString(org.quarerix.app.R.string.action_filter));
                chip.setOnClickListener(new CallbackClickListener(5, openFilter));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                params.setMarginStart(vertical);
                params.setMarginEnd(horizontal);
                params.gravity = 16;
                searchBar.addView(chip, params);
                categoryChip = chip;
                updateFilterChip();
            }
        }
        MenuItem searchItem2 = searchMenuItem;
        if (searchItem2 != null) {
            searchItem2.setOnActionExpandListener(new SearchExpandListener(appIcon, this));
        }
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
        }
        // A query restored from saved state re-opens the search view with that text and hides the
        // other items.
        if (searchQuery.length() > 0) {
            MenuItem searchItem3 = searchMenuItem;
            if (searchItem3 != null) {
                searchItem3.expandActionView();
            }
            if (searchView != null) {
                searchView.setQuery(searchQuery, false);
            }
            setSearchExpanded(appIcon, this, true);
        }
        updateMenuState();
        return true;
    }

    /**
     * Releases everything started in `onCreate`: the monitor, the pending load timeout, both
     * animators, the mini player and the time-change receiver.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        MiniPlayerWatchdog monitor = playbackMonitor;
        if (monitor != null) {
            monitor.stop();
        }
        playbackMonitor = null;
        GuideTask timeout = loadTimeoutTask;
        if (timeout != null) {
            loadHandler.removeCallbacks(timeout);
        }
        ValueAnimator fade = fadeAnimator;
        if (fade != null) {
            fade.cancel();
        }
        Animator skeleton = skeletonAnimator;
        if (skeleton != null) {
            skeleton.cancel();
        }
        GuideMiniPlayer player = miniPlayer;
        if (player != null) {
            player.release();
        }
        try {
            unregisterReceiver(timeChangeReceiver);
        } catch (Exception e) {
            // Receiver was not registered.
        }
    }

    /**
     * Handles the toolbar items. Settings sets `returningFromSettings` so `onStop` leaves playback
     * running.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == org.quarerix.app.R.id.action_favorites) {
            toggleFavoritesOnly();
            return true;
        }
        if (itemId == org.quarerix.app.R.id.action_vod) {
            startActivity(new Intent(this, VodActivity.class));
            return true;
        }
        if (itemId == org.quarerix.app.R.id.action_settings) {
            // Must be set before `startActivity`, because `onStop` reads it while the settings
            // screen opens.
            returningFromSettings = true;
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        if (itemId == org.quarerix.app.R.id.action_parental) {
            // When `ParentalPrefs.isLocked` is true, `PinDialog.verify` is called with a callback into this activity.
            // Otherwise `ParentalPrefs.unlockedUntil` is set to 0 and the screen is refreshed.
            if (ParentalPrefs.isLocked(this)) {
                PinDialog.verify(this, new GuideCallback(1, this));
                return true;
            }
            ParentalPrefs.unlockedUntil = 0L;
            refreshAfterParental();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the toolbar, hour header, grid, fullscreen button, touch area and overlay while in
     * picture-in-picture, and lets the player container fill the window. The banner is told the
     * new state.
     */
    @Override
    public final void onPictureInPictureModeChanged(boolean inPictureInPicture, Configuration configuration) {
        super.onPictureInPictureModeChanged(inPictureInPicture, configuration);
        int visibility = inPictureInPicture ? View.GONE : View.VISIBLE;
        View toolbar = findViewById(org.quarerix.app.R.id.guide_toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
        View chromeHours = findViewById(org.quarerix.app.R.id.guide_chrome_hours);
        if (chromeHours != null) {
            chromeHours.setVisibility(visibility);
        }
        View chromeGrid = findViewById(org.quarerix.app.R.id.guide_chrome_grid);
        if (chromeGrid != null) {
            chromeGrid.setVisibility(visibility);
        }
        View fullscreenButton = findViewById(org.quarerix.app.R.id.guide_player_fullscreen);
        if (fullscreenButton != null) {
            fullscreenButton.setVisibility(visibility);
        }
        View touchArea = findViewById(org.quarerix.app.R.id.guide_player_touch);
        if (touchArea != null) {
            touchArea.setVisibility(visibility);
        }
        AdBannerView banner = (AdBannerView) findViewById(org.quarerix.app.R.id.guide_ad_banner);
        if (banner != null) {
            banner.hidden = inPictureInPicture;
            banner.updateVisibility();
        }
        if (inPictureInPicture) {
            playerOverlay.setVisibility(View.GONE);
        }
        // -1 fills the parent in the small window; on exit the height saved in `onCreate` is
        // restored.
        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        layoutParams.height = !inPictureInPicture ? playerBaseHeight : -1;
        playerContainer.setLayoutParams(layoutParams);
        // PiP window closed by the user: stop playback and leave.
        if (!inPictureInPicture && getLifecycle().getCurrentState() == Lifecycle.State.CREATED) {
            GuideMiniPlayer player = miniPlayer;
            if (player != null) {
                ExoPlayer exoPlayer = player.exoPlayer;
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(false);
                }
            }
            YouTubePlayer handle = playbackHandle;
            if (handle != null) {
                handle.pause();
            }
            finish();
        }
    }

    /**
     * Request code 1001 reopens the pending detail dialog's action, but only when the first result
     * is granted.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            Integer result = grantResults.length == 0 ? null : grantResults[0];
            // 0 is the platform's granted value; an empty result array counts as not granted.
            if (result != null && result.intValue() == 0) {
                GuideProgramDialog dialog = pendingDialog;
                if (dialog != null) {
                    dialog.reopenIfAllowed(this);
                }
            }
        }
    }

    /**
     * Rechecks the gate for this screen, then decides how much to reload. A changed channel
     * revision reloads everything, a changed EPG revision reloads only the EPG, and `GuideReloadRequest.pending` reloads
     * while keeping the current channel. It then restores playback, refilters and restarts the
     * clock.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // When `ConnectionGate.isOnline` fails, the app goes to `MainActivity` and this screen finishes before
        // anything else runs.
        if (!ConnectionGate.isOnline(this)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        ScreenAnalytics.logScreenView(this);
        if (!isTvMode()) {
            AdBannerView banner = (AdBannerView) findViewById(org.quarerix.app.R.id.guide_ad_banner);
            if (banner != null) {
                banner.loadBanner(this, AdSlot.B320X50);
            }
        }
        // A different channel set invalidates the chosen categories, so the filter is cleared and
        // `GuideCategories.saveSelected` is called before the full reload.
        long channelsRevision = lastChannelsRevision;
        if (channelsRevision != -1L && channelsRevision != CustomLists.revision(this)) {
            categoryFilter = new LinkedHashSet<>();
            GuideCategories.saveSelected(this, SetsKt.emptySet());
            loadChannels();
        } else {
            // Only the EPG changed, so the grid's channels stay and the programme data is fetched
            // again.
            long epgRevision = lastEpgRevision;
            if (epgRevision != -1L && epgRevision != getSharedPreferences("epg_prefs", MODE_PRIVATE).getLong("epg_rev", 0L)) {
                loadEpg();
            } else if (GuideReloadRequest.pending) {
                // One-shot flag: it is cleared, and the current channel's name is carried into the
                // reload so it can be reselected.
                GuideReloadRequest.pending = false;
                ChannelModel channel = currentChannel;
                pendingChannelName = channel != null ? channel.getName() : null;
                loadChannels();
            }
        }
        GuideMiniPlayer player = miniPlayer;
        if (player != null) {
            // The mute preference may have changed in settings, so it is reread and applied to a
            // running player.
            boolean muted = player.muted = getSharedPreferences(getString(org.quarerix.app.R.string.shared_prefs_favorites), 0)
                    .getBoolean(getString(org.quarerix.app.R.string.mute_mini_player_startup_key), false);
            ExoPlayer exoPlayer = player.exoPlayer;
            if (exoPlayer != null) {
                exoPlayer.setVolume(muted ? 0.0F : 1.0F);
            }
        }
        TextView nowButton = (TextView) findViewById(org.quarerix.app.R.id.guide_now_button);
        if (nowButton != null) {
            nowButton.setText(todayLabel());
        }
        // Rows are redrawn through `adapter.notifyDataSetChanged()`, for example so favourite marks follow changes
        // made elsewhere.
        RecyclerView.Adapter adapter = recycler.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The last detail dialog is called back on every resume.
        GuideProgramDialog dialog = pendingDialog;
        if (dialog != null) {
            dialog.reopenIfAllowed(this);
        }
        // After `onStop` stopped playback, the channel is reselected to restart it, unless the
        // parental block now covers it.
        if (resumeRefresh) {
            resumeRefresh = false;
            ChannelModel channel = currentChannel;
            if (channel != null) {
                if (ParentalPrefs.isBlocked(this, channel)) {
                    currentChannel = null;
                    currentChannelName = null;
                    playerOverlay.setVisibility(View.GONE);
                } else {
                    selectChannel(channel);
                }
            }
        }
        updateParentalMenu(null);
        // During a load, filtering waits; the load path calls `applyFilters` itself.
        if (!loadingChannels) {
            applyFilters();
            redrawGrid();
        }
        if (isTvMode()) {
            TextView clockTime = (TextView) findViewById(org.quarerix.app.R.id.guide_clock_time);
            if (clockTime != null) {
                clockTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
            }
            TextView clockDate = (TextView) findViewById(org.quarerix.app.R.id.guide_clock_date);
            if (clockDate != null) {
                clockDate.setText(todayLabel());
            }
        }
        // Removing first keeps repeated resumes from stacking several 30-second clock tasks;
        // `onStop` removes it too.
        clockHandler.removeCallbacks(clockTicker);
        clockHandler.postDelayed(clockTicker, 30000L);
    }

    /**
     * Saves the current channel name, favourites flag, categories, search text and horizontal
     * offset under the keys read back in `onCreate`.
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        ChannelModel channel = currentChannel;
        if (channel != null) {
            bundle.putString("canal_en_curso", channel.getName());
        }
        bundle.putBoolean("filtro_favoritos", favoritesOnly);
        bundle.putStringArrayList("filtro_categorias", new ArrayList<>(categoryFilter));
        bundle.putString("busqueda_guardada", searchQuery);
        // `timelineScroll.offset` is the current horizontal offset, restored once through
        // `pendingHorizontalScroll`.
        bundle.putInt("scroll_horizontal", timelineScroll.offset);
    }

    /**
     * Registers this activity for the `a()` callback while visible; `onStop` removes it.
     */
    @Override
    public final void onStart() {
        super.onStart();
        NetworkListeners.add(this, this);
    }

    /**
     * Stops playback when the user leaves with the screen on, outside picture-in-picture and not
     * for settings. Turning the screen off leaves the players untouched.
     */
    @Override
    public final void onStop() {
        super.onStop();
        NetworkListeners.listeners.remove(this);
        uiHandler.removeCallbacks(hideOverlayTask);
        clockHandler.removeCallbacks(clockTicker);
        PowerManager powerManager = (PowerManager) getSystemService("power");
        // Pressing power makes `isInteractive` false, so playback is left running and
        // `resumeRefresh` is cleared.
        if (powerManager.isInteractive()
                && (Build.VERSION.SDK_INT < 24 || !isInPictureInPictureMode()) && !returningFromSettings) {
            resumeRefresh = true;
            GuideMiniPlayer player = miniPlayer;
            if (player != null) {
                player.release();
            }
            YouTubePlayer handle = playbackHandle;
            if (handle != null) {
                handle.pause();
            }
            webPlayer.loadUrl("about:blank");
            if (currentChannel != null) {
                playerProgress.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Reached when playback was kept running; the settings flag is cleared so the next stop
        // behaves normally.
        resumeRefresh = false;
        returningFromSettings = false;
    }

    /**
     * Enters 16:9 picture-in-picture when the user leaves, on API 26+ with the feature present,
     * unless already in it.
     */
    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 26 && getPackageManager().hasSystemFeature("android.software.picture_in_picture")) {
            if (sdk >= 24 && isInPictureInPictureMode()) {
                return;
            }
            // Without a current channel, picture-in-picture is still entered if the mini player is
            // playing, the YouTube view shows a video id, or the web view is visible.
            if (currentChannel == null) {
                GuideMiniPlayer player = miniPlayer;
                ExoPlayer exoPlayer;
                if (player == null || (exoPlayer = player.exoPlayer) == null || !exoPlayer.isPlaying()) {
                    if (youtubePlayer.getVisibility() != View.VISIBLE || youtubeVideoId == null) {
                        if (webPlayer.getVisibility() != View.VISIBLE) {
                            Log.d("Guide", "PiP: no hay canal abierto");
                            return;
                        }
                    }
                }
            }
            try {
                Log.d("Guide",
                        "PiP: enterPictureInPictureMode devolvio "
                        + enterPictureInPictureMode(new PictureInPictureParams.Builder()
                        .setAspectRatio(new Rational(16, 9)).build()));
                return;
            } catch (Exception e) {
                Log.w("Guide", "No se pudo entrar en PiP: " + e.getMessage());
                return;
            }
        }
        Log.d("Guide", "PiP: dispositivo sin soporte");
    }

    /**
     * Makes `activeView` the only visible player and records the source it plays for fullscreen
     * and picture-in-picture decisions. It also refreshes the overlay, which shows it and restarts
     * its auto-hide.
     */
    public final void showPlayerView(View activeView, String url, String format, HashMap headers, String videoId) {
        View playerView = findViewById(org.quarerix.app.R.id.guide_player);
        for (View view : (List<View>) CollectionsKt.listOf(new View[]{playerView, youtubePlayer, webPlayer})) {
            view.setVisibility(view == activeView ? View.VISIBLE : View.GONE);
        }
        playingUrl = url;
        playingFormat = format;
        streamHeaders = headers;
        // A null id means a non-YouTube source or a YouTube channel still being resolved;
        // `openFullscreen` then passes the stream URL fields.
        youtubeVideoId = videoId;
        updateOverlayButtons();
    }

    /**
     * Opens the full-screen player for the current channel; it does nothing when no channel is
     * selected.
     */
    public final void openFullscreen() {
        ChannelModel channel = currentChannel;
        if (channel == null) {
            return;
        }
        // TV opens its own player with the whole channel and its first option's format and URL.
        if (isTvMode()) {
            Intent intent = new Intent(this, TVPlayerActivity.class);
            intent.putExtra("CHANNEL_DATA", channel);
            StreamOption firstOption = (StreamOption) CollectionsKt.firstOrNull(channel.getOptions());
            if (firstOption != null) {
                intent.putExtra("STREAM_FORMAT", firstOption.getFormat());
                intent.putExtra("STREAM_URL", firstOption.getUrl());
            }
            startActivity(intent);
            return;
        }
        // First tap only reveals the overlay.
        if (playerOverlay.getVisibility() != View.VISIBLE) {
            updateOverlayButtons();
            return;
        }
        // The phone player receives either the YouTube video id, marked live, or the exact URL,
        // format and headers the mini player was using.
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("CHANNEL_NAME", channel.getName());
        intent.putExtra("CHANNEL_LOGO", channel.getLogo());
        String web = channel.getWeb();
        intent.putExtra("CHANNEL_WEB", web == null ? "" : web);
        String epgId = channel.getEpg_id();
        intent.putExtra("EPG_ID", epgId != null ? epgId : "");
        String videoId = youtubeVideoId;
        if (videoId != null) {
            intent.putExtra("YOUTUBE_VIDEO_ID", videoId);
            intent.putExtra("IS_LIVE", true);
        } else {
            intent.putExtra("STREAM_URL", playingUrl);
            intent.putExtra("STREAM_FORMAT", playingFormat);
            intent.putExtra("STREAM_HEADERS", streamHeaders);
        }
        startActivity(intent);
    }

    /**
     * Updates the chip text with the number of selected categories and draws a numbered badge on
     * the search icon when that number is above zero.
     */
    public final void updateFilterChip() {
        int count = categoryFilter.size();
        TextView chip = categoryChip;
        if (chip != null) {
            chip.setText(count > 0
                    ? getString(org.quarerix.app.R.string.category_filter_chip_count, Integer.valueOf(count))
                    : getString(org.quarerix.app.R.string.category_filter_chip));
        }
        MenuItem searchItem = searchMenuItem;
        if (searchItem != null) {
            Drawable icon = getDrawable(org.quarerix.app.R.drawable.baseline_search_24).mutate();
            // For a count above zero, a badge is drawn at the top right. At density 2.0 the icon
            // is 48 px, the radius 0.19 × 48 = 9.12 px, the centre x = 38.88 px and the text size
            // 11.4 px.
            if (count > 0) {
                // Draw a red badge with the number of selected categories on the search icon.
                int size = (int) (24.0F * getResources().getDisplayMetrics().density);
                Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, size, size);
                icon.draw(canvas);
                float sizeF = size;
                float radius = 0.19F * sizeF;
                float centerX = sizeF - radius;
                Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                badgePaint.setColor(Color.parseColor("#E53935"));
                canvas.drawCircle(centerX, radius, radius, badgePaint);
                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(1.25F * radius);
                textPaint.setTextAlign(Paint.Align.CENTER);
                // Counts above nine show "9+" so the label fits the circle.
                String label = count > 9 ? "9+" : String.valueOf(count);
                float descent = textPaint.descent();
                canvas.drawText(label, centerX, radius - (textPaint.ascent() + descent) / 2.0F, textPaint);
                icon = new BitmapDrawable(getResources(), bitmap);
            }
            searchItem.setIcon(icon);
        }
    }

    /**
     * Returns null while the skeleton adapter or no adapter is installed, which callers treat as
     * "no grid yet".
     */
    public final GuideGridAdapter channelAdapter() {
        RecyclerView.Adapter adapter = recycler.getAdapter();
        return adapter instanceof GuideGridAdapter ? (GuideGridAdapter) adapter : null;
    }

    /**
     * Toggles a favourite through `FavoritesStore.toggle` (true when added), shows a message, and updates the
     * grid.
     */
    public final void toggleFavorite(ChannelModel channel) {
        boolean added = FavoritesStore.toggle(this, channel);
        int messageId = added ? org.quarerix.app.R.string.detail_favorite_added
                : org.quarerix.app.R.string.detail_favorite_removed;
        String message = getString(messageId, channel.getName());
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // In favourites mode, removing a favourite must remove its row, so the whole list is
        // refiltered.
        if (favoritesOnly) {
            applyFilters();
            return;
        }
        GuideGridAdapter adapter = channelAdapter();
        if (adapter != null) {
            String name = channel.getName();
            ArrayList rows = adapter.rows;
            int size = rows.size();
            // Every row with this channel name is passed to `adapter.notifyItemChanged`, so a channel listed under
            // two categories is updated in both places.
            for (int i = 0; i < size; i++) {
                if (Objects.equals(((GuideRow) rows.get(i)).channel.getName(), name)) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Switches favourites mode. Entering it clears the search and categories, and may show the
     * reordering hint; the icon and the list are refreshed in both directions.
     */
    public final void toggleFavoritesOnly() {
        boolean wasFavoritesOnly = favoritesOnly;
        favoritesOnly = !wasFavoritesOnly;
        // Entering favourites mode discards search text and categories, so every favourite is
        // visible.
        if (!wasFavoritesOnly) {
            searchQuery = "";
            categoryFilter = new LinkedHashSet<>();
            MenuItem searchItem = searchMenuItem;
            View actionView = searchItem != null ? searchItem.getActionView() : null;
            SearchView searchView = actionView instanceof SearchView ? (SearchView) actionView : null;
            if (searchView != null) {
                searchView.setQuery("", false);
            }
            MenuItem searchItem2 = searchMenuItem;
            if (searchItem2 != null) {
                searchItem2.collapseActionView();
            }
            if (!isTvMode() && !getFavoriteKeys().isEmpty()) {
                // Show the reordering hint on every third opening.
                SharedPreferences prefs = getSharedPreferences("ui_hints", MODE_PRIVATE);
                int openCount = prefs.getInt("fav_open_count", 0) + 1;
                prefs.edit().putInt("fav_open_count", openCount).apply();
                // The counter is incremented before the check, so the hint shows on openings 1, 4,
                // 7 and so on.
                if (openCount % 3 == 1) {
                    TextView hint = (TextView) findViewById(org.quarerix.app.R.id.guide_favorites_hint_popup);
                    if (hint != null) {
                        float hintHeight = hint.getHeight();
                        // The hint slides in from at least 120 px below, even before it has been
                        // measured.
                        hint.setTranslationY(hintHeight < 120.0F ? 120.0F : hintHeight);
                        hint.setAlpha(0.0F);
                        hint.setVisibility(View.VISIBLE);
                        hint.animate().translationY(0.0F).alpha(1.0F).setDuration(400L)
                                .setInterpolator(new DecelerateInterpolator()).withEndAction(new FavoritesHintFade(hint, 0)).start();
                    }
                }
            }
        }
        updateFavoriteMenuIcon();
        applyFilters();
    }

    /**
     * Converts the official response into a flat channel list. Each channel gets a category made
     * of a country label and the ambit name. The favourites flag is then chosen as in
     * `onCustomChannelsLoaded`, and the list is stored in `ChannelRepository`.
     */
    public final void flattenChannels(TVResponse response) {
        TmdbKey.save(this, response.getTmdbDefaultKey());
        ArrayList chList = new ArrayList<>();
        Iterable countryIterable = response.getCountries();
        ArrayList countryNames = new ArrayList<>(response.getCountries().size());
        for (Country country : (Iterable<Country>) countryIterable) {
            String name = country.getName();
            String label;
            // Two country names use localized labels; all others keep their name as given.
            if (Objects.equals(name, "Spain")) {
                label = getString(org.quarerix.app.R.string.main_category_spain_label);
            } else if (Objects.equals(name, "International")) {
                label = getString(org.quarerix.app.R.string.main_category_international_label);
            } else {
                label = country.getName();
            }
            countryNames.add(label);
        }
        GuideCategories.setCountries(countryNames);

        // Each channel is copied with its category set. For country "Spain" and ambit "Regional",
        // the category is the localized Spain label plus " Regional".
        for (Country country : response.getCountries()) {
            for (Ambit ambit : country.getAmbits()) {
                String name = country.getName();
                String countryLabel = Objects.equals(name, "Spain")
                        ? getString(org.quarerix.app.R.string.main_category_spain_label)
                        : Objects.equals(name, "International")
                        ? getString(org.quarerix.app.R.string.main_category_international_label) : country.getName();
                // These categories are what the category filter and the "category|name" favourite
                // keys compare against.
                String category = countryLabel + " " + ambit.getName();
                for (ChannelModel channel : ambit.getChannels()) {
                    chList.add(new ChannelModel(channel.getName(), channel.getWeb(), channel.getLogo(),
                            channel.getEpg_id(), channel.getOptions(), category, channel.getCatchup(), null, null));
                }
            }
        }

        Log.d("DIAG_CANALES", "aplanarCanales: oficiales=" + chList.size() + " (reemplaza canales previos=" + allChannels.size() + ")");
        allChannels = chList;
        SharedPreferences prefs = getSharedPreferences(getString(org.quarerix.app.R.string.shared_prefs_favorites), 0);

        boolean favOnly = false;
        Boolean savedPref = favoritesOnlyPreference;
        // Saved state wins; otherwise favourites mode turns on only if the startup preference is
        // set and some loaded channel is a favourite.
        if (savedPref != null) {
            favOnly = savedPref;
        } else if (prefs.getBoolean(getString(org.quarerix.app.R.string.show_favorites_at_startup_key), false)
                && !chList.isEmpty()) {
            for (Object item : chList) {
                ChannelModel channel = (ChannelModel) item;
                Set favs = getFavoriteKeys();
                String cat = channel.getCategory();
                if (cat == null) {
                    cat = "";
                }
                if (favs.contains(cat + "|" + channel.getName()) || favs.contains(channel.getName())) {
                    favOnly = true;
                    break;
                }
            }
        }

        favoritesOnly = favOnly;
        updateFavoriteMenuIcon();
        // Official loads store the same list in both `ChannelRepository` slots, while user lists keep
        // the unprocessed list in `ChannelRepository.userLists`.
        ChannelRepository.userLists = chList;
        ChannelRepository.channels = chList;
    }

    /**
     * Sets the alpha of each attached row's scrolling content. Rows bound later are not affected
     * by this call.
     */
    public final void setRowsAlpha(float alpha) {
        int childCount = recycler.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recycler.getChildAt(i);
            if (child != null) {
                ViewGroup rowScroll = (HorizontalScrollView) child.findViewById(org.quarerix.app.R.id.guide_row_scroll);
                if (rowScroll != null) {
                    View content = rowScroll.getChildAt(0);
                    if (content != null) {
                        content.setAlpha(alpha);
                    }
                }
            }
        }
    }
}
