/*
 * Records playback parameters together with the media time and the position where they apply.
 * elapsedUs is the only mutable field, and the constructor leaves it at zero.
 */
package app.dispatch2;

import androidx.media3.common.PlaybackParameters;

public final class ParametersCheckpoint {
    public long elapsedUs;
    public final PlaybackParameters parameters;
    public final long mediaTimeUs;
    public final long positionUs;

    public ParametersCheckpoint(PlaybackParameters parameters, long mediaTimeUs, long positionUs) {
        this.parameters = parameters;
        this.mediaTimeUs = mediaTimeUs;
        this.positionUs = positionUs;
    }
}
