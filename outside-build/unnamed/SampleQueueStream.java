/*
 * Reads samples for a single track out of a shared SampleBuffer on behalf of a
 * ChunkedSampleSource. Reads and skips return nothing while the source has a reset pending, and
 * stop at the offset the loaded chunk records for the next track. The first sample read or skipped
 * triggers one downstream format event for the track.
 */
package unnamed;

public final class SampleQueueStream implements SampleStream {
    /**
     * Set once the format event has been sent, so later reads and skips never send it again.
     */
    public boolean mHasFormatSent;
    public final ChunkedSampleSource chunkSource;
    public final ChunkedSampleSource primarySource;
    public final SampleBuffer sampleQueue;
    public final int track;

    public SampleQueueStream(ChunkedSampleSource chunkSampleStream, ChunkedSampleSource chunkSampleStream2, SampleBuffer sampleQueue, int i) {
        this.chunkSource = chunkSampleStream;
        this.primarySource = chunkSampleStream2;
        this.sampleQueue = sampleQueue;
        this.track = i;
    }

    /**
     * Reports the track type, the format and the current media time taken from the source, using
     * the track index into both of its arrays.
     */
    public final void notifyTrackLoaded() {
        if (!this.mHasFormatSent) {
            ChunkedSampleSource chunkSampleStream = this.chunkSource;
            MediaEventDispatcher eventDispatcher = chunkSampleStream.eventDispatcher;
            int[] iArr = chunkSampleStream.trackTypes;
            int i = this.track;
            eventDispatcher.downstreamFormatChanged(iArr[i], chunkSampleStream.formats[i], 0, null, chunkSampleStream.mediaTimeUs);
            this.mHasFormatSent = true;
        }
    }

    @Override
    public final boolean isReady() {
        ChunkedSampleSource chunkSampleStream = this.chunkSource;
        if (!chunkSampleStream.isPendingReset() && this.sampleQueue.isReady(chunkSampleStream.loadingFinished)) {
            return true;
        }
        return false;
    }

    @Override
    public final void maybeThrowError() {
    }

    @Override
    public final int readData(FormatHolder formatHolder, DecoderInputBuffer decoderInputBuffer, int i) {
        ChunkedSampleSource chunkSampleStream = this.chunkSource;
        if (chunkSampleStream.isPendingReset()) {
            return -3;
        }
        LoadedChunk chunkIndex = chunkSampleStream.chunkIndex;
        SampleBuffer sampleQueue = this.sampleQueue;
        // Reading stops once the read index has reached the offset recorded for track + 1 in the
        // loaded chunk.
        if (chunkIndex != null && chunkIndex.getOffset(this.track + 1) <= sampleQueue.getReadIndex()) {
            return -3;
        }
        // The format event goes out before the first sample is handed over.
        notifyTrackLoaded();
        return sampleQueue.read(formatHolder, decoderInputBuffer, i, chunkSampleStream.loadingFinished);
    }

    @Override
    public final int skipData(long j) {
        ChunkedSampleSource chunkSampleStream = this.chunkSource;
        if (chunkSampleStream.isPendingReset()) {
            return 0;
        }
        boolean z = chunkSampleStream.loadingFinished;
        SampleBuffer sampleQueue = this.sampleQueue;
        int skipCount = sampleQueue.skipCount(j, z);
        LoadedChunk chunkIndex = chunkSampleStream.chunkIndex;
        if (chunkIndex != null) {
            // The skip is capped at that same offset. With offset 50, read index 40 and 15
            // skippable samples, only 10 are skipped.
            skipCount = Math.min(skipCount, chunkIndex.getOffset(this.track + 1) - sampleQueue.getReadIndex());
        }
        sampleQueue.advance(skipCount);
        // The format event fires only when at least one sample was skipped.
        if (skipCount > 0) {
            notifyTrackLoaded();
        }
        return skipCount;
    }
}
