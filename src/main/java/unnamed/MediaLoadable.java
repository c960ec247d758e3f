/*
 * A chunk that loads its whole data range as one sample of a single track. load clears nonzero
 * sample offsets on every queue, sets the track format, and streams all bytes into the track
 * output. It then writes one key-frame metadata entry whose size is the total bytes read.
 * loadPosition persists between calls, so a repeated load opens the subrange after the bytes
 * already read. cancelLoad does nothing, so a load runs to the end of the input.
 */
package unnamed;

import java.io.IOException;

public final class MediaLoadable extends MediaChunkBase {
    public final Format format;
    public final int trackType;
    public long loadPosition;
    public boolean loaded;

    public MediaLoadable(
            ChunkDataSource dataSource,
            DataSpec2 dataSpec,
            Format trackFormat,
            int trackSelectionReason,
            Object trackSelectionData,
            long startTimeMs,
            long endTimeMs,
            long chunkIndex,
            int trackType,
            Format format) {
        super(
                dataSource,
                dataSpec,
                trackFormat,
                trackSelectionReason,
                trackSelectionData,
                startTimeMs,
                endTimeMs,
                /* unset */ -9223372036854775807L,
                /* unset */ -9223372036854775807L,
                chunkIndex);
        this.trackType = trackType;
        this.format = format;
    }

    @Override
    public void cancelLoad() {}

    @Override
    public boolean isLoadCompleted() {
        return loaded;
    }

    @Override
    public void load() throws IOException, ParserException, DataReadException {
        ChunkOutputs chunkExtractor = this.chunkOutput;
        // Throws NullPointerException if no chunk output has been set.
        chunkExtractor.getClass();
        for (SampleBuffer sampleQueue : (SampleBuffer[])chunkExtractor.sampleQueues) {
            if (sampleQueue.sampleOffset != 0) {
                sampleQueue.sampleOffset = 0;
                sampleQueue.adjustmentRequired = true;
            }
        }
        TrackSink output = chunkExtractor.track(this.trackType);
        output.format(this.format);
        try {
            long length = dataSource.open(dataSpec.subrange(loadPosition));
            // -1 means the length is unknown; otherwise it becomes an absolute end. For example,
            // loadPosition 500 plus a returned 1500 gives 2000.
            if (length != -1L) {
                length += loadPosition;
            }
            ChunkInput extractorInput = new ChunkInput(this.dataSource, loadPosition, length);
            int result = 0;
            // -1 marks the end of the input
            while (result != -1) {
                // Adds the previous read's count before the next read, so the total is complete
                // once -1 ends the loop.
                loadPosition += result;
                result = output.sampleData(extractorInput, Integer.MAX_VALUE, true);
            }

            // The size is the cumulative loadPosition cast to int.
            output.sampleMetadata(
                    this.startTimeUs,
                    /* key frame */ 1,
                    /* size= */ (int) loadPosition,
                    0,
                    null);
            loaded = true;
        } finally {
            // Closes the source even when reading fails; loaded then stays false.
            Closeables.closeQuietly(dataSource);
        }
    }
}
