package app.dispatch2;

import media.PlaybackSettings;

public final class ParametersCheckpoint {
    /**
     * The only mutable field. The constructor leaves it at 0, while parameters and both times are
     * fixed at construction.
     */
    public long elapsedUs;
    public final PlaybackSettings parameters;
    public final long mediaTimeUs;
    public final long positionUs;

    public ParametersCheckpoint(PlaybackSettings parameters, long mediaTimeUs, long positionUs) {
        this.parameters = parameters;
        this.mediaTimeUs = mediaTimeUs;
        this.positionUs = positionUs;
    }
}
