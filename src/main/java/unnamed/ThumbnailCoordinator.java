/*
 * Makes a thumbnail request and a full request act as one request toward a parent coordinator. The
 * status of each is kept in fullStatus and thumbStatus, guarded by the lock object. Only the full
 * request may set the result, pass status changes up or report failure to the parent. Once the
 * full request succeeds, an unfinished thumbnail is cleared. isRunning, isComplete and isCleared
 * look only at the full request's status.
 */
package unnamed;

public final class ThumbnailCoordinator implements RequestCoordinator, Request2 {
    /**
     * Guards every status field; the caller supplies it, so the same object can also guard other
     * requests.
     */
    public final Object lock;
    public final RequestCoordinator parentCoordinator;
    /**
     * Both request fields are dereferenced without null checks in clear, pause, begin and
     * isResourceSet, so they must be set before any of these run.
     */
    public volatile PrimaryRequest fullRequest;
    public volatile Request2 thumbRequest;
    /**
     * True only while begin runs. A clear made re-entrantly during thumbRequest.begin resets it,
     * which stops the full request from starting.
     */
    public boolean beginInProgress;
    // Request states: 1 running, 2 paused, 3 cleared, 4 complete, 5 failed.
    public int fullStatus = 3;
    public int thumbStatus = 3;

    public ThumbnailCoordinator(Object obj, RequestCoordinator requestCoordinator) {
        this.lock = obj;
        this.parentCoordinator = requestCoordinator;
    }

    @Override
    public final boolean isResourceSet() {
        synchronized (this.lock) {
            // True when either request holds a resource, so a loaded thumbnail alone is enough.
            if (!this.thumbRequest.isResourceSet() && !this.fullRequest.isResourceSet()) {
                return false;
            }
            return true;
        }
    }

    @Override
    public final boolean isEquivalentTo(Request2 request2) {
        // Equivalence needs each sub-request to be equivalent to its counterpart, with null
        // matching only null; this method does not take the lock.
        if (!(request2 instanceof ThumbnailCoordinator)) {
            return false;
        }
        ThumbnailCoordinator thumbnailCoordinator = (ThumbnailCoordinator) request2;
        PrimaryRequest full = this.fullRequest;
        if (full == null ? thumbnailCoordinator.fullRequest != null : !full.isEquivalentTo(thumbnailCoordinator.fullRequest)) {
            return false;
        }
        Request2 thumb = this.thumbRequest;
        if (thumb == null ? thumbnailCoordinator.thumbRequest == null : thumb.isEquivalentTo(thumbnailCoordinator.thumbRequest)) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean canSetResult(Request2 request2) {
        boolean result;
        synchronized (this.lock) {
            RequestCoordinator requestCoordinator = this.parentCoordinator;
            result = false;
            // Only the full request may set the result, only with the parent's consent, and not
            // while the full request is paused (status 2).
            if ((requestCoordinator == null || requestCoordinator.canSetResult(this)) && request2.equals(this.fullRequest) && this.fullStatus != 2) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final void clear() {
        synchronized (this.lock) {
            this.beginInProgress = false;
            this.fullStatus = 3;
            this.thumbStatus = 3;
            // Statuses are reset before the sub-requests are cleared.
            this.thumbRequest.clear();
            this.fullRequest.clear();
        }
    }

    @Override
    public final boolean canNotifyStatusChanged(Request2 request2) {
        boolean result;
        synchronized (this.lock) {
            RequestCoordinator requestCoordinator = this.parentCoordinator;
            result = false;
            // Status changes from the full request pass up only while neither request has a
            // resource set.
            if ((requestCoordinator == null || requestCoordinator.canNotifyStatusChanged(this)) && request2.equals(this.fullRequest) && !isResourceSet()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final void onRequestFailed(Request2 request2) {
        synchronized (this.lock) {
            // Only a failure of the full request reaches the parent; a failed thumbnail just
            // records status 5.
            if (request2.equals(this.fullRequest)) {
                this.fullStatus = 5;
                RequestCoordinator requestCoordinator = this.parentCoordinator;
                if (requestCoordinator != null) {
                    requestCoordinator.onRequestFailed(this);
                }
            } else {
                this.thumbStatus = 5;
            }
        }
    }

    @Override
    public final boolean canNotifyCleared(Request2 request2) {
        boolean result;
        synchronized (this.lock) {
            RequestCoordinator requestCoordinator = this.parentCoordinator;
            if (requestCoordinator != null && !requestCoordinator.canNotifyCleared(this)) {
                result = false;
            } else if (request2.equals(this.fullRequest) || this.fullStatus != 4) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final void onRequestSuccess(Request2 request2) {
        synchronized (this.lock) {
            // Any request other than thumbRequest counts as the full one.
            if (!request2.equals(this.thumbRequest)) {
                this.fullStatus = 4;
                RequestCoordinator requestCoordinator = this.parentCoordinator;
                if (requestCoordinator != null) {
                    requestCoordinator.onRequestSuccess(this);
                }
                // ErrorLogWriter.isComplete decides whether thumbStatus counts as finished; if it
                // does not, the thumbnail is cleared because the full result now stands.
                if (!ErrorLogWriter.isComplete(this.thumbStatus)) {
                    this.thumbRequest.clear();
                }
                return;
            }
            this.thumbStatus = 4;
        }
    }

    @Override
    public final RequestCoordinator getRoot() {
        RequestCoordinator requestCoordinator;
        synchronized (this.lock) {
            // Walks up the parents to the topmost coordinator, or returns this coordinator when it
            // has no parent.
            RequestCoordinator parent = this.parentCoordinator;
            if (parent != null) {
                requestCoordinator = parent.getRoot();
            } else {
                requestCoordinator = this;
            }
        }
        return requestCoordinator;
    }

    @Override
    public final boolean isCleared() {
        boolean result;
        synchronized (this.lock) {
            if (this.fullStatus == 3) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final void pause() {
        synchronized (this.lock) {
            // A request is paused only when ErrorLogWriter.isComplete rejects its status; its
            // status becomes 2 before pause is called on it.
            if (!ErrorLogWriter.isComplete(this.thumbStatus)) {
                this.thumbStatus = 2;
                this.thumbRequest.pause();
            }
            if (!ErrorLogWriter.isComplete(this.fullStatus)) {
                this.fullStatus = 2;
                this.fullRequest.pause();
            }
        }
    }

    @Override
    public final boolean isRunning() {
        boolean result;
        synchronized (this.lock) {
            if (this.fullStatus == 1) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final void begin() {
        synchronized (this.lock) {
            this.beginInProgress = true;
            try {
                // The thumbnail starts only if the full request has not completed and the
                // thumbnail is not already running. The full request starts unless it is already
                // running. E.g. after pause() both statuses are 2, so begin restarts both
                // requests.
                if (this.fullStatus != 4 && this.thumbStatus != 1) {
                    this.thumbStatus = 1;
                    this.thumbRequest.begin();
                }
                if (this.beginInProgress && this.fullStatus != 1) {
                    this.fullStatus = 1;
                    this.fullRequest.begin();
                }
            } finally {
                // The flag is reset even when a begin call throws.
                this.beginInProgress = false;
            }
        }
    }

    @Override
    public final boolean isComplete() {
        boolean result;
        synchronized (this.lock) {
            if (this.fullStatus == 4) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }
}
