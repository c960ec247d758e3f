/*
 * Wraps another MediaClock and forwards each overridden call to it unchanged, returning whatever
 * the delegate returns. It also holds the result of ListUtils.copyOf applied to the list given at
 * construction, which none of these forwarding methods read.
 */
package unnamed;

import java.util.List;

public final class ForwardingMediaClock implements MediaClock {
    /**
     * Receives every buffered-position, loading, readiness and seek call; no result is adjusted on
     * the way through.
     */
    public final MediaClock delegate;
    public final ListUtils items;

    public ForwardingMediaClock(MediaClock delegate, List list) {
        this.delegate = delegate;
        this.items = ListUtils.copyOf(list);
    }

    @Override
    public final long getBufferedPositionUs() {
        return this.delegate.getBufferedPositionUs();
    }

    @Override
    public final boolean continueLoading(LoadingInfo loadingInfo) {
        return this.delegate.continueLoading(loadingInfo);
    }

    @Override
    public final long getNextLoadPositionUs() {
        return this.delegate.getNextLoadPositionUs();
    }

    @Override
    public final boolean isReady() {
        return this.delegate.isReady();
    }

    @Override
    public final void seekToUs(long seekPositionUs) {
        this.delegate.seekToUs(seekPositionUs);
    }
}
