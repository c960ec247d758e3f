/*
 * Keeps one process-wide set of listeners and, whenever a network becomes available, calls each
 * one's a() on the main thread. The set is copy-on-write, so listeners can leave during the loop
 * without breaking it.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Who waits for the network: add() adds a listener (and, once per connectivity service, the system callback); a listener leaves by listeners.remove(). */
public final class NetworkListeners {
    public static final Set<NetworkRestoredListener> listeners = new CopyOnWriteArraySet<>();
    private static ConnectivityManager registered;

    public static void add(Context context, NetworkRestoredListener listener) {
        listeners.add(listener);
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callback is registered only when the service instance differs from the last one,
        // which keeps repeated add calls from stacking callbacks; a listener added twice is held
        // once by the set.
        if (cm == registered) return;
        registered = cm;
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // onAvailable is not called on the main thread, so the listener calls are posted
                // to the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (NetworkRestoredListener listener : listeners) listener.a();
                });
            }
        });
    }
}
