/*
 * Implements a VideoSink that records input frames and their presentation times and renders them
 * through a FrameQueueHolder tied to a PlaybackController2 and a PlaybackClock. queueInputFrame
 * appends timestamps to a growable ring buffer and schedules a SinkRunnable on the current
 * executor; queueInputStream queues frame size and stream offset changes keyed just after the last
 * input, or applies the offset at once when no timestamps are queued. flush empties the timestamp
 * queue, keeping only the latest pending size and offset. End of stream is detected by comparing
 * the last rendered position with the end position set in onStreamEnded.
 */
package unnamed;

import android.view.Surface;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.Executor;

public final class VideoRenderer implements VideoSink {

    /**
     * Sentinel for an unset time; it equals Long.MIN_VALUE + 1, so it stays distinct from the
     * Long.MIN_VALUE that onStreamEnded writes.
     */
    private static final long TIME_UNSET = -9223372036854775807L;

    public final PlaybackController2 controller;
    public final PlaybackClock clock;
    public final FrameQueueHolder frameQueue;

    /**
     * Frames handed in through queueInputFrame; flush clears them.
     */
    public final ArrayDeque pendingFrames;

    public Format inputFormat;

    public Surface outputSurface;
    /**
     * Last stream start position seen by queueInputStream, used to detect a new stream start.
     */
    public long lastPositionUs;
    public PlaybackParams playbackParams;
    public Executor executor;
    public VideoSinkListener listener;

