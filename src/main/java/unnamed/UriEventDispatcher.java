/*
 * Exposes coroutine work as Guava ListenableFutures. Each implemented method starts an async task,
 * bound to this dispatcher, in a new scope built from DispatcherProvider.dispatcher, and converts
 * that task into a future for callers that do not use coroutines.
 */
package unnamed;

import android.net.Uri;
import android.view.InputEvent;

import com.google.common.util.concurrent.ListenableFuture;

public final class UriEventDispatcher {
    public final PacketUtil controller;

    public UriEventDispatcher(PacketUtil controller) {
        this.controller = controller;
    }

    public ListenableFuture dispatch(DispatchRequest request) {
        throw null;
    }

    public ListenableFuture fetchStatus() {
        return FutureConversions.asListenableFuture(CoroutineBuilders.async(ScopeFactory.createScope(DispatcherProvider.dispatcher), new StatusTask(this, null, 1)));
    }

    public ListenableFuture dispatchEvent(EventRequest request) {
        throw null;
    }

    public ListenableFuture dispatchUriEvent(Uri uri, InputEvent event) {
        // getClass() acts as a null check here: a null uri throws NullPointerException before any
        // task starts.
        uri.getClass();
        return FutureConversions.asListenableFuture(CoroutineBuilders.async(ScopeFactory.createScope(DispatcherProvider.dispatcher), new UriEventTask(this, uri, event, null, 5)));
    }

    public ListenableFuture dispatchUri(Uri uri) {
        uri.getClass();
        return FutureConversions.asListenableFuture(CoroutineBuilders.async(ScopeFactory.createScope(DispatcherProvider.dispatcher), new ResumableTask(this, uri, null, 6)));
    }

    public ListenableFuture dispatchSource(SourceRequest request) {
        throw null;
    }

    public ListenableFuture dispatchTarget(TargetRequest request) {
        throw null;
    }
}
