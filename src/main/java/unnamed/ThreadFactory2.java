package unnamed;

import android.os.HandlerThread;

/**
 * Factory for creating handler threads with naming conventions based on the variant.
 */
public final class ThreadFactory2 implements Supplier2 {
    // Variant to determine the thread type
    public final int variant;
    // Identifier appended to the thread name
    public final int uniqueId;

    /**
     * Constructor with variant and unique ID for creating a named handler thread.
     *
     * @param uniqueId Identifier appended to the thread name.
     * @param variant Variant of the thread to determine its naming convention.
     */
    public ThreadFactory2(int uniqueId, int variant) {
        this.variant = variant;
        this.uniqueId = uniqueId;
    }

    /**
     * Creates and returns a handler thread based on the variant and unique ID.
     *
     * @return The created handler thread.
     */
    @Override
    public final Object get() {
        // Any variant other than 0 yields the queueing thread.
        switch (variant) {
            case 0:
                // Variant 0: MediaCodecAsyncAdapter thread
                return new HandlerThread(ThreadNameFormatter.concat("ExoPlayer:MediaCodecAsyncAdapter:", uniqueId));

            default:
                // Default variant for MediaCodecQueueingThread
                return new HandlerThread(ThreadNameFormatter.concat("ExoPlayer:MediaCodecQueueingThread:", uniqueId));
        }
    }
}
