package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.quarerix.app.R;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

/**
 * One continuation class serves fourteen unrelated suspend bodies, and caseIndex picks which one
 * runs. invoke, create and invokeSuspend must all switch on the same numbering, so a new case has
 * to be added to all three at once.
 */
public final class LoadContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int caseIndex;
    public final Object captured;
    public Object subject;

    /**
     * This form fixes subject at construction. create uses it for the cases whose subject comes
     * from the creating instance rather than from the call argument.
     */
    public LoadContinuation(Object subject, Object captured, Continuation continuation, int caseIndex) {
        super(2, continuation);
        this.caseIndex = caseIndex;
        this.subject = subject;
        this.captured = captured;
    }

    /**
     * Each call builds a fresh instance through create and runs it at once, so no state carries
     * over between calls. Some cases discard the body's result and return Unit, while cases 3, 4,
     * 8, 10 and 11 pass it back to the caller.
     */
    @Override
    public final Object invoke(Object value, Object continuation) {
        int caseIndex = this.caseIndex;
        Unit unit = Unit.INSTANCE;
        switch (caseIndex) {
            case 0: {
                CoroutineScope supplier = (CoroutineScope) value;
                ((LoadContinuation) create(supplier, (Continuation) continuation)).invokeSuspend(unit);
                return unit;
            }
            /* VOD lists (1, 2), back in the build with VodActivity; 3: library internals, called by nothing:
            case 1: {
                Supplier supplier = (Supplier) value;
                ((LoadContinuation) create((Continuation) continuation, supplier)).invokeSuspend(unit);
                return unit;
            }
            case 2: {
                Supplier supplier = (Supplier) value;
                ((LoadContinuation) create((Continuation) continuation, supplier)).invokeSuspend(unit);
                return unit;
            }
            case 3: {
                Rank rank = (Rank) value;
                return ((LoadContinuation) create((Continuation) continuation, rank)).invokeSuspend(unit);
            }
            */
            case 4: {
                CoroutineScope supplier = (CoroutineScope) value;
                return ((LoadContinuation) create(supplier, (Continuation) continuation)).invokeSuspend(unit);
            }
            /* 5, 6, 7, 11: library internals, called by nothing; 8, 9, 10, 12, 13: VOD lists, back in the build with VodActivity:
            case 5: {
                Result result = (Result) value;
                ((LoadContinuation) create((Continuation) continuation, result)).invokeSuspend(unit);
                return unit;
            }
            case 6: {
                Supplier supplier = (Supplier) value;
                ((LoadContinuation) create((Continuation) continuation, supplier)).invokeSuspend(unit);
                return unit;
            }
            case 7: {
                Supplier supplier = (Supplier) value;
                ((LoadContinuation) create((Continuation) continuation, supplier)).invokeSuspend(unit);
                throw null;
            }
            case 8: {
                Supplier supplier = (Supplier) value;
                return ((LoadContinuation) create((Continuation) continuation, supplier)).invokeSuspend(unit);
            }
            case 9: {
                Supplier supplier = (Supplier) value;
                ((LoadContinuation) create((Continuation) continuation, supplier)).invokeSuspend(unit);
                return unit;
            }
            case 10: {
                Supplier supplier = (Supplier) value;
                return ((LoadContinuation) create((Continuation) continuation, supplier)).invokeSuspend(unit);
            }
            case 11: {
                Result result = (Result) value;
                return ((LoadContinuation) create((Continuation) continuation, result)).invokeSuspend(unit);
            }
            case 12: {
                Supplier supplier = (Supplier) value;
                ((LoadContinuation) create((Continuation) continuation, supplier)).invokeSuspend(unit);
                return unit;
            }
            default: {
                Supplier supplier = (Supplier) value;
                ((LoadContinuation) create((Continuation) continuation, supplier)).invokeSuspend(unit);
                return unit;
            }
            */
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Cases 3, 4, 5, 6, 7 and 11 take subject from the argument and set it after construction. All
     * other cases copy this.subject, so the argument is ignored for them.
     */
    @Override
    public final Continuation create(Object subject, Continuation continuation) {
        int caseIndex = this.caseIndex;
        Object captured = this.captured;
        switch (caseIndex) {
            case 0:
                return new LoadContinuation((Ref.ObjectRef) this.subject, (CatchupVideo) captured, continuation, 0);
            /* VOD lists (1, 2), back in the build with VodActivity; 3: library internals, called by nothing:
            case 1:
                return new LoadContinuation((VodDetailFragment) this.subject, (List) captured, continuation, 1);
            case 2:
                return new LoadContinuation((VodDetailFragment) this.subject, (Exception) captured, continuation, 2);
            case 3: {
                LoadContinuation created = new LoadContinuation((Rank) captured, continuation, 3);
                created.subject = subject;
                return created;
            }
            */
            case 4: {
                LoadContinuation created = new LoadContinuation((String) captured, continuation, 4);
                created.subject = subject;
                return created;
            }
            /* 5, 6, 7, 11: library internals, called by nothing; 8, 9, 10, 12, 13: VOD lists, back in the build with VodActivity:
            case 5: {
                LoadContinuation created = new LoadContinuation((Callback2) captured, continuation, 5);
                created.subject = subject;
                return created;
            }
            case 6: {
                LoadContinuation created = new LoadContinuation((CoroutineScope) captured, continuation, 6);
                created.subject = subject;
                return created;
            }
            case 7: {
                LoadContinuation created = new LoadContinuation((JobHandle) captured, continuation, 7);
                created.subject = subject;
                return created;
            }
            case 8:
                return new LoadContinuation((ProgramMoviesFragment) this.subject, (List) captured, continuation, 8);
            case 9:
                return new LoadContinuation((ProgramMoviesFragment) this.subject, (Exception) captured, continuation, 9);
            case 10:
                return new LoadContinuation((VodItem) this.subject, (Set) captured, continuation, 10);
            case 11: {
                LoadContinuation created = new LoadContinuation((Set) captured, continuation, 11);
                created.subject = subject;
                return created;
            }
            case 12:
                return new LoadContinuation((VodGroupsFragment) this.subject, (View) captured, continuation, 12);
            default:
                return new LoadContinuation((ProgramListHolder) this.subject, (Exception) captured, continuation, 13);
            */
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Every branch calls throwOnFailure first, so a failed resume value is rethrown before any
     * state or UI is touched.
     */
    @Override
    public final Object invokeSuspend(Object value) {
        int caseIndex = this.caseIndex;
        String resolvedUrl = null;
        boolean flag = true;
        // In case 0 this counts the search position, and in case 4 it is the loop counter over
        // streaming[]. Both rely on it starting at 0.
        int index = 0;
        switch (caseIndex) {
            case 0: {
                ResultKt.throwOnFailure(value);
                    Object store = ((Ref.ObjectRef) this.subject).element;
                    store.getClass();
                    ContentAdapter catchupItems = (ContentAdapter) store;
                    CatchupVideo video = (CatchupVideo) this.captured;
                    ArrayList items = (ArrayList) catchupItems.items;
                    int size = items.size();
                    int position = 0;
                    // This is a linear search for the first CatchupEntryItem whose video id
                    // matches; index ends at -1 when none matches. For example, if the match sits
                    // at position 2, index is 2, because index grows only on non-matching entries.
                    while (true) {
                        if (position >= size) {
                            index = -1;
                            break;
                        }
                        Object item = items.get(position);
                        position++;
                        CatchupEntry entry = (CatchupEntry) item;
                        if (entry instanceof CatchupEntryItem && ((CatchupEntryItem) entry).video.id == video.id) {
                            break;
                        }
                        index++;
                    }
                    // The entry is replaced in place and keeps its old label. Only that one row is
                    // notified, so the other rows are not rebound.
                    if (index >= 0) {
                        Object item = items.get(index);
                        item.getClass();
                        String label = ((CatchupEntryItem) item).label;
                        items.set(index, new CatchupEntryItem(video, label));
                        catchupItems.notifyItemChanged(index);
                    }
                    return Unit.INSTANCE;
            }
            /* VOD lists (1, 2), back in the build with VodActivity; 3: library internals, called by nothing:
            case 1: {
                List vodItems = (List) this.captured;
                    ResultUtils.throwOnFailure(value);
                    VodDetailFragment fragment = (VodDetailFragment) this.subject;
                    View loadingView = fragment.loadingView;
                    if (loadingView != null) {
                        // The spinner is hidden whether or not any items arrived.
                        loadingView.setVisibility(View.GONE);
                    }
                    if (!vodItems.isEmpty()) {
                        // Poster layout applies when sectionType equals "Poster" or "Super",
                        // ignoring case.
                        boolean posterMode = StringUtils.matchesIgnoreCase(fragment.sectionType, "Poster", true) || StringUtils.matchesIgnoreCase(fragment.sectionType, "Super", true);
                        // The adapter is stored on the fragment before it is attached, so the
                        // fragment keeps a reference even when recyclerView is null.
                        VodSectionAdapter adapter = fragment.adapter = new VodSectionAdapter(vodItems, new SectionClickListener(fragment, 1), posterMode, false);
                        RecyclerView recyclerView = fragment.recyclerView;
                        if (recyclerView != null) {
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        // Duration 0 is Toast.LENGTH_SHORT. An empty list shows this message and
                        // leaves any earlier adapter in place.
                        Toast.makeText(fragment.requireContext(), "Sin contenido en colección", Toast.LENGTH_SHORT).show();
                    }
                    return Unit.INSTANCE;
            }
            case 2: {
                    ResultUtils.throwOnFailure(value);
                    VodDetailFragment fragment = (VodDetailFragment) this.subject;
                    View loadingView = fragment.loadingView;
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    // getMessage may be null, in which case the text reads "Error: null".
                    Toast.makeText(fragment.requireContext(), "Error: " + ((Exception) this.captured).getMessage(), Toast.LENGTH_SHORT).show();
                    return Unit.INSTANCE;
            }
            case 3: {
                    ResultUtils.throwOnFailure(value);
                    Rank rank = (Rank) this.subject;
                    // This is true only when subject is a FixedRank whose level is at most the
                    // captured rank's level. Any other Rank type yields false.
                    return !(rank instanceof FixedRank) || rank.level > ((Rank) this.captured).level ? false : flag;
            }
            */
            case 4: {
                // Resolves the HLS playback URL of a DMAX channel; yields null on any failure.
                String channelId = (String) this.captured;
                ResultKt.throwOnFailure(value);
                return ChannelStreamViewModel.resolveDmaxUrl(channelId);
            }
            /* 5, 6, 7, 11: library internals, called by nothing; 8, 9, 10, 12, 13: VOD lists, back in the build with VodActivity:
            case 5: {
                ResultUtils.throwOnFailure(value);
                    Result result = (Result) this.subject;
                    ((Callback2) this.captured).onResult(result);
                    return Unit.INSTANCE;
            }
            case 6: {
                ResultUtils.throwOnFailure(value);
                    Supplier supplier = (Supplier) this.subject;
                    CoroutineScope scope = (CoroutineScope) this.captured;
                    LifecycleRegistry registry = scope.lifecycle;
                    // The scope registers as an observer only once the lifecycle is at least
                    // INITIALIZED. Otherwise the job found in the supplied context is cancelled,
                    // if there is one.
                    if (((LifecycleState) registry.state).compareTo(LifecycleState.INITIALIZED) >= 0) {
                        registry.addObserver(scope);
                    } else {
                        ContextJob handle = (ContextJob) supplier.get().get(ByteReader.KEY);
                        if (handle != null) {
                            handle.cancel(null);
                        }
                    }
                    return Unit.INSTANCE;
            }
            case 7: {
                ResultUtils.throwOnFailure(value);
                    Supplier supplier = (Supplier) this.subject;
                    throw null;
            }
            case 8: {
                List items = (List) this.captured;
                    ResultUtils.throwOnFailure(value);
                    ProgramMoviesFragment fragment = (ProgramMoviesFragment) this.subject;
                    View loadingView = fragment.loadingView;
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    Object resultValue;
                    if (!items.isEmpty()) {
                        VodSectionAdapter adapter = fragment.adapter = new VodSectionAdapter(items, new ProgramMovieListener(fragment, 1), true, false);
                        RecyclerView recyclerView = fragment.recyclerView;
                        if (recyclerView != null) {
                            recyclerView.setAdapter(adapter);
                        }
                        // Log.d returns the number of bytes written, so the non-empty branch
                        // returns that count as an Integer instead of Unit.
                        int count = Log.d("ProgramMovies", items.size() + " movies loaded");
                        resultValue = new Integer(count);
                    } else {
                        Toast.makeText(fragment.requireContext(), R.string.vod_no_data, Toast.LENGTH_SHORT).show();
                        resultValue = Unit.INSTANCE;
                    }
                    return resultValue;
            }
            case 9: {
                    ResultUtils.throwOnFailure(value);
                    ProgramMoviesFragment fragment = (ProgramMoviesFragment) this.subject;
                    View loadingView = fragment.loadingView;
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    Toast.makeText(fragment.requireContext(), "Error: " + ((Exception) this.captured).getMessage(), Toast.LENGTH_SHORT).show();
                    return Unit.INSTANCE;
            }
            case 10: {
                ResultUtils.throwOnFailure(value);
                    try {
                        // fin=1000 is part of the query as given. The id is formatted with %s, so
                        // a null id appears as "null" in the URL.
                        String url = String.format("https://www.rtpa.es/api/muestra_json_vod.php?desde_web=yes&id_programa=%s&fin=1000", Arrays.copyOf(new Object[]{((VodItem) this.subject).id}, 1));
                        RtpaVodSource instance = RtpaVodSource.Instance;
                        String json = RtpaVodSource.httpGet(url);
                        // A null response leaves the id unmarked, unlike an empty array or an
                        // exception, which both add it to missingIds.
                        if (json == null) {
                            return Unit.INSTANCE;
                        }
                        JSONArray array = new JSONObject(json).optJSONArray("VOD");
                        if (array == null || array.length() == 0) {
                            Set missingIds = (Set) this.captured;
                            VodItem item = (VodItem) this.subject;
                            // missingIds is shared, so every add is synchronized on the set
                            // itself. The same lock is used in the catch path below.
                            synchronized (missingIds) {
                                missingIds.add(item.id);
                            }
                        }
                    } catch (Exception ex) {
                        Set missingIds = (Set) this.captured;
                        VodItem item = (VodItem) this.subject;
                        synchronized (missingIds) {
                            missingIds.add(item.id);
                        }
                    }
                    return Unit.INSTANCE;
            }
            case 11: {
                // True if any expected key is missing from the stored keys, or if the shared empty set was given.
                ResultUtils.throwOnFailure(value);
                    Iterable iterable = ((Result) this.subject).getMap().keySet();
                    // The stored channel keys are reduced to their channelId strings, and the
                    // expected ids are looked up in that list.
                    ArrayList list = new ArrayList<>(CollectionUtils2.defaultCapacity(iterable));
                    for (ChannelHolder channel : (Iterable<ChannelHolder>) iterable) {
                        list.add(channel.channelId);
                    }
                    Set expected = (Set) this.captured;
                    if (expected != EmptySets.EMPTY) {
                        allPresent: {
                            // An expected set that is empty but not the shared EMPTY instance sets
                            // flag to false.
                            if (expected == null || !expected.isEmpty()) {
                                Iterator iterator = expected.iterator();
                                do {
                                    if (!iterator.hasNext()) {
                                        break allPresent;
                                    }
                                } while (list.contains((String) iterator.next()));
                                return flag;
                            }
                        }
                        flag = false;
                    }
                    return flag;
            }
            case 12: {
                ResultUtils.throwOnFailure(value);
                    VodGroupsFragment fragment = (VodGroupsFragment) this.subject;
                    // The running load is cancelled and cleared before the UI changes, so a later
                    // load can start from a null job.
                    Job loadJob = fragment.loadJob;
                    if (loadJob != null) {
                        loadJob.cancel(null);
                    }
                    fragment.loadJob = null;
                    View view = (View) this.captured;
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    // The message is shown regardless of which view was given, including when the
                    // view is null.
                    Toast.makeText(fragment.requireContext(), R.string.vod_no_data, Toast.LENGTH_SHORT).show();
                    return Unit.INSTANCE;
            }
            default: {
                ResultUtils.throwOnFailure(value);
                    ProgramListHolder holder = (ProgramListHolder) this.subject;
                    // As in case 12, the job is cancelled and cleared before the error shows, so
                    // the holder is left ready to retry.
                    Job loadJob = holder.loadJob;
                    if (loadJob != null) {
                        loadJob.cancel(null);
                    }
                    holder.loadJob = null;
                    View loadingView = holder.loadingView;
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    holder.showError("ERR_LOAD: " + ((Exception) this.captured).getMessage());
                    return Unit.INSTANCE;
            }
            */
            default:
                throw new IllegalStateException();
        }
    }

    public LoadContinuation(Object captured, Continuation continuation, int caseIndex) {
        super(2, continuation);
        this.caseIndex = caseIndex;
        this.captured = captured;
    }
}
