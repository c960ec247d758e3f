/*
 * Pools decoder input and output buffers and turns queued inputs into timed outputs that a
 * subclass decodes. A caller takes an input with dequeueInput, fills it and hands it back through
 * queueInput, which either recycles it or appends it to pendingInputs with a sequence number.
 * dequeueOutput drains pendingInputs in order up to positionUs, calling processInput,
 * isOutputReady and createOutput, and packs each result into a pooled output. flush returns
 * pending and lent-out inputs to the free pool.
 */
package unnamed;

import java.util.ArrayDeque;

public abstract class BufferPipeline implements InputDecoder {
    public long nextSequenceNumber;
    /**
     * The one input lent out by dequeueInput; while it is non-null, further dequeueInput calls
     * fail the state check until queueInput or flush clears it.
     */
    public PriorityEntry currentBuffer;
    public final ArrayDeque freeInputs;
    public long positionUs;
    public final ArrayDeque pendingInputs;
    public final ArrayDeque freeOutputs;
    public long startTimeUs;

    /**
     * Fixed pools: ten input entries and two outputs, each output wired to a BufferReleaseCallback
     * on this pipeline; dequeueOutput returns null while both outputs are out.
     */
    public BufferPipeline() {
        this.freeInputs = new ArrayDeque();
        for (int i = 0; i < 10; i++) {
            this.freeInputs.add(new PriorityEntry(1));
        }
        this.freeOutputs = new ArrayDeque();
        for (int i2 = 0; i2 < 2; i2++) {
            BufferReleaseCallback releaseCallback = new BufferReleaseCallback(2, this);
            OffsetTimeline offsetTimeline = new OffsetTimeline();
            offsetTimeline.source = releaseCallback;
            this.freeOutputs.add(offsetTimeline);
        }
        this.pendingInputs = new ArrayDeque();
        // This starting value turns off the start-time drop in queueInput until setStartTimeUs
        // supplies another value.
        this.startTimeUs = -9223372036854775807L;
    }

    public abstract boolean isOutputReady();

    public abstract void processInput(PriorityEntry inputBuffer);

    @Override
    public void release() {
    }

    @Override
    public final void queueInput(DecoderBuffer buffer) {
        ResultHelper.checkArgument(buffer == this.currentBuffer);
        PriorityEntry inputBuffer = (PriorityEntry) buffer;
        long timeUs;
        long pos;
        // Buffers that end before the start time are dropped instead of decoded
        if (!inputBuffer.hasFlag(4) && (timeUs = inputBuffer.timeUs) != Long.MIN_VALUE
                && (pos = this.startTimeUs) != -9223372036854775807L && timeUs < pos) {
            // Example: with startTimeUs 1000, a buffer at 500 without flag 4 goes back to
            // freeInputs and gets no sequence number, while a flag 4 buffer is always kept.
            inputBuffer.clear();
            this.freeInputs.add(inputBuffer);
        } else {
            inputBuffer.sequence = this.nextSequenceNumber++;
            this.pendingInputs.add(inputBuffer);
        }
        this.currentBuffer = null;
    }

    @Override
    public final void setStartTimeUs(long j) {
        this.startTimeUs = j;
    }

    @Override
    public final void setPositionUs(long j) {
        this.positionUs = j;
    }

    @Override
    public final Object dequeueInput() {
        ResultHelper.checkState(this.currentBuffer == null);
        // Null when all ten inputs are pending or lent out.
        if (this.freeInputs.isEmpty()) {
            return null;
        }
        PriorityEntry inputBuffer = (PriorityEntry) this.freeInputs.pollFirst();
        this.currentBuffer = inputBuffer;
        return inputBuffer;
    }

    @Override
    public void flush() {
        this.nextSequenceNumber = 0;
        this.positionUs = 0;
        while (!this.pendingInputs.isEmpty()) {
            BaseBuffer pending = (PriorityEntry) this.pendingInputs.poll();
            String device = Constants.DEVICE;
            pending.clear();
            this.freeInputs.add(pending);
        }
        BaseBuffer current = this.currentBuffer;
        if (current != null) {
            current.clear();
            this.freeInputs.add(current);
            this.currentBuffer = null;
        }
    }

    @Override
    public OffsetTimeline dequeueOutput() {
        if (this.freeOutputs.isEmpty()) {
            return null;
        }
        // Example: with positionUs 2000, heads at 1500 and 1800 are processed, but one at 2500
        // stops the loop and stays queued.
        while (!this.pendingInputs.isEmpty()) {
            BaseBuffer head = (PriorityEntry) this.pendingInputs.peek();
            String device = Constants.DEVICE;
            if (head.timeUs > this.positionUs) {
                break;
            }
            PriorityEntry inputBuffer = (PriorityEntry) this.pendingInputs.poll();
            // A flag 4 input skips processInput and becomes an output carrying only flag 4; the
            // freeOutputs check at the top guarantees one is available.
            if (inputBuffer.hasFlag(4)) {
                OffsetTimeline outputBuffer = (OffsetTimeline) this.freeOutputs.pollFirst();
                outputBuffer.addFlag(4);
                inputBuffer.clear();
                this.freeInputs.add(inputBuffer);
                return outputBuffer;
            }
            processInput(inputBuffer);
            if (isOutputReady()) {
                DecodedOutput output = createOutput();
                OffsetTimeline outputBuffer = (OffsetTimeline) this.freeOutputs.pollFirst();
                long j2 = outputBuffer.timeUs = inputBuffer.timeUs;
                outputBuffer.delegate = output;
                outputBuffer.offsetUs = j2;
                inputBuffer.clear();
                this.freeInputs.add(inputBuffer);
                return outputBuffer;
            }
            // An input that yields no ready output is recycled, and the loop moves on to the next
            // pending input.
            inputBuffer.clear();
            this.freeInputs.add(inputBuffer);
        }
        return null;
    }

    public abstract DecodedOutput createOutput();
}
