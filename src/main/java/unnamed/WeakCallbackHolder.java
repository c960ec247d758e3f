/*
 * Pairs an owner registry and an executor with a weakly held callback. Holding this object does
 * not keep the callback from being garbage collected, so reading the reference can return null.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public final class WeakCallbackHolder {

    public final CallbackRegistry owner;

    public final WeakReference callback;

    public final Executor executor;

    public WeakCallbackHolder(CallbackRegistry owner, Callback3 callback, Executor executor) {
        super();

        this.owner = owner;
        this.callback = new WeakReference(callback);
        this.executor = executor;

    }

}
