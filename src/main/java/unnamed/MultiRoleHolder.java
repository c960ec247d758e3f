package unnamed;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

import org.quarerix.app.R;
import org.quarerix.app.TVPlayerActivity;
import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.EPG;
import org.quarerix.app.models.Event;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
/* Imports of the library roles below:
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Parcel;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import j$.util.DesugarCollections;
import j$.util.concurrent.ConcurrentHashMap;
import j$.util.concurrent.ConcurrentMap$_EL;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.Adler32;
*/

/**
 * One object serves many unrelated roles; kind selects which, and primary, secondary and tertiary
 * are cast per role, so a method called on a holder built for another kind fails with
 * ClassCastException. Only the TV player's EPG dialog (a fresh fetch of the guide, shown once it
 * arrives) is built; the other roles wait in comments.
 */
public final class MultiRoleHolder implements Callback<List<EPG>> {
/* The library roles (media3, datatransport, Firebase measurement ...), kept out of the build:
public final class MultiRoleHolder implements ContentInfoSource, ViewResultCallback, SectionReader, InstanceProvider, Callback, Timeline2, TaskCompletionCallback, ClientCall, UploadResultCallback, BatchUploadCallback {
*/
    public static MultiRoleHolder sharedInstance;
    public static MultiRoleHolder secondaryInstance;
    public final int kind;
    public Object primary;
    public Object secondary;
    public Object tertiary;
    /**
     * Builds the default slots for kinds 16, 22 and 27; every other kind gets two EntryTable
     * instances with secondary and tertiary sharing one table.
     */
    /*
    public MultiRoleHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 16:
                primary = new CloneableRecord("", 0L, null);
                secondary = new CloneableRecord("", 0L, null);
                tertiary = new ArrayList<>();
                return;
            case 22:
                primary = new HashMap<>();
                secondary = new HashMap<>();
                tertiary = new HashMap<>();
                return;
            case 27:
                primary = new AtomicBoolean(false);
                // The unassigned maps are created and dropped; only secondary and tertiary keep a
                // map.
                new ConcurrentHashMap<>();
                secondary = new ConcurrentHashMap<>();
                new ConcurrentHashMap<>();
                tertiary = new ConcurrentHashMap<>();
                return;
            default:
                primary = new EntryTable(1);
                // Secondary and tertiary alias the same table, so a write through either is seen
                // through both.
                tertiary = secondary = new EntryTable(0);
                return;
        }
    }

    */
    /**
     * Wraps the styled attributes in a kind 11 holder; the caller must call recycle when done so
     * the TypedArray is returned.
     */
    /*
    public static MultiRoleHolder fromStyledAttributes(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr) {
        return new MultiRoleHolder(context, context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, 0));
    }

    */
    /**
     * Stores the serialized message under key and indexes it under every tag. Requires a kind 27
     * holder. The listener is registered only the first time a non-empty tag set arrives, guarded
     * by getAndSet on primary.
     */
    /*
    public void storeWithTags(ProtoMessage message, Set tags, String key) {
        if (!tags.isEmpty() && !((AtomicBoolean) primary).getAndSet(true)) {
            // Double-checked creation so concurrent callers share one registry instance.
            if (ListenerRegistry.instance == null) {
                synchronized (ListenerRegistry.class) {
                    if (ListenerRegistry.instance == null) {
                        ListenerRegistry.instance = new ListenerRegistry(0);
                    }
                }
            }
            ListenerRegistry registry = ListenerRegistry.instance;
            RegistryListener listener = new RegistryListener(11);
            ((CopyOnWriteArrayList) registry.listeners).add(0, listener);
        }
        byte[] bytes = message.toByteArray();
        ConcurrentHashMap bytesByKey = (ConcurrentHashMap) this.secondary;
        // The compute path needs the API 24 map extension; older devices fall back to a
        // putIfAbsent and replace loop with the same outcome.
        if (Build.VERSION.SDK_INT >= 24) {
            ConcurrentMap$_EL.compute(bytesByKey, key, new BytesMerger(bytes));
        } else {
            byte[] current = (byte[]) bytesByKey.putIfAbsent(key, bytes);
            if (current != null) {
                // Retries until the stored array already equals the new bytes or a
                // compare-and-replace wins against the value last read.
                for (; !Arrays.equals(current, bytes) && !bytesByKey.replace(key, current, bytes); current = (byte[]) bytesByKey.get(key)) {}
            }
        }
        // Each tag holds either a single entry or an array sorted by key, updated lock-free.
        tagLoop: for (String tag : (Set<String>) tags) {
            // A tag's first entry is stored as a single TaggedBytes; a second entry turns it into
            // a two-element array ordered by key.
            AtomicReference reference = (AtomicReference) ((ConcurrentHashMap) tertiary)
                    .putIfAbsent(tag, new AtomicReference<>(new TaggedBytes(key, bytes)));
            if (reference != null) {
                while (true) {
                    Object state = reference.get();
                    TaggedBytes[] updated;
                    if (state instanceof TaggedBytes) {
                        TaggedBytes single = (TaggedBytes) state;
                        // Same key updates the existing entry in place instead of adding a
                        // duplicate.
                        if (key.equals(single.key)) {
                            single.update(bytes);
                            break;
                        }
                        TaggedBytes added = new TaggedBytes(key, bytes);
                        if (key.compareTo(single.key) < 0) {
                            updated = new TaggedBytes[]{added, single};
                        } else {
                            updated = new TaggedBytes[]{single, added};
                        }
                    } else {
                        TaggedBytes[] entries = (TaggedBytes[]) state;
                        // Binary search relies on the array staying sorted by key; a negative
                        // result encodes the insertion point as its complement, e.g. -3 means
                        // insert at 2.
                        int found = Arrays.binarySearch(entries, key);
                        if (found >= 0) {
                            entries[found].update(bytes);
                            break;
                        }
                        int insertAt = ~found;
                        int length = entries.length;
                        int newLength = length + 1;
                        int tail = length - insertAt;
                        // Appending at the end needs only one copy; otherwise the tail shifts
                        // right by one slot.
                        if (tail == 0) {
                            updated = Arrays.copyOf(entries, newLength);
                        } else {
                            updated = new TaggedBytes[newLength];
                            System.arraycopy(entries, 0, updated, 0, insertAt);
                            System.arraycopy(entries, insertAt, updated, insertAt + 1, tail);
                        }
                        updated[insertAt] = new TaggedBytes(key, bytes);
                    }
                    // On a lost CAS, retry the CAS only while the reference still holds the state
                    // read; once another thread changed it, the outer loop rebuilds from the new
                    // state.
                    do {
                        if (reference.compareAndSet(state, updated)) {
                            continue tagLoop;
                        }
                    } while (reference.get() == state);
                }
            }
        }
    }

    */
    /**
     * Sends one telemetry event; kind 23 only. Synchronized so two callers cannot both pass the
     * rate check at once.
     */
    /*
    public synchronized void logEvent(int statusCode, int latency, long startMillis, long endMillis) {
        ((MeasurementService) primary).clock.getClass();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        AtomicLong lastLogged = (AtomicLong) this.tertiary;
        // Reports at most once every 30 minutes.
        if (lastLogged.get() == -1L || elapsedRealtime - lastLogged.get() > 1800000L) {
            ApiClient client = (ApiClient) this.secondary;
            List list = Arrays.asList(new TelemetryEvent[]{new TelemetryEvent(36301, statusCode, 0, startMillis, endMillis, null, null, 0, latency)});
            PendingTask task = client.log(new TelemetryData(0, list));
            TimestampListener listener = new TimestampListener(this, elapsedRealtime, 8);
            task.addListener(ListenerExecutors.DIRECT, listener);
            return;
        }
    }

    @Override
    public void onResult(String url, int status, Throwable error, byte[] body, Map headers) {
        // Kind 25 reports a single row's upload status, kind 28 forwards to the runner, and all
        // others handle a whole batch.
        switch (this.kind) {
            case 25:
                {
                    UploadWorker worker = (UploadWorker) this.primary;
                    worker.assertWorkerThread();
                    UploadRow row = (UploadRow) this.tertiary;
                    UploadStatus uploadStatus;
                    resolved: {
                        int responseCode;
                        failed: {
                            // 200, 204 and 304 count as success only when no exception came with
                            // them; any other status keeps its own code for the backoff check.
                            if (status != 200 && status != 204) {
                                responseCode = 304;
                                if (status != 304) {
                                    responseCode = status;
                                    break failed;
                                }
                            } else {
                                responseCode = status;
                            }
                            if (error == null) {
                                ServiceLogger logger = ((MeasurementService) worker.service).logger;
                                MeasurementService.checkInitialized(logger);
                                logger.verbose.logValue(row.rowId, "[sgtm] Upload succeeded for row_id");
                                uploadStatus = UploadStatus.SUCCESS;
                                break resolved;
                            }
                        }
                        ServiceLogger logger = ((MeasurementService) worker.service).logger;
                        MeasurementService.checkInitialized(logger);
                        logger.warning.logTriple("[sgtm] Upload failed for row_id. response, exception", row.rowId, responseCode, error);
                        // The status counts as backoff only if its decimal text is in the
                        // comma-separated flag list, e.g. "429,503" backs off on 503.
                        if (Arrays.asList(((String) MeasurementFlags.backoffCodes.get(null)).split(",")).contains(String.valueOf(responseCode))) {
                            uploadStatus = UploadStatus.BACKOFF;
                        } else {
                            uploadStatus = UploadStatus.FAILURE;
                        }
                    }
                    AtomicReference result = (AtomicReference) this.secondary;
                    ServiceClient client = ((MeasurementService) worker.service).getServiceClient();
                    long rowId = row.rowId;
                    UploadStatusUpdate update = new UploadStatusUpdate(uploadStatus.value, rowId, row.uploadTime);
                    client.verifyWorkerThread();
                    client.verifyInitialized();
                    ConnectionInfo connectionInfo = client.getConnectionInfo(true);
                    client.post(new ClientTask(client, connectionInfo, update, 12, false));
                    ServiceLogger logger = ((MeasurementService) worker.service).logger;
                    MeasurementService.checkInitialized(logger);
                    logger.verbose.logPair(rowId, uploadStatus, "[sgtm] Updated status for row_id");
                    // Waiters blocked on result are woken only after the status update has been
                    // posted.
                    synchronized (result) {
                        result.set(uploadStatus);
                        result.notifyAll();
                    }
                    return;
                }
            case 28:
                ((MeasurementRunner) this.tertiary).onUploadResult(true, status, error, body, (String) this.primary, (ArrayList) this.secondary, headers);
                return;
            default:
                {
                    long batchId = ((UploadBatch) this.secondary).id;
                    MeasurementRunner runner = (MeasurementRunner) this.tertiary;
                    String appId = (String) this.primary;
                    runner.getScheduler().checkWorkerThread();
                    runner.ensureInitialized();
                    try {
                        // A null body is replaced so the failure preview below can always decode
                        // it.
                        if (body == null) {
                            body = new byte[0];
                        }
                        failed: {
                            if (status != 200) {
                                if (status != 204) {
                                    break failed;
                                }
                                status = 204;
                            }
                            if (error == null) {
                                UploadStore store = runner.store;
                                MeasurementRunner.checkRegistered(store);
                                store.deleteBatch(batchId);
                                runner.getLogger().verbose.logPair(appId, status, "Successfully uploaded batch from upload queue. appId, status");
                                NetworkMonitor network = runner.network;
                                MeasurementRunner.checkRegistered(network);
                                // On success, uploads again at once only if the network is up and
                                // more rows are pending for the app; otherwise falls back to the
                                // scheduled upload.
                                if (network.isConnected()) {
                                    UploadStore pendingStore = runner.store;
                                    MeasurementRunner.checkRegistered(pendingStore);
                                    if (pendingStore.hasPending(appId)) {
                                        runner.uploadNow(appId);
                                        return;
                                    }
                                }
                                runner.scheduleUpload();
                                return;
                            }
                        }
                        String text = new String(body, StandardCharsets.UTF_8);
                        // The log keeps at most the first 32 characters of the response when no
                        // exception is present.
                        String preview = text.substring(0, Math.min(32, text.length()));
                        runner.getLogger().error.logTriple("Network upload failed. Will retry later. appId, status, error", appId, status,
                                error == null ? preview : error);
                        UploadStore store = runner.store;
                        MeasurementRunner.checkRegistered(store);
                        store.incrementRetry(batchId);
                        runner.scheduleUpload();
                    } finally {
                        runner.uploading = false;
                        runner.onUploadFinished();
                    }
                    return;
                }
        }
    }

    @Override
    public void accept(Object client, Object source) {
        int kind = this.kind;
        ResultSource resultSource = (ResultSource) source;
        switch (kind) {
            case 21:
                {
                    CastClient castClient = (CastClient) this.primary;
                    String applicationId = (String) this.secondary;
                    AppLaunchOptions options = (AppLaunchOptions) this.tertiary;
                    BaseServiceClient serviceClient = (CastServiceClient) client;
                    // Connection state 3 is required before the launch request is sent.
                    Checks.checkState("Not connected to device", castClient.connectionState == 3);
                    RemoteProxy service = (CastService) serviceClient.getService();
                    ClientInfo clientInfo = ClientInfoFactory.create();
                    Parcel parcel = service.obtainData();
                    parcel.writeString(applicationId);
                    ParcelValues.writeParcelable(parcel, options);
                    ParcelValues.writeParcelable(parcel, clientInfo);
                    service.transact(parcel, 13);
                    // Only one launch request is tracked at a time; an earlier pending one is
                    // failed with status 2477 before being replaced.
                    synchronized (castClient.requestLock) {
                        if (castClient.pendingRequest != null) {
                            castClient.failPendingRequest(2477);
                        }
                        castClient.pendingRequest = resultSource;
                    }
                    return;
                }
            default:
                {
                    RemoteProxy service = (AppSetService) ((AppSetServiceClient) client).getRemoteService();
                    ResultCallbackStub callback = new ResultCallbackStub((CallOwner) this.primary, (ResultHolder) this.tertiary);
                    String requestKey = (String) this.secondary;
                    Parcel parcel = service.obtainData();
                    parcel.writeString(requestKey);
                    ParcelWriter.writeInterface(parcel, callback);
                    service.transactOneway(parcel, 28);
                    return;
                }
        }
    }

    */
    /**
     * Writes one sample per chunk at the adjusted timestamp; nothing is written until both
     * timestamp and offset are known.
     */
    /*
    @Override
    public void consume(ParsableByteArray data) {
        ((TimeOffsetAdjuster) this.secondary).getClass();
        String deviceInfo = MediaUtil.deviceInfo;
        TimeOffsetAdjuster adjuster = (TimeOffsetAdjuster) this.secondary;
        long timestamp;
        synchronized (adjuster) {
            long lastTimestamp = adjuster.lastTimestamp;
            // The value -9223372036854775807 is the unset time; without a last timestamp the
            // adjuster's first timestamp is used.
            timestamp = lastTimestamp != -9223372036854775807L ? lastTimestamp + adjuster.offset : adjuster.getFirstTimestamp();
        }
        long offset = ((TimeOffsetAdjuster) this.secondary).getOffset();
        if (timestamp != -9223372036854775807L && offset != -9223372036854775807L) {
            Format format = (Format) this.primary;
            // The format is rebuilt and resent only when the subsample offset changed, so the sink
            // sees a new format at most once per change.
            if (offset != format.subsampleOffsetUs) {
                FormatBuilder builder = format.buildUpon();
                builder.subsampleOffsetUs = offset;
                Format updated = new Format(builder);
                this.primary = updated;
                ((SampleSink) tertiary).setFormat(updated);
            }
            int size = data.bytesLeft();
            ((SampleSink) tertiary).writeData(size, data);
            ((SampleSink) tertiary).writeMetadata(timestamp, 1, size, 0, null);
        }
    }

    @Override
    public void onSuccess(Object result) {
        View button = (View) result;
        ViewGroup parent = (ViewGroup) this.secondary;
        View placeholder = (View) this.primary;
        // Without layout params the placeholder is left in place and only a warning is logged.
        ViewGroup.LayoutParams layoutParams = placeholder.getLayoutParams();
        if (layoutParams != null) {
            button.setId(R.id.exo_media_route_button_placeholder);
            button.setLayoutParams(layoutParams);
            int indexOfChild = parent.indexOfChild(placeholder);
            parent.removeView(placeholder);
            // Inserting at the placeholder's index keeps the button in the same position among its
            // siblings.
            parent.addView(button, indexOfChild);
            button.setVisibility(View.VISIBLE);
            ((ControlViewHost) tertiary).controller.setViewVisible(button, true);
            return;
        }
        Logs.warn("The media route button placeholder missing layout params.");
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        switch (kind) {
            case 16:
                {
                    MultiRoleHolder copy = new MultiRoleHolder(((CloneableRecord) primary).clone());
                    ArrayList records = (ArrayList) this.tertiary;
                    int size = records.size();
                    int i = 0;
                    while (i < size) {
                        Object item = records.get(i);
                        i++;
                        CloneableRecord record = (CloneableRecord) item;
                        ((ArrayList) copy.tertiary).add(record.clone());
                    }
                    return copy;
                }
            default:
                return super.clone();
        }
    }

    @Override
    public void start(TimeOffsetAdjuster adjuster, TrackFactory factory, TrackIdSource idSource) {
        this.secondary = adjuster;
        idSource.generateId();
        idSource.checkInitialized();
        SampleSink output = factory.createTrack(idSource.trackId, 5);
        tertiary = output;
        output.setFormat((Format) primary);
    }

    @Override
    public int findIndex(long timeUs) {
        long[] sortedTimes = (long[]) this.tertiary;
        int index = MediaUtil.binarySearchCeil(sortedTimes, timeUs, false);
        if (index < sortedTimes.length) {
            return index;
        }
        return -1;
    }

    @Override
    public ClipDescription getClipDescription() {
        return (ClipDescription) tertiary;
    }

    @Override
    public long getTimestamp(int index) {
        long[] sortedTimes = (long[]) this.tertiary;
        ResultHelper.checkArgument(index >= 0);
        ResultHelper.checkArgument(index < sortedTimes.length);
        return sortedTimes[index];
    }

    @Override
    public Object get() {
        switch (kind) {
            case 9:
                {
                    Context context = (Context) ((Getter) primary).get();
                    EventDatabase database = (EventDatabase) ((Getter) secondary).get();
                    UploadSchedulerConfig config = (UploadSchedulerConfig) ((ConfigProvider) tertiary).get();
                    return new MultiRoleHolder(2, context, database, config);
                }
            default:
                {
                    FlagType flagType = new FlagType(5);
                    ConfigOption option = new ConfigOption(2);
                    RuntimeContext runtimeContext = (RuntimeContext) ((RuntimeContextProvider) primary).get();
                    ItemViews itemViews = (ItemViews) ((ItemViewsProvider) secondary).get();
                    LazyComponent component = (LazyComponent) ((LazyComponent) tertiary).get();
                    return new ServiceBundle(flagType, option, runtimeContext, itemViews, component);
                }
        }
    }

    @Override
    public void onError(Throwable error) {
        ((View) primary).setVisibility(View.GONE);
    }

    @Override
    public Object createEmpty() {
        return null;
    }

    @Override
    public Uri getUri() {
        return (Uri) primary;
    }

    @Override
    public void release() {}

    @Override
    public Uri getSecondaryUri() {
        return (Uri) secondary;
    }

    @Override
    public List getCuesAt(long timeUs) {
        List cues = (List) this.primary;
        ArrayList result = new ArrayList<>();
        ArrayList unpositioned = new ArrayList<>();
        int i = 0;
        for (int index = 0; index < cues.size(); index++) {
            long[] times = (long[]) this.secondary;
            int timeIndex = index * 2;
            if (times[timeIndex] <= timeUs) {
                timeIndex++;
                if (timeUs < times[timeIndex]) {
                    TimedCue timedCue = (TimedCue) cues.get(index);
                    CueData cue = timedCue.cue;
                    // -3.4028235E38 is the unset line value, so those cues need a line assigned.
                    if (cue.line == -3.4028235E38F) {
                        unpositioned.add(timedCue);
                    } else {
                        result.add(cue);
                    }
                }
            }
        }
        Collections.sort(unpositioned, new IndexedComparator(18));
        // Cues without a line position are stacked from the bottom in order.
        for (; i < unpositioned.size(); i++) {
            CueDataBuilder builder = ((TimedCue) unpositioned.get(i)).cue.buildUpon();
            // Line -1 - i gives -1, -2, -3 for the sorted unpositioned cues, counting up from the
            // bottom.
            builder.line = -1 - i;
            builder.lineType = 1;
            result.add(builder.build());
        }
        return result;
    }

    */
    /**
     * Counts start and end times together, so it is twice the number of cues.
     */
    /*
    @Override
    public int getCount() {
        return ((long[]) tertiary).length;
    }

    */
    /**
     * Joins literal pieces with substituted values; pieces must hold one more entry than
     * identifiers, with the last one appended after the loop. Identifier codes 1 to 4 pick id,
     * number, bandwidth or time; other codes add nothing.
     */
    /*
    public String formatMessage(String representationId, long segmentNumber, int bandwidth, long time) {
        ArrayList formats = (ArrayList) this.tertiary;
        ArrayList identifiers = (ArrayList) this.secondary;
        StringBuilder builder = new StringBuilder();
        int index = 0;
        while (true) {
            int size = identifiers.size();
            ArrayList pieces = (ArrayList) this.primary;
            if (index >= size) {
                return builder.append((String) pieces.get(identifiers.size())).toString();
            }
            builder.append((String) pieces.get(index));
            if (((Integer) identifiers.get(index)).intValue() == 1) {
                builder.append(representationId);
            } else if (((Integer) identifiers.get(index)).intValue() == 2) {
                // Locale.US keeps digits ASCII regardless of the device locale.
                builder.append(String.format(Locale.US, (String) formats.get(index), Long.valueOf(segmentNumber)));
            } else if (((Integer) identifiers.get(index)).intValue() == 3) {
                builder.append(String.format(Locale.US, (String) formats.get(index), Integer.valueOf(bandwidth)));
            } else if (((Integer) identifiers.get(index)).intValue() == 4) {
                builder.append(String.format(Locale.US, (String) formats.get(index), Long.valueOf(time)));
            }
            index++;
        }
    }

    */
    @Override
    public void onFailure(Call call, Throwable error) {
        ((AlertDialog) primary).dismiss();
        TVPlayerActivity activity = (TVPlayerActivity) this.secondary;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.catchup_no_data);
        AlertDialog.Builder positive = builder.setPositiveButton(R.string.cancel, null);
        View anchor = (View) this.tertiary;
        PlayerDismissListener listener = new PlayerDismissListener(activity, anchor, 10);
        positive.setOnDismissListener(listener);
        positive.show();
    }

    @Override
    public void onResponse(Call call, Response response) {
        View anchor = (View) this.tertiary;
        TVPlayerActivity activity = (TVPlayerActivity) this.secondary;
        ((AlertDialog) primary).dismiss();
        // An unsuccessful response closes the loading dialog and shows nothing else.
        if (response.isSuccessful()) {
            Iterable guides = (List) response.body();
            EPG epg;
            if (guides != null) {
                Iterator iterator = guides.iterator();
                while (true) {
                    Object candidate;
                    if (iterator.hasNext()) {
                        candidate = iterator.next();
                        String name = ((EPG) candidate).getName();
                        ChannelModel channel = activity.currentChannel;
                        // Picks the first guide whose name equals the selected channel's EPG id;
                        // no selected channel matches only a null name.
                        if (!Intrinsics.areEqual(name, channel != null ? channel.getEpg_id() : null)) {
                            continue;
                        }
                    } else {
                        candidate = null;
                    }
                    epg = (EPG) candidate;
                    break;
                }
            } else {
                epg = null;
            }
            if (epg != null && !epg.getEvents().isEmpty()) {
                List<Event> events = epg.getEvents();
                long nowSeconds = System.currentTimeMillis() / 1000L;
                TimeSource selector = new TimeSource(0, nowSeconds);
                List sortedEvents = CollectionsKt.sortedWith(events, ComparisonsKt.compareBy(selector));
                Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.dialog_tv_epg);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
                Window dialogWindow = dialog.getWindow();
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                int heightPixels = displayMetrics.heightPixels;
                // Leaves 60 dp at the top; at density 2.0 that is 120 px, so a 1920 px screen gets
                // a 1800 px tall dialog.
                int topMargin = (int) (60.0F * displayMetrics.density);
                if (dialogWindow != null) {
                    dialogWindow.setLayout(-1, heightPixels - topMargin);
                }
                if (dialogWindow != null) {
                    dialogWindow.setGravity(48);
                }
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(R.style.DialogSlideAnimation);
                }
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
                TextView backHint = (TextView) dialog.findViewById(R.id.backToExitHint);
                recyclerView.setAdapter(new EpgFormatter(sortedEvents));
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                dialog.setOnKeyListener(new DialogKeyListener(dialog, 0));
                dialog.setOnDismissListener(new PlayerDismissListener(activity, anchor, 7));
                dialog.show();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.catchup_no_data);
            AlertDialog.Builder positive = builder.setPositiveButton(R.string.cancel, null);
            PlayerDismissListener listener = new PlayerDismissListener(activity, anchor, 11);
            positive.setOnDismissListener(listener);
            positive.show();
        }
    }

    /**
     * Only exact classes are looked up; a subclass without its own entry fails with
     * EncodingFailure.
     */
    /*
    public void encode(Object value, ByteArrayOutputStream stream) throws IOException {
        HashMap encoders;
        StreamEncoderContext context = new StreamEncoderContext(stream, encoders = (HashMap) this.primary, (HashMap) secondary, (TypedEncoder) tertiary);
        ValueEncoder encoder = (TypedEncoder) encoders.get(value.getClass());
        if (encoder == null) {
            throw new EncodingFailure("No encoder for " + String.valueOf(value.getClass()));
        }
        encoder.encode(value, context);
    }

    */
    /**
     * Prefers the resource loaded through the helper and falls back to the TypedArray value when
     * none is loaded.
     */
    /*
    public ColorStateList getColorStateList(int index) {
        TypedArray attributes = (TypedArray) this.secondary;
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = CompareUtil.loadColorStateList((Context) primary, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    public Drawable getDrawable(int index) {
        TypedArray attributes = (TypedArray) this.secondary;
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                return ViewBinder.loadDrawable((Context) primary, resourceId);
            }
        }
        return attributes.getDrawable(index);
    }

    */
    /**
     * Returns null when the attribute has no resource id, unlike getDrawable.
     */
    /*
    public Drawable loadDrawable(int index) {
        if (((TypedArray) secondary).hasValue(index)) {
            int resourceId = ((TypedArray) secondary).getResourceId(index, 0);
            if (resourceId != 0) {
                DrawableLoader loader = DrawableLoader.get();
                Context context = (Context) this.primary;
                Drawable drawable;
                synchronized (loader) {
                    drawable = loader.manager.getDrawable(context, resourceId, true);
                }
                return drawable;
            }
        }
        return null;
    }

    public Typeface getFont(int index, int style, FontCallback callback) {
        int resourceId = ((TypedArray) secondary).getResourceId(index, 0);
        if (resourceId != 0) {
            // The TypedValue is created once and reused for later font lookups.
            if ((TypedValue) this.tertiary == null) {
                this.tertiary = new TypedValue();
            }
            Context context = (Context) this.primary;
            TypedValue typedValue = (TypedValue) this.tertiary;
            ThreadLocal typedValues = ThreadLocalHolder.TYPED_VALUES;
            // Restricted contexts get null.
            if (!context.isRestricted()) {
                return ThreadLocalHolder.loadFont(context, resourceId, typedValue, style, callback, true, false);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 5:
                {
                    StringBuilder builder = new StringBuilder(32);
                    builder.append((String) this.primary);
                    builder.append('{');
                    CommentHeader entry = (CommentHeader) ((CommentHeader) this.secondary).next;
                    String separator = "";
                    while (entry != null) {
                        Object value = entry.value;
                        builder.append(separator);
                        if (value != null && value.getClass().isArray()) {
                            String text = Arrays.deepToString(new Object[]{value});
                            builder.append(text, 1, text.length() - 1);
                        } else {
                            builder.append(value);
                        }
                        entry = (CommentHeader) entry.next;
                        separator = ", ";
                    }
                    return builder.append('}').toString();
                }
            default:
                return super.toString();
        }
    }

    public void recycle() {
        ((TypedArray) secondary).recycle();
    }

    */
    /**
     * The job id is an Adler32 over package, backend, priority and extras, so the same context
     * always maps to the same job and rescheduling replaces it.
     */
    /*
    public void schedule(UploadContext uploadContext, int attemptNumber, boolean force) {
        UploadSchedulerConfig config = (UploadSchedulerConfig) this.tertiary;
        Context context;
        ComponentName serviceComponent = new ComponentName(context = (Context) this.primary, JobInfoSchedulerService.class);
        JobScheduler scheduler = (JobScheduler) context.getSystemService("jobscheduler");
        Adler32 checksum = new Adler32();
        checksum.update(context.getPackageName().getBytes(Charset.forName("UTF-8")));
        String backendName = uploadContext.backendName;
        checksum.update(backendName.getBytes(Charset.forName("UTF-8")));
        ByteBuffer buffer = ByteBuffer.allocate(4);
        UploadPriority priority = uploadContext.priority;
        checksum.update(buffer.putInt(PriorityValues.toValue(priority)).array());
        byte[] extras = uploadContext.extras;
        if (extras != null) {
            checksum.update(extras);
        }
        int jobId = (int) checksum.getValue();
        pendingCheck: {
            // Unless forced, skips when a pending job with this id already has the same or a later
            // attempt number.
            if (!force) {
                Iterator<JobInfo> iterator = scheduler.getAllPendingJobs().iterator();
                JobInfo info;
                int scheduledAttempt;
                do {
                    if (!iterator.hasNext()) {
                        break pendingCheck;
                    }
                    info = iterator.next();
                    scheduledAttempt = ((BaseBundle) info.getExtras()).getInt("attemptNumber");
                } while (info.getId() != jobId);
                if (scheduledAttempt >= attemptNumber) {
                    LogTags.debug("JobInfoScheduler", "Upload for context %s is already scheduled. Returning...", uploadContext);
                    return;
                }
            }
        }
        Cursor cursor = ((EventDatabase) secondary).getDatabase()
                .rawQuery("SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? and priority = ?",
                new String[]{backendName, String.valueOf(PriorityValues.toValue(priority))});
        Long nextCall;
        try {
            // A context with no stored row uses 0 as next request time.
            if (cursor.moveToNext()) {
                nextCall = cursor.getLong(0);
            } else {
                nextCall = 0L;
            }
        } finally {
            cursor.close();
        }
        long nextRequestMs = nextCall;
        JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceComponent);
        builder.setMinimumLatency(config.getDelay(priority, nextRequestMs, attemptNumber));
        Set flags = ((PriorityConfig) config.configByPriority.get(priority)).flags;
        if (flags.contains(SchedulingFlag.NETWORK_UNMETERED)) {
            // Network type 2 is unmetered and 1 is any connection.
            builder.setRequiredNetworkType(2);
        } else {
            builder.setRequiredNetworkType(1);
        }
        if (flags.contains(SchedulingFlag.DEVICE_CHARGING)) {
            builder.setRequiresCharging(true);
        }
        if (flags.contains(SchedulingFlag.DEVICE_IDLE)) {
            builder.setRequiresDeviceIdle(true);
        }
        // The attempt number stored here is what the pending check reads on the next call.
        PersistableBundle bundle = new PersistableBundle();
        ((BaseBundle) bundle).putInt("attemptNumber", attemptNumber);
        ((BaseBundle) bundle).putString("backendName", backendName);
        ((BaseBundle) bundle).putInt("priority", PriorityValues.toValue(priority));
        if (extras != null) {
            ((BaseBundle) bundle).putString("extras", Base64.encodeToString(extras, 0));
        }
        builder.setExtras(bundle);
        Object[] args = {uploadContext, jobId, config.getDelay(priority, nextRequestMs, attemptNumber), nextCall, attemptNumber};
        String tag = LogTags.tag("JobInfoScheduler");
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, String.format("Scheduling upload for context %s with jobId=%d in %dms(Backend next call timestamp %d). Attempt %d",
                    args));
        }
        scheduler.schedule(builder.build());
    }

    @Override
    public void onComplete(PendingTask task) {
        TaskRegistry registry = (TaskRegistry) this.primary;
        String key = (String) this.secondary;
        Future future = (ScheduledFuture) this.tertiary;
        // The entry is removed before the timeout is cancelled; cancel(false) lets a running
        // timeout task finish.
        synchronized (registry.tasks) {
            registry.tasks.remove(key);
        }
        future.cancel(false);
    }

    public File getFile() {
        String directory = (String) ((StringSource) secondary).get();
        String name = (String) ((StringSource) tertiary).get();
        // Capacity covers directory, slash, name and the 3-character ".pb".
        int capacity = String.valueOf(directory).length() + 1 + String.valueOf(name).length() + 3;
        String path = StringJoin.concat(new StringBuilder(capacity), directory, "/", name, ".pb");
        return new File(path);
    }

    */
    /**
     * Keeps key to value, value to key and key to type maps; a repeated value overwrites its
     * reverse entry.
     */
    /*
    public void addMapping(String key, String value, int type) {
        ((HashMap) primary).put(key, value);
        ((HashMap) secondary).put(value, key);
        Integer boxedType = type;
        ((HashMap) tertiary).put(key, boxedType);
    }

    public MultiRoleHolder(Object third, Object first, Object second, int kind, boolean unused) {
        this.kind = kind;
        tertiary = third;
        primary = first;
        secondary = second;
    }

    public MultiRoleHolder(SequenceSource source) {
        kind = 20;
        this.tertiary = source;
        // Starts at a random multiple of 10000 below 655360000, taken from the low 16 bits.
        secondary = new AtomicLong((SharedRandom.random.nextLong() & 0xffffL) * 10000L);
    }

    public MultiRoleHolder(Context context, MeasurementService service) {
        kind = 23;
        tertiary = new AtomicLong(-1L);
        ApiTag tag = new ApiTag("measurement:api");
        secondary = new ApiClient(context, ApiClient.API, tag, ApiSettings.DEFAULT);
        this.primary = service;
    }

    public MultiRoleHolder(ProtoMessage message, String key) {
        kind = 26;
        primary = Sentinels.UNSET;
        secondary = Memoizer.memoize(new LazyInit(this, message, 1));
        tertiary = Memoizer.memoize(new LazyInit(this, key, 0));
    }

    public MultiRoleHolder(CloneableRecord record) {
        kind = 16;
        this.primary = record;
        secondary = record.clone();
        tertiary = new ArrayList<>();
    }

    */
    public MultiRoleHolder(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        primary = first;
        secondary = second;
        tertiary = third;
    }
    /**
     * Secondary holds each cue's start and end at 2i and 2i + 1; tertiary holds all of those times
     * sorted for searching.
     */
    /*
    public MultiRoleHolder(ArrayList list) {
        kind = 15;
        primary = DesugarCollections.unmodifiableList(new ArrayList<>(list));
        this.secondary = new long[list.size() * 2];
        for (int i = 0; i < list.size(); i++) {
            TimedCue cue = (TimedCue) list.get(i);
            int timeIndex = i * 2;
            long[] times = (long[]) this.secondary;
            times[timeIndex] = cue.startTime;
            times[timeIndex + 1] = cue.endTime;
        }
        long[] times = (long[]) this.secondary;
        long[] sortedTimes = Arrays.copyOf(times, times.length);
        this.tertiary = sortedTimes;
        Arrays.sort(sortedTimes);
    }

    public MultiRoleHolder(Uri contentUri, ClipDescription description, Uri linkUri) {
        kind = 0;
        this.primary = contentUri;
        this.tertiary = description;
        this.secondary = linkUri;
    }

    public MultiRoleHolder(Context context, TypedArray typedArray) {
        kind = 11;
        this.primary = context;
        this.secondary = typedArray;
    }

    public MultiRoleHolder(Runnable onChange) {
        kind = 4;
        secondary = new CopyOnWriteArrayList<>();
        tertiary = new HashMap<>();
        this.primary = onChange;
    }

    public MultiRoleHolder(Context context, LocationManager locationManager) {
        kind = 13;
        tertiary = new LocationState();
        this.primary = context;
        this.secondary = locationManager;
    }

    public MultiRoleHolder(String name, int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                {
                    FormatBuilder builder = new FormatBuilder();
                    builder.containerMimeType = MimeTypeHelper.normalize("video/mp2t");
                    builder.sampleMimeType = MimeTypeHelper.normalize(name);
                    this.primary = new Format(builder);
                    return;
                }
            default:
                // The list head is a sentinel shared by secondary and tertiary; toString starts
                // from its next entry.
                tertiary = secondary = new CommentHeader(29, false);
                this.primary = name;
                return;
        }
    }
    */
}
