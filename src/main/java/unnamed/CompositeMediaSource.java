/*
 * Manages a set of child media sources keyed by caller-chosen ids and passes lifecycle calls from
 * this source on to each child. prepareChildSource records a holder with a per-child source
 * listener and event listener, hooks the event listener into the child's event and DRM dispatchers
 * on this handler, then prepares the child. The enable, disable, release and clear methods walk
 * that map. handler and mediaClock must be set before any child is prepared.
 */
package unnamed;

import android.os.Handler;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CompositeMediaSource extends BaseMediaSource {

    public Handler handler;
    public MediaClock mediaClock;
    /**
     * Maps each id to the ChildSourceHolder with its source and both listeners; it is a raw map,
     * so every loop casts its values, and iteration follows HashMap order, not insertion order.
     */
    public final HashMap childSources = new HashMap();

    @Override
    public final void disableChildSources() {
        for (ChildSourceHolder childSource : (Collection<ChildSourceHolder>) childSources.values()) {
            childSource.source.disableSource(childSource.sourceListener);
        }
    }

    @Override
    public final void enableChildSources() {
        for (ChildSourceHolder childSource : (Collection<ChildSourceHolder>) childSources.values()) {
            childSource.source.enableSource(childSource.sourceListener);
        }
    }

    @Override
    public void releaseChildSources() {
        for (ChildSourceHolder childSource : (Collection<ChildSourceHolder>) childSources.values()) {
            // Calls releaseChildSources on each child rather than releaseSource, so the call
            // passes down through nested composites while the children stay in the map.
            childSource.source.releaseChildSources();
        }
    }

    @Override
    public void clearChildSources() {
        for (ChildSourceHolder childSource : (Collection<ChildSourceHolder>) childSources.values()) {
            BaseMediaSource source = childSource.source;
            ChildEventListener eventListener = childSource.eventListener;
            // Each child is released with the listener it was prepared with, and its one event
            // listener is removed from both the media and DRM dispatchers before the map is
            // emptied.
            source.releaseSource(childSource.sourceListener);
            source.removeEventListener(eventListener);
            source.removeDrmEventListener(eventListener);
        }
        childSources.clear();
    }

    public abstract void onChildSourceInfoRefreshed(Object id, BaseMediaSource mediaSource,
            Timeline newTimeline);

    /**
     * The defaults leave window indices and media times unchanged; a subclass can override them to
     * map between child and composite values.
     */
    public int adjustWindowIndex(int windowIndex, Object id) {
        return windowIndex;
    }

    public long adjustMediaTime(long mediaTimeMs, Object id) {
        return mediaTimeMs;
    }

    public abstract Executor2 adjustTimeline(Object id, Executor2 timeline);

    public final void prepareChildSource(Object id, BaseMediaSource mediaSource) {
        ResultHelper.checkArgument(!childSources.containsKey(id));
        ChildSourceListener sourceListener = new ChildSourceListener(this, id);
        ChildEventListener eventListener = new ChildEventListener(this, id);
        childSources.put(id,
                new ChildSourceHolder(mediaSource, sourceListener, eventListener));
        Handler handler = this.handler;
        // Calling getClass is a null check: a null handler throws NullPointerException here, after
        // the holder is in the map but before any listener is added to the child.
        handler.getClass();
        // Register the event listener directly on the child's dispatcher lists.
        CopyOnWriteArrayList sourceListeners = (CopyOnWriteArrayList) mediaSource.eventDispatcher.listenerAndHandlers;
        SourceListenerAndHandler sourceListenerAndHandler = new SourceListenerAndHandler();
        sourceListenerAndHandler.handler = handler;
        sourceListenerAndHandler.listener = eventListener;
        sourceListeners.add(sourceListenerAndHandler);
        Handler handler2 = this.handler;
        handler2.getClass();
        CopyOnWriteArrayList drmListeners = mediaSource.drmEventDispatcher.listenerAndHandlers;
        DrmListenerAndHandler drmListenerAndHandler = new DrmListenerAndHandler();
        drmListenerAndHandler.handler = handler2;
        drmListenerAndHandler.listener = eventListener;
        drmListeners.add(drmListenerAndHandler);
        // Listeners are attached before prepareSource is called, and when no caller has enabled
        // this source the child is disabled right after preparing, so children follow this
        // source's enabled state.
        mediaSource.prepareSource(sourceListener, this.mediaClock, this.playerId);
        if (enabledCallers.isEmpty()) {
            mediaSource.disableSource(sourceListener);
        }
    }
}
