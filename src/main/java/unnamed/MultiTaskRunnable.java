package unnamed;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

import org.quarerix.app.TVPlayerActivity;

/* Imports of the cases out of the build:
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.quarerix.app.PlayerActivity;
import org.quarerix.app.SettingsActivity;
import org.quarerix.app.TVPlayerActivity;
*/

/**
 * Runs one of many small jobs picked by taskId. Target and payload are cast to the types that case
 * expects, so a pair built for a different id fails with ClassCastException when run, not when
 * constructed.
 */
public final class MultiTaskRunnable implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object payload;

    // Constructor principal (genérico)
    public MultiTaskRunnable(Object target, int taskId, Object payload) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    /* Library internals (media3), called by nothing:
    // Constructor para ID 19 (formato de video)
    public MultiTaskRunnable(PlayerSession playerSession, Format format, PlaybackOptions playbackOptions) {
        this(playerSession, 19, format);
    }
    */

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskId) {
            /* 0 to 8, 10 to 12: library internals (media3, Glide), called by nothing; 9: PlayerActivity
               starts its player itself:
            case 0:
                RenderTask renderTask = (RenderTask) this.target;
                CommentHeader commentHeader = (CommentHeader) this.payload;
                // The rendered value is published through result, with 0 as the last render
                // argument.
                renderTask.result.set(renderTask.render(commentHeader, renderTask.settings, 0));
                return;
            case 1:
                MetricsReporter.reportTrackChange((MetricsReporter) this.target, (TrackChangeEvent) this.payload);
                return;
            case 2:
                MetricsReporter.reportNetworkEvent((MetricsReporter) this.target, (NetworkEvent) this.payload);
                return;
            case 3:
                MetricsReporter.reportPlaybackError((MetricsReporter) this.target, (PlaybackErrorEvent) this.payload);
                return;
            case 4:
                MetricsReporter.reportPlaybackMetrics((MetricsReporter) this.target, (PlaybackMetrics) this.payload);
                return;
            case 5:
                MetricsReporter.reportPlaybackState((MetricsReporter) this.target, (PlaybackStateEvent) this.payload);
                return;
            case 6:
                ((EventHandler) this.target).accept((MediaEvent) this.payload);
                return;
            case 7:
                CallbackRegistry callbackRegistry = (CallbackRegistry) this.target;
                Context context = (Context) this.payload;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // Each run registers a new receiver, so running this twice delivers every
                // connectivity change twice to the registry.
                context.registerReceiver(new NetworkReceiver(3, callbackRegistry), intentFilter);
                return;
            case 8:
                NetworkReceiver networkReceiver = (NetworkReceiver) this.target;
                Context context2 = (Context) this.payload;
                CallbackRegistry callbackRegistry2 = (CallbackRegistry) networkReceiver.owner;
                // Stays 0 when there is no ConnectivityManager or the lookup throws
                // SecurityException before a type is set.
                int networkType = 0;
                ConnectivityManager connectivityManager = (ConnectivityManager) context2.getSystemService("connectivity");
                if (connectivityManager != null) {
                    try {
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            int type = activeNetworkInfo.getType();
                            // Platform type 1 is Wi-Fi; 0, 4 and 5 are mobile variants, resolved
                            // further by subtype.
                            if (type == 1) {
                                networkType = 2;
                            } else if (type == 0 || type == 4 || type == 5) {
                                switch (activeNetworkInfo.getSubtype()) {
                                    case 1:
                                    case 2:
                                        networkType = 3;
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 14:
                                    case 15:
                                    case 17:
                                        networkType = 4;
                                        break;
                                    case 13:
                                        networkType = 5;
                                        break;
                                    case 18:
                                        networkType = 2;
                                        break;
                                    case 20:
                                        // Subtype 20 below API 29 breaks out with networkType
                                        // still 0.
                                        if (Build.VERSION.SDK_INT >= 29) {
                                            networkType = 9;
                                            break;
                                        }
                                        break;
                                    default:
                                        networkType = 6;
                                        break;
                                }
                            } else if (type != 6) {
                                if (type != 9) {
                                    networkType = 8;
                                } else {
                                    networkType = 7;
                                }
                            } else {
                                networkType = 5;
                            }
                        } else {
                            // A missing or disconnected active network reports 1.
                            networkType = 1;
                        }
                    } catch (SecurityException unused) {
                    }
                }
                // On API 31+ a result of 5 is handed to refineNetworkType instead, so
                // updateNetworkType is not called here for it.
                if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
                    NetworkUtils.refineNetworkType(context2, callbackRegistry2);
                } else {
                    callbackRegistry2.updateNetworkType(networkType);
                }
                return;
            case 9:
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                PlayerEngine playerEngine = (PlayerEngine) this.payload;
                // Skips starting playback once the activity is closing.
                if (!playerActivity.isFinishing()) {
                    playerEngine.prepare();
                    playerEngine.setPlayWhenReady(true);
                }
                return;
            case 10:
                PlayerView.a((PlayerView) this.target, (Bitmap) this.payload);
                return;
            case 11:
                ((ExoPlayerExtractor) this.target).submit((ExtractorRequest) this.payload);
                return;
            case 12:
                ((ViewBinder) this.target).applyTypeface((Typeface) this.payload);
                return;
            */
            case 13:
                TextView textView = (TextView) this.target;
                textView.setText((CharSequence) ((Ref.ObjectRef) this.payload).element);
                textView.setVisibility(View.VISIBLE);
                return;
            /* 14: ComponentContext hands the update on itself; 15: library internals (media3), called by nothing:
            case 14:
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                UpdateManager updateManager = settingsActivity.updateManager;
                if (updateManager != null) {
                    updateManager.processUpdate((String) this.payload);
                    return;
                } else {
                    Intrinsics.throwUninitialized("updateManager");
                    // Keeps the branch from falling through into case 15 if throwUninitialized
                    // returns.
                    throw null;
                }
            case 15:
                VideoRenderer videoRenderer = (VideoRenderer) this.target;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.payload;
                SurfaceTexture oldSurfaceTexture = videoRenderer.surfaceTexture;
                Surface oldSurface = videoRenderer.surface;
                // The new surface is installed and given to every slot before the old pair is
                // released, so no player is left drawing into a released surface.
                Surface newSurface = new Surface(surfaceTexture);
                videoRenderer.surfaceTexture = surfaceTexture;
                videoRenderer.surface = newSurface;
                // Iterating a CopyOnWriteArrayList walks a snapshot; slots added during the loop
                // do not get the new surface here.
                for (SessionSlot sessionSlot : (CopyOnWriteArrayList<SessionSlot>) videoRenderer.slots) {
                    sessionSlot.player.setVideoSurface(newSurface);
                }
                if (oldSurfaceTexture != null) {
                    // Release happens only after the swap; the texture goes first, then the old
                    // surface.
                    oldSurfaceTexture.release();
                }
                if (oldSurface != null) {
                    oldSurface.release();
                }
                return;
            */
            case 16:
                // The playlist of the TV player's YouTube channel: TVPlayerActivity.setPlaylist.
                ((TVPlayerActivity) this.target).setPlaylist((ArrayList) this.payload);
                return;
            /* 17 to 24: library internals (media3), called by nothing:
            case 17:
                PlayerSession playerSession = (PlayerSession) this.target;
                Metadata metadata = (Metadata) this.payload;
                SessionSlot sessionSlot2 = playerSession.slot;
                String label = Constants.LABEL;
                CommentHeader.applyMetadata(sessionSlot2.player.metadataHolder, metadata);
                return;
            case 18:
                PlayerSession playerSession2 = (PlayerSession) this.target;
                VideoSize videoSize = (VideoSize) this.payload;
                SessionSlot sessionSlot3 = playerSession2.slot;
                String label2 = Constants.LABEL;
                PlayerEngine player = sessionSlot3.player;
                // The size is stored before event 25 is sent so listeners reading the player see
                // the new value.
                player.videoSize = videoSize;
                player.listeners.sendEvent(25, new VideoSizeEvent(videoSize));
                return;
            case 19:
                PlayerSession playerSession3 = (PlayerSession) this.target;
                Format format = (Format) this.payload;
                SessionSlot sessionSlot4 = playerSession3.slot;
                String label3 = Constants.LABEL;
                PlayerEngine player2 = sessionSlot4.player;
                player2.videoFormat = format;
                EventLogger eventLogger = player2.eventLogger;
                eventLogger.logEvent(eventLogger.currentTime(), 1017, new EventCallback(24));
                return;
            case 20:
                WakeLockHolder wakeLockHolder = (WakeLockHolder) this.target;
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.payload;
                ExtractionOutput extractionOutput = wakeLockHolder.output;
                // Fails with NullPointerException here if output is null, before any thread
                // starts.
                extractionOutput.getClass();
                // A false flag drops the release entirely; no thread is started.
                if (atomicBoolean.get()) {
                    // The release runs on its own named thread rather than the caller's.
                    new Thread(new MultiTaskRunnable(extractionOutput, 21, atomicBoolean), "ExoPlayer:WakeLockManager").start();
                    return;
                }
                return;
            case 21:
                ExtractionOutput extractionOutput2 = (ExtractionOutput) this.target;
                AtomicBoolean atomicBoolean2 = (AtomicBoolean) this.payload;
                synchronized (extractionOutput2) {
                    // The flag is checked again under the output's lock because it can change
                    // between scheduling and this thread running.
                    if (atomicBoolean2.get()) {
                        PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) extractionOutput2.wakeLock;
                        if (wakeLock != null) {
                            wakeLock.release();
                        }
                    }
                }
                return;
            case 22:
                ListenerNotifier listenerNotifier = (ListenerNotifier) this.target;
                String message = (String) this.payload;
                ListenerGroup listenerGroup = listenerNotifier.group;
                Iterator it = listenerGroup.getListeners().iterator();
                while (it.hasNext()) {
                    PlayerEventAdapter playerEventAdapter = (PlayerEventAdapter) it.next();
                    // The instance is fetched again for every listener rather than once per
                    // notification.
                    Object instance = listenerGroup.getInstance();
                    playerEventAdapter.onMessage(instance, message);
                }
                return;
            case 23:
                ListenerNotifier listenerNotifier2 = (ListenerNotifier) this.target;
                PlayerError playerError = (PlayerError) this.payload;
                ListenerGroup listenerGroup2 = listenerNotifier2.group;
                Iterator it2 = listenerGroup2.getListeners().iterator();
                while (it2.hasNext()) {
                    PlayerEventAdapter playerEventAdapter2 = (PlayerEventAdapter) it2.next();
                    Object instance2 = listenerGroup2.getInstance();
                    playerEventAdapter2.onError(instance2, playerError);
                }
                return;
            default:
                // Any id not matched above, not just 24, lands here and is treated as a state
                // change notification.
                ListenerNotifier listenerNotifier3 = (ListenerNotifier) this.target;
                PlayerState playerState = (PlayerState) this.payload;
                ListenerGroup listenerGroup3 = listenerNotifier3.group;
                Iterator it3 = listenerGroup3.getListeners().iterator();
                while (it3.hasNext()) {
                    PlayerEventAdapter playerEventAdapter3 = (PlayerEventAdapter) it3.next();
                    Object instance3 = listenerGroup3.getInstance();
                    playerEventAdapter3.onStateChanged(instance3, playerState);
                }
                return;
            */
        }
    }
}