    /**
     * Installs the surface callback on the controller and starts with a default format, an
     * InlineExecutor and a DefaultSinkListener; setOutputTransform and setListener replace the
     * last two.
     */
    public VideoRenderer(PlaybackController2 controller, PlaybackClock clock, SurfaceHolderCallback callback) {
        this.controller = controller;
        this.clock = clock;
        controller.surfaceCallback = callback;

        this.frameQueue = new FrameQueueHolder(new FunctionLambda(27, this), controller, clock);

        this.pendingFrames = new ArrayDeque<>();
        FormatBuilder formatBuilder = new FormatBuilder();
        this.inputFormat = new Format(formatBuilder);

        this.lastPositionUs = TIME_UNSET;
        this.playbackParams = PlaybackParams.DEFAULT;
        executor = new InlineExecutor(0);
        listener = new DefaultSinkListener();
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override public final boolean isInputFormatSupported(Format inputFormat) { return true; }

    @Override public final void flush(boolean resetPosition) {
        if (resetPosition) {
            PlaybackController2 controller = this.controller;
            controller.frameRateTracker.reset();
            controller.lastFrameTimeUs = TIME_UNSET;
            controller.firstFrameTimeUs = TIME_UNSET;
            // Clamps preQueueCount to at most 1, so 3 becomes 1 and 0 stays 0.
            controller.preQueueCount = Math.min(controller.preQueueCount, 1);
            controller.startPositionUs = TIME_UNSET;
            controller.frameReleased = false;
        }
        clock.reset();
        FrameQueueHolder frameQueue = this.frameQueue;
        TimedValueQueue sizeChanges = frameQueue.sizeChanges;
        LongRingQueue timestamps = frameQueue.timestamps;
        // tail is set to -1 so the next append, (tail + 1) & mask, lands at index 0.
        timestamps.head = 0;
        timestamps.tail = -1;
        timestamps.size = 0;
        frameQueue.lastInputPositionUs = TIME_UNSET;
        frameQueue.lastRenderPositionUs = TIME_UNSET;
        frameQueue.endPositionUs = TIME_UNSET;
        // Keep only the latest pending stream offset and apply it now
        TimedValueQueue offsetChanges = frameQueue.offsetChanges;
        if (offsetChanges.size() > 0) {
            Checks.checkState(offsetChanges.size() > 0);
            while (offsetChanges.size() > 1) {
                offsetChanges.poll();
            }
            Object offset = offsetChanges.poll();
            offset.getClass();
            frameQueue.streamOffsetUs = (Long) offset;
        }
        // Keep only the latest pending frame size, re-queued at position 0
        if (sizeChanges.size() > 0) {
            Checks.checkState(sizeChanges.size() > 0);
            while (sizeChanges.size() > 1) {
                sizeChanges.poll();
            }
            Object size = sizeChanges.poll();
            size.getClass();
            sizeChanges.add(0L, (FrameSize) size);
        }
        pendingFrames.clear();
    }

    @Override public final void release() {}

    @Override
    public final boolean queueInputFrame(long presentationTimeUs, PendingFrame frame) {
        pendingFrames.add(frame);
        FrameQueueHolder frameQueue = this.frameQueue;
        LongRingQueue timestamps = frameQueue.timestamps;
        int size = timestamps.size;
        long[] elements = (long[]) timestamps.elements;
        // The ring is full when size equals the array length.
        if (size == elements.length) {
            // Ring buffer is full: double its capacity and unwrap the contents
            int newCapacity = elements.length << 1;
            // Doubling overflows int once the length reaches 2^30, giving a negative capacity; the
            // overflow is reported and false returned.
            if (newCapacity < 0) {
                ArrayErrors.overflow();
                return false;
            }
            long[] grown = new long[newCapacity];
            int length = elements.length;
            int head = timestamps.head;
            // With capacity 4 and head 2, elements 2..3 move to 0..1 and elements 0..1 to 2..3;
            // head becomes 0, tail 3 and mask 7, and the mask acts as a modulo only while the
            // capacity is a power of two, which doubling preserves.
            int headCount = length - head;
            System.arraycopy(elements, head, grown, 0, headCount);
            System.arraycopy((long[]) timestamps.elements, 0, grown, headCount, head);
            timestamps.head = 0;
            timestamps.tail = timestamps.size - 1;
            timestamps.elements = grown;
            timestamps.mask = newCapacity - 1;
        }
        // Advances tail with wraparound, so with mask 7 a tail of 7 becomes 0.
        int tail = timestamps.tail = timestamps.tail + 1 & timestamps.mask;
        ((long[]) timestamps.elements)[tail] = presentationTimeUs;
        timestamps.size++;
        frameQueue.lastInputPositionUs = presentationTimeUs;
        // New input clears any end position set by onStreamEnded.
        frameQueue.endPositionUs = TIME_UNSET;
        // The SinkRunnable runs inline by default, or on UnconfinedScheduler after
        // setOutputTransform.
        executor.execute(new SinkRunnable(18, this));
        return true;
    }

    @Override
    public final void render(long startPositionUs, long positionUs) throws VideoSinkException {
        try {
            // A PlaybackException from the frame queue is rethrown as a VideoSinkException
            // carrying the current input format.
            frameQueue.render(startPositionUs, positionUs);
        } catch (PlaybackException exception) {
            throw new VideoSinkException(exception, inputFormat);
        }
    }

    /**
     * Ended only once an end position is set and the last rendered position equals it.
     */
    @Override public final boolean isEnded() { return frameQueue.endPositionUs != TIME_UNSET && frameQueue.lastRenderPositionUs == frameQueue.endPositionUs; }
    @Override public final boolean isReady(boolean rebuffering) { return controller.isReady(rebuffering); }

    @Override
    public final void setOutputSurface(Surface outputSurface, OutputSize size) {
        this.outputSurface = outputSurface;
        controller.setOutputSurface(outputSurface);
    }

    @Override
    public final Surface getOutputSurface() {
        Surface outputSurface = this.outputSurface;
        // getClass throws NullPointerException when no surface is set, so setOutputSurface must
        // come first.
        outputSurface.getClass();
        return outputSurface;
    }

    @Override public final void clearOutputSurface() { outputSurface = null; controller.setOutputSurface(null); }

    @Override
    public final void queueInputStream(Format format, long streamStartPositionUs, int streamMode, List cues) {
        // Non-empty cue lists are rejected.
        Checks.checkArgument(cues.isEmpty());

        int width = format.width;
        int height = format.height;
        FrameQueueHolder frameQueue = this.frameQueue;
        // The size change is keyed one microsecond after the last input, so frames already queued
        // keep the old size; input at 1000 gives a change at 1001, and no input yet gives 0.
        if (width != inputFormat.width || height != inputFormat.height) {
            TimedValueQueue sizeChanges = frameQueue.sizeChanges;
            long lastInputPositionUs = frameQueue.lastInputPositionUs;
            sizeChanges.add(lastInputPositionUs == TIME_UNSET ? 0L : lastInputPositionUs + 1L, new FrameSize(width, height));
        }

        float pixelRatio = format.pixelRatio;
        // A changed pixelRatio is forwarded to controller.applySpeed.
        if (pixelRatio != inputFormat.pixelRatio) {
            controller.applySpeed(pixelRatio);
        }

        inputFormat = format;
        // With no timestamps queued the new offset applies at once and the controller is told of
        // the stream change; otherwise it is queued one past the last input, or under a fixed
        // large negative key when nothing was input.
        if (streamStartPositionUs != lastPositionUs) {
            if (frameQueue.timestamps.size == 0) {
                frameQueue.controller.onStreamChanged(streamMode);
                frameQueue.streamOffsetUs = streamStartPositionUs;
            } else {
                TimedValueQueue offsetChanges = frameQueue.offsetChanges;
                long lastInputPositionUs = frameQueue.lastInputPositionUs;
                offsetChanges.add(lastInputPositionUs == TIME_UNSET ? -4611686018427387904L : lastInputPositionUs + 1L, streamStartPositionUs);
            }
            lastPositionUs = streamStartPositionUs;
        }
    }

    /**
     * These three operations are not supported by this sink.
     */
    @Override public final void setStartPosition(long positionUs) { throw new UnsupportedOperationException(); }
    @Override public final void setInputStreams(List sources) { throw new UnsupportedOperationException(); }
    @Override public final void clearStreams() { throw new UnsupportedOperationException(); }

    @Override
    public final void onStreamEnded() {
        FrameQueueHolder frameQueue = this.frameQueue;
        // With no input ever queued, both positions become Long.MIN_VALUE, so the end position
        // equals the last rendered one and isEnded reports true at once.
        if (frameQueue.lastInputPositionUs == TIME_UNSET) {
            frameQueue.lastInputPositionUs = Long.MIN_VALUE;
            frameQueue.lastRenderPositionUs = Long.MIN_VALUE;
        }
        frameQueue.endPositionUs = frameQueue.lastInputPositionUs;
    }

    @Override
    public final void enable(boolean isMicSource) {
        controller.setInMicSource(isMicSource);
    }

    @Override
    public final void setOutputTransform(TaggedDelegate delegate) {
        // Stores the delegate as playbackParams and moves later SinkRunnables onto
        // UnconfinedScheduler.
        playbackParams = delegate;
        executor = UnconfinedScheduler.INSTANCE;
    }

    @Override
    public final void prepare() {
        PlaybackController2 controller = this.controller;
        // Raises preQueueCount from 0 to 1 and leaves any higher value as it is.
        if (controller.preQueueCount == 0) {
            controller.preQueueCount = 1;
        }
    }

    @Override public final void setListener(VideoSinkListener listener) { this.listener = listener; }

    @Override
    public final void disable() {
        clock.reset();
        PlaybackController2 controller = this.controller;
        controller.started = false;
        controller.startPositionUs = TIME_UNSET;
        FrameRateTracker tracker = controller.frameRateTracker;
        tracker.started = false;
        DisplayObserver observer = tracker.displayObserver;
        // The display observer is unregistered only when one exists; the tracker is detached
        // either way.
        if (observer != null) {
            observer.unregister();
        }
        tracker.detach();
    }

    @Override
    public final void setVideoScalingMode(int scalingMode) {
        FrameRateTracker tracker = controller.frameRateTracker;
        // Setting the same scaling mode again does nothing; a new mode triggers update(true).
        if (tracker.scalingMode == scalingMode) {
            return;
        }
        tracker.scalingMode = scalingMode;
        tracker.update(true);
    }

    @Override public final void setPlaybackSpeed(float playbackSpeed) { controller.setPlaybackSpeed(playbackSpeed); }
    /**
     * Resets the clock first, then the controller.
     */
    @Override public final void reset() { clock.reset(); controller.reset(); }
}
