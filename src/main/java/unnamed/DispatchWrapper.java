/*
 * Adapts one object to many unrelated callback interfaces: each instance keeps a kind code and a
 * target, and every method casts target to the type that method needs. An instance therefore
 * serves only the methods whose cast matches what it was built with, and any other call throws
 * ClassCastException. The constructors choose the target: a byte array, a copied metadata Bundle,
 * a consent map, a cache or a caller-supplied object. Session tracking is the one chained path:
 * checkForegroundState and onActivityResumed both mark a session pending in the shared prefs and
 * then call startSession, which clears that mark.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.SystemClock;
import android.os.UserManager;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.util.concurrent.ListenableFuture;

import j$.util.Optional;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.quarerix.app.TVPlayerActivity;

import retrofit2.Converter;

public class DispatchWrapper implements ValueTransform, Converter, FutureSource, LoaderFactory, ConnectionListener, SegmentIndex, FailureListener, ChildCallback, BitmapListener, MenuCallback, BoundsCallback, DataEncoder, EventSink, ResultFunction, RemoteInvocation, UpdateListener {

    /**
     * Only toString reads kind, using 21 to pick the consent string, so for the other kinds it is
     * informational.
     */
    public final int kind;
    /**
     * Untyped on purpose: its real type is fixed by the constructor and assumed by each method's
     * cast.
     */
    public Object target;

    public DispatchWrapper(ConsentCallback callback, byte[] paramArrayOfByte) {
        this.kind = 24;
        target = paramArrayOfByte;
    }

    public DispatchWrapper(int paramInt, Object paramObject) {
        this.kind = paramInt;
        this.target = paramObject;
    }

    /**
     * Kind 18 leaves target null, kind 4 gets a SizedCache built with 500, kind 21 gets an empty
     * consent map, and any other kind, listed or not, gets an empty Bundle.
     */
    public DispatchWrapper(int paramInt) {
        this.kind = paramInt;
        switch (paramInt) {
            default:
                target = new Bundle();
                break;
            case 21:
                target = new EnumMap<ConsentType, ConsentSource>(ConsentType.class);
                break;
            case 18:
                break;
            case 4:
                target = new SizedCache(500L);
                break;
        }
    }

    /**
     * Builds target as a new Bundle copied from the metadata's bundle, so later put calls on this
     * wrapper do not write into the source metadata.
     */
    public DispatchWrapper(MediaMetadataCompat paramMediaMetadataCompat) {
        this.kind = 3;
        target = new Bundle(paramMediaMetadataCompat.c);
        BundleHelper.ensureClassLoader((Bundle) target);
    }

    /**
     * Copies the entries into a fresh map so later setConsent calls never change the caller's map.
     */
    public DispatchWrapper(EnumMap<ConsentType, ConsentSource> param) {
        this.kind = 21;
        target = new EnumMap<>(ConsentType.class);
        ((EnumMap<ConsentType, ConsentSource>) target).putAll(param);
    }

    @Override
    public void onConnectionSuspended(int paramInt) {
        ((ConnectionHandler) target).onSuspended(paramInt);
    }

    /**
     * Writes the callback wrapper first and the serialized consent bytes second, then sends the
     * parcel as transaction 31. The receiver reads a Parcel in write order, so swapping the two
     * writes would break it.
     */
    @Override
    public void accept(Object remote, Object callback) {
        ResultSink callback2 = (ResultSink) callback;
        RemoteClient client = (ConsentClient) remote;
        int version = ConsentApi.VERSION;
        ConsentCallback consentCallback = new ConsentCallback(callback2);
        BinderProxy service = (ConsentService) client.getService();
        byte[] payload = ((ConsentData) target).toBytes();
        Parcel parcel = service.obtainParcel();
        ParcelHelper.writeCallback(parcel, consentCallback);
        parcel.writeByteArray(payload);
        service.transact(parcel, 31);
    }

    @Override
    public long timeOf(long duration) {
        return 0L;
    }

    /**
     * Wraps the Callable in a ListenableTask, hands it to ImmediateExecutor and returns that same
     * task as the future, so callers observe the Callable's result or failure through it.
     */
    @Override
    public ListenableFuture call() {
        UserManager userManager = UserHelper.userManager;
        Callable task = (Callable) this.target;
        ListenableTask future = new ListenableTask(task);
        ImmediateExecutor.INSTANCE.execute(future);
        return future;
    }

    /**
     * Optional.ofNullable turns a null result from the wrapped converter into an empty Optional
     * rather than a null.
     */
    @Override
    public Object convert(Object input) {
        ResponseData responseBody = (ResponseData) input;
        return Optional.ofNullable(((Converter) target).convert(responseBody));
    }

    @Override
    public int getChildCount() {
        return ((ListLayoutManager) target).getPaddingLeft();
    }

    /**
     * A null child skips the r call and the animation clear, but removeViewAt still runs for the
     * index.
     */
    public void removeViewAtIndex(int index) {
        RecyclerView mView = (RecyclerView) target;
        View childAt = mView.getChildAt(index);
        if (childAt != null) {
            mView.r(childAt);
            childAt.clearAnimation();
        }
        mView.removeViewAt(index);
    }

    /**
     * The error is always logged. It reaches listeners as an AudioEventTask with code 8 only when
     * the dispatcher has a handler; with no handler it is only logged.
     */
    public void onAudioSinkError(Exception exception) {
        MediaLogger.error("MediaCodecAudioRenderer", "Audio sink error", exception);
        AudioEventDispatcher audioRendererEventListener = ((AudioRenderer) target).eventDispatcher;
        Handler handler = audioRendererEventListener.handler;
        if (handler != null) {
            handler.post(new AudioEventTask(audioRendererEventListener, exception, 8));
        }
    }

    /**
     * Keys missing from the type map are accepted. A rejected key is logged and skipped without
     * throwing, so the Bundle keeps any earlier value for it.
     */
    public void putStringValue(String key, String value) {
        KeyTypeMap keyTypes = MediaMetadataCompat.t;
        // Keys registered with a non-text type must not receive a String
        if (keyTypes.containsKey(key) && ((Integer) keyTypes.get(key)).intValue() != 1) {
            Logger2.warn(RuntimeHelpers.concat("The ", key, " key cannot be used to put a String"));
            return;
        }
        ((Bundle) target).putCharSequence(key, value);
    }

    @Override
    public void checkForUpdate(String url) {
        // getClass makes a null url fail here with a NullPointerException before the activity is
        // touched.
        url.getClass();
        TVPlayerActivity tVPlayerActivity = (TVPlayerActivity) this.target;
        UpdateManager updateManager = tVPlayerActivity.getActivityWatcher();
        // A missing activityWatcher always throws, so startUpdate never sees null.
        if (updateManager == null) {
            StringUtils2.throwUninitialized("activityWatcher");
            throw null;
        }
        updateManager.startUpdate(url);
    }

    /**
     * A null bitmap skips the drawing and calls updateArtwork with null.
     */
    @Override
    public void processBitmap(Bitmap bitmap) {
        NotificationHandler notificationHandler = MediaNotificationManager.notificationHandler;
        Bitmap bitmap2 = null;

        // Letterbox the bitmap vertically into a 16:9 frame
        if (bitmap != null) {
            float width = bitmap.getWidth();
            // Height is width times 9 over 16, rounded to the nearest pixel. Example: width 1600
            // gives 900; a 1600x600 source gets topPadding (900-600)/2 = 150 and is drawn into
            // rows 150 to 750.
            int height = (int) (((width * 9.0f) / 16.0f) + 0.5f);
            float topPadding = (height - bitmap.getHeight()) / 2.0f;
            RectF destinationRect = new RectF(0.0f, topPadding, width, bitmap.getHeight() + topPadding);
            Bitmap.Config bitmapConfig = bitmap.getConfig();
            // createBitmap needs a config, so a source with no config falls back to ARGB_8888.
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            bitmap2 = Bitmap.createBitmap((int) width, height, bitmapConfig);
            new Canvas(bitmap2).drawBitmap(bitmap, null, destinationRect, null);
        }

        MediaNotificationManager manager = (MediaNotificationManager) target;
        manager.updateArtwork(bitmap2, 0);
    }

    /**
     * Resolves the sink with false after reporting, so whoever waits on it gets a negative answer
     * instead of an error.
     */
    @Override
    public void onConsentFailed(Exception exc) {
        ResultSink resultSink = (ResultSink) target;
        ErrorReporter reporter = ErrorReporter.instance;
        reporter.report(exc, "get checkbox consent failed");
        resultSink.setResult(Boolean.FALSE);
    }

    /**
     * Adds the right margin, as getDecoratedLeft subtracts the left one, so the pair spans the
     * child including its margins.
     */
    @Override
    public int getDecoratedRight(View view) {
        ListLayoutParams layoutParams = (ListLayoutParams) view.getLayoutParams();
        return ((ListLayoutManager) target).getDecoratedRight(view) + ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin;
    }

    /**
     * If the menu is showing, panel 108 is closed. Otherwise the window callback must approve
     * onPreparePanel for panel 0 before onMenuOpened is called; a false answer leaves the menu
     * shut.
     */
    @Override
    public void prepareOptionsMenu(OptionsMenu menu) {
        ToolbarMenuHost host = (ToolbarMenuHost) target;
        boolean o = host.toolbarWrapper.toolbar.isMenuShowing();
        Window.Callback callback = host.windowCallback;
        if (o) {
            callback.onPanelClosed(108, menu);
        } else if (callback.onPreparePanel(0, null, menu)) {
            callback.onMenuOpened(108, menu);
        }
    }

    @Override
    public long getStep(long value, long durationUs) {
        return 1;
    }

    @Override
    public long firstAvailableIndex(long a, long b) {
        return 0L;
    }

    @Override
    public long durationOf(long a, long b) {
        return b;
    }

    /**
     * For kind 21 the result is "1" followed by one code per ConsentType in enum order, with a
     * missing entry written as UNSET's code. For example, if no types are set, every position
     * after the "1" holds UNSET's code.
     */
    @Override
    public String toString() {
        switch (kind) {
            default:
                return super.toString();
            case 21:
                StringBuilder sb = new StringBuilder("1");
                ConsentType[] consentTypes = ConsentType.values();
                for (ConsentType consentType : consentTypes) {
                    ConsentSource consent = (ConsentSource) ((EnumMap) target).get(consentType);
                    if (consent == null) {
                        consent = ConsentSource.UNSET;
                    }
                    sb.append(consent.code);
                }
                return sb.toString();
        }
    }

    @Override
    public long nextAvailableTime(long a, long b) {
        // Returns Long.MIN_VALUE + 1 no matter what arguments are passed.
        return -9223372036854775807L;
    }

    /**
     * Pairs the target Resources with a registry-built loader from Uri to InputStream, so each
     * call yields a new ResourceLoader.
     */
    @Override
    public DataLoader createLoader(LoaderRegistry multiFactory) {
        return new ResourceLoader((Resources) target, multiFactory.build(Uri.class, InputStream.class));
    }

    /**
     * Uses wall-clock time to test for expiry. An expired session is marked pending, and it is
     * started at once only when the process importance is 100 (IMPORTANCE_FOREGROUND). Otherwise
     * the pending mark waits for onActivityResumed.
     */
    public void checkForegroundState() {
        SessionTracker tracker = (SessionTracker) target;
        tracker.checkOnWorker();
        MeasurementService service = (MeasurementService) tracker.service;
        MeasurementPrefs prefs = service.prefs;
        MeasurementService.requirePrefs(prefs);
        service.clock.getClass();
        if (prefs.isSessionExpired(System.currentTimeMillis())) {
            MeasurementPrefs prefs2 = service.prefs;
            MeasurementService.requirePrefs(prefs2);
            prefs2.sessionPending.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == 100) {
                MeasurementLogger logger = service.logger;
                MeasurementService.requireLogger(logger);
                logger.debug.log("Detected application was in foreground");
                // The second argument is the elapsed-realtime clock only when the
                // sessionElapsedTime flag is on, and 0 otherwise.
                startSession(System.currentTimeMillis(), service.config.isFlagEnabled(null, FeatureFlags.sessionElapsedTime) ? SystemClock.elapsedRealtime() : 0L);
            }
        }
    }

    @Override
    public void ignoreText(String str) {
    }

    /**
     * An empty or null appId drops the event, with a warning only if the bridge has a service.
     * Otherwise the event is posted to the bridge scheduler as a LogEventTask with code 11.
     */
    @Override
    public void logEvent(String appId, String name, Bundle bundle) {
        boolean isEmpty = TextUtils.isEmpty(appId);
        MeasurementBridge bridge = (MeasurementBridge) target;
        if (isEmpty) {
            MeasurementService service = bridge.service;
            if (service != null) {
                MeasurementLogger logger = service.logger;
                MeasurementService.requireLogger(logger);
                logger.warning.logValue(name, "AppId not known when logging event");
                return;
            }
            return;
        }
        bridge.getScheduler().post(new LogEventTask(this, appId, name, bundle, 11));
    }

    @Override
    public void requireText(String str) {
        // getClass throws NullPointerException for a null str; any non-null string passes.
        str.getClass();
    }

    @Override
    public void teardown() {
    }

    @Override
    public boolean isExplicit() {
        return true;
    }

    /**
     * Overwrites any earlier source for this type in the consent map.
     */
    public void setConsent(ConsentType consentType, ConsentSource consentSource) {
        ((EnumMap) target).put(consentType, consentSource);
    }

    // Maps a numeric consent code to the source it came from
    public void setConsentFromCode(ConsentType consentType, int i) {
        ConsentSource consentSource;
        // Mapping: -30 gives TCF, -20 and 0 give API, -10 gives MANIFEST, 30 gives INITIALIZATION,
        // and every other code gives UNSET.
        if (i != -30) {
            if (i != -20) {
                if (i == -10) {
                    consentSource = ConsentSource.MANIFEST;
                } else if (i != 0) {
                    consentSource = i != 30 ? ConsentSource.UNSET : ConsentSource.INITIALIZATION;
                } else {
                    consentSource = ConsentSource.API;
                }
            } else {
                consentSource = ConsentSource.API;
            }
        } else {
            consentSource = ConsentSource.TCF;
        }
        ((EnumMap) target).put(consentType, consentSource);
    }

    @Override
    public long firstIndex() {
        return 0L;
    }

    @Override
    public void onConnected(Bundle bundle) {
        ((ConnectionHandler) target).onConnected();
    }

    @Override
    public boolean onMenuItemSelected(OptionsMenu menu, MenuItem menuItem) {
        return false;
    }

    @Override
    public long indexAt(long a, long b) {
        return 0L;
    }

    @Override
    public long getLength(long durationUs) {
        return 1L;
    }

    /**
     * Measures from the left edge of the parent: its width minus the right padding.
     */
    @Override
    public int getParentEnd() {
        ListLayoutManager manager = (ListLayoutManager) target;
        return manager.width - manager.getPaddingRight();
    }

    @Override
    public View getChildAt(int index) {
        return ((ListLayoutManager) target).getChildAt(index);
    }

    @Override
    public int getDecoratedLeft(View view) {
        ListLayoutParams layoutParams = (ListLayoutParams) view.getLayoutParams();
        return ((ListLayoutManager) target).getDecoratedLeft(view) - ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
    }

    /**
     * Returns the target range whatever index is asked for. Along with firstIndex 0, getLength 1
     * and durationOf returning b, this makes the index describe a single segment.
     */
    @Override
    public SegmentRange rangeOf(long j) {
        return (SegmentRange) target;
    }

    /**
     * Copies the whole stream into the file through a 64 KiB buffer borrowed from the pool. The
     * result is true only after every byte is written and the file is closed. The input stream is
     * left open for the caller.
     */
    @Override
    public boolean encode(Object o, File file, EncodeOptions options) {
        InputStream inputStream = (InputStream) o;
        BufferPool arrayPool = (BufferPool) this.target;
        byte[] buffer = (byte[]) arrayPool.get(65536, byte[].class);
        boolean success = false;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.close();
            success = true;
        } catch (IOException e) {
            // Level 3 is Log.DEBUG. An IOException is only logged, and the method returns false.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } catch (Throwable throwable) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            arrayPool.put(buffer);
            throw throwable;
        }

        // Closes the file when an IOException skipped the close inside the try. Errors from this
        // close are ignored.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }
        arrayPool.put(buffer);
        return success;
    }

    /**
     * Does nothing when measurement is disabled. Otherwise the session id is timestamp_usec
     * divided by 1000, truncated; for example 1700000000123 gives 1700000000. That id is set as
     * the _sid user property, stored in prefs and sent in the _s event.
     */
    public void startSession(long timestamp_usec, long session_id_ms) {
        SessionTracker tracker = (SessionTracker) target;
        tracker.checkOnWorker();
        MeasurementService service = (MeasurementService) tracker.service;
        if (!service.isEnabled()) {
            return;
        }
        MeasurementPrefs prefs = service.prefs;
        MeasurementService.requirePrefs(prefs);
        prefs.lastActivityTime.set(timestamp_usec);

        service.clock.getClass();
        long elapsedRealtime = SystemClock.elapsedRealtime();

        MeasurementLogger logger = service.logger;
        MeasurementService.requireLogger(logger);
        logger.debug.logValue(elapsedRealtime, "Session started, time");

        Long sessionId = timestamp_usec / 1000;
        EventRecorder events = service.events;
        MeasurementService.requireEvents(events);
        events.setUserProperty(timestamp_usec, sessionId, "auto", "_sid");

        MeasurementService.requirePrefs(prefs);
        prefs.sessionId.set(sessionId.longValue());

        // Clears the pending mark before the events are logged, so a later onActivityResumed does
        // not start a second session until expiry marks it again.
        prefs.sessionPending.set(false);
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", sessionId.longValue());

        MeasurementService.requireEvents(events);
        events.logEvent(timestamp_usec, session_id_ms, bundle, "auto", "_s");

        String referrer = prefs.firstReferrer.get();

        // The _ssr event is logged only when a first referrer is stored, and it carries that
        // referrer under _ffr.
        if (!TextUtils.isEmpty(referrer)) {
            Bundle ssBundle = new Bundle();
            ssBundle.putString("_ffr", referrer);
            MeasurementService.requireEvents(events);
            events.logEvent(timestamp_usec, session_id_ms, ssBundle, "auto", "_ssr");
        }
    }

    /**
     * The expiry check runs against the incoming timestamp before lastActivityTime is overwritten
     * with it. An expired session is marked pending and the session helper is reset. startSession
     * then runs for any pending mark, including one left by checkForegroundState.
     */
    public void onActivityResumed(long timestamp_usec, long session_id_ms) {
        SessionTracker tracker = (SessionTracker) target;
        tracker.checkOnWorker();
        tracker.checkInitialized();
        MeasurementService service = (MeasurementService) tracker.service;
        MeasurementPrefs prefs = service.prefs;
        MeasurementService.requirePrefs(prefs);
        if (prefs.isSessionExpired(timestamp_usec)) {
            MeasurementService.requirePrefs(prefs);
            prefs.sessionPending.set(true);
            service.getSessionHelper().reset();
        }
        MeasurementService.requirePrefs(prefs);
        prefs.lastActivityTime.set(timestamp_usec);

        if (prefs.sessionPending.get()) {
            startSession(timestamp_usec, session_id_ms);
        }
    }

    /**
     * The pending collection must be empty, and any element makes it throw. Then every listener of
     * type 2 is refreshed as a MediaNotificationManager and all other types are skipped. The
     * CopyOnWriteArrayList iterator walks a snapshot, so listeners added during the loop are not
     * visited.
     */
    public void dispatchPending() {
        CommandDispatcher commandDispatcher = (CommandDispatcher) target;
        Iterator it = commandDispatcher.pending.iterator();
        if (it.hasNext()) {
            throw RuntimeHelpers.unexpectedElement(it);
        }

        CopyOnWriteArrayList<ListenerEntry> listeners = (CopyOnWriteArrayList<ListenerEntry>) commandDispatcher.listeners;
        Iterator<ListenerEntry> it2 = listeners.iterator();
        while (it2.hasNext()) {
            ListenerEntry entry = it2.next();
            int type = entry.type;
            if (type == 2) {
                ((MediaNotificationManager) entry.target).refresh();
            }
        }
    }

    /**
     * An AbsoluteInput is returned unwrapped. Any other input is wrapped with the negated current
     * position, so a position of 1000 gives an offset of -1000.
     */
    public ByteInput withOffset(ByteInput read) {
        if (read instanceof AbsoluteInput) {
            return read;
        }
        return new OffsetInput(-((PositionSource) target).getPosition(), read);
    }

    /**
     * Ignores input and applies the wrapped function to metadata alone.
     */
    @Override
    public Object transform(Object input, Object metadata) {
        return ((ValueFunction) target).apply(metadata);
    }

    /**
     * Each call builds a new EventDatabaseHelper for the named database at the current schema
     * version, using the Context taken from the getter.
     */
    @Override
    public Object get() {
        Context context = (Context) ((Getter) target).get();
        String databaseName = "com.google.android.datatransport.events";
        Integer idx = EventDatabaseHelper.SCHEMA_VERSION;
        return new EventDatabaseHelper(idx, context, databaseName);
    }
}
