/*
 * Holds the state for tracking a request made for a PlayerHost: retry count, running flag,
 * handler, start time, and a callback built from the host.
 */
package unnamed;

import android.os.Handler;

public final class RequestTracker {
    public final PlayerHost activity;
    public TrackedRequest pendingRequest;
    public int retryCount;
    public boolean isRunning;
    public TrackerCallback callback;
    public Handler handler;
    public long startTime;

    public RequestTracker(PlayerHost activity) {
        this.activity = activity;
        this.callback = new IndexedCallback(17, activity);
    }
}
