/*
 * Holds one audio sink's output setup and turns part of it into a TrackConfig for the track.
 */
package app.dispatch2;

import config.TrackConfig;

import media.TrackFormat;

import processing.ProcessorChain;

public final class SinkConfiguration {
    public final TrackFormat format;
    public final int inputFrameSize;
    /**
     * The output mode value. In buildTrackConfig, 1 marks offloaded output.
     */
    public final int outputMode;
    public final int outputFrameSize;
    public final int sampleRate;
    public final int channelMask;
    public final int encoding;
    public final int bufferSize;
    public final ProcessorChain processors;
    public final boolean playbackParamsEnabled;
    public final boolean gaplessEnabled;
    public final boolean tunneling;

    public SinkConfiguration(TrackFormat format, int inputFrameSize, int outputMode, int outputFrameSize, int sampleRate, int channelMask,
            int encoding, int bufferSize, ProcessorChain processors, boolean playbackParamsEnabled, boolean gaplessEnabled, boolean tunneling) {
        this.format = format;
        this.inputFrameSize = inputFrameSize;
        this.outputMode = outputMode;
        this.outputFrameSize = outputFrameSize;
        this.sampleRate = sampleRate;
        this.channelMask = channelMask;
        this.encoding = encoding;
        this.bufferSize = bufferSize;
        this.processors = processors;
        this.playbackParamsEnabled = playbackParamsEnabled;
        this.gaplessEnabled = gaplessEnabled;
        this.tunneling = tunneling;
    }

    /**
     * Only the encoding, sample rate, channel mask, tunneling flag and buffer size are copied,
     * plus a derived offload flag. The format, frame sizes, processors and the playback-params and
     * gapless flags stay here. Offload is true only when outputMode is 1, so modes 0 and 2 both
     * give false.
     */
    public final TrackConfig buildTrackConfig() {
        boolean offload = outputMode == 1;
        int channelMask = this.channelMask;
        boolean tunneling = this.tunneling;
        int encoding = this.encoding;
        int sampleRate = this.sampleRate;
        int bufferSize = this.bufferSize;
        TrackConfig config = new TrackConfig();
        config.encoding = encoding;
        config.sampleRate = sampleRate;
        config.channelMask = channelMask;
        config.tunneling = tunneling;
        config.offload = offload;
        config.bufferSize = bufferSize;
        return config;
    }
}
