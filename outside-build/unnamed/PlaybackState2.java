/*
 * An immutable snapshot of player state: timeline, current and loading period ids, positions,
 * track selection, play settings, error, parameters and an offload flag. Each with method builds a
 * new instance that copies every field and replaces only the ones it takes, leaving the current
 * instance as it was. createDummy builds the starting state, and getEstimatedPositionUs
 * extrapolates the stored position from the time of the last update while isPlaying holds. The
 * four position and time fields are volatile, so a thread reading a shared snapshot sees their
 * latest written values.
 */
package unnamed;

import android.os.SystemClock;

import androidx.media3.exoplayer.ExoPlaybackException;

import java.util.List;

public final class PlaybackState2 {
    /**
     * One shared instance, so every createDummy state uses the same id object for both its current
     * and loading period.
     */
    public static final MediaPeriodId UNSET_PERIOD_ID;
    public final List staticMetadata;
    public final TrackGroupArray trackGroups;
    public final long contentPositionUs;
    public final long bufferedPositionUs;
    public final boolean playWhenReady;
    public final MediaPeriodId loadingPeriodId;
    public final TrackSelectorResult trackSelectorResult;
    public final int playbackState;
    public final int suppressionReason;
    public final ExoPlaybackException playbackError;
    public final int repeatMode;
    public final MediaPeriodId periodId;
    public final Timeline timeline;
    public final PlaybackParameters playbackParameters;
    public final boolean isSleepingForOffload;
    public volatile long totalBufferedDurationUs;
    /**
     * Position as of updateTimeMs; while isPlaying holds, getEstimatedPositionUs should be used
     * instead, since it adds the time elapsed since then.
     */
    public volatile long estimatedPositionUs;
    public volatile long positionUs;
    /**
     * Set from SystemClock.elapsedRealtime() in milliseconds by copyWithEstimatedPosition and
     * withNewPosition and 0 in createDummy; the other with methods carry it over unchanged.
     */
    public volatile long updateTimeMs;
    public final boolean isLoading;

    static {
        UNSET_PERIOD_ID = new MediaPeriodId(new Object());
    }

    public PlaybackState2(Timeline timeline, MediaPeriodId periodId, long contentPositionUs, long bufferedPositionUs, int playbackState, ExoPlaybackException playbackError, boolean isLoading, TrackGroupArray trackGroups, TrackSelectorResult trackSelectorResult, List staticMetadata, MediaPeriodId loadingPeriodId, boolean playWhenReady, int repeatMode, int suppressionReason, PlaybackParameters playbackParameters, long positionUs, long totalBufferedDurationUs, long estimatedPositionUs, long updateTimeMs, boolean isSleepingForOffload) {
        super();
        this.timeline = timeline;
        this.periodId = periodId;
        this.contentPositionUs = contentPositionUs;
        this.bufferedPositionUs = bufferedPositionUs;
        this.playbackState = playbackState;
        this.playbackError = playbackError;
        this.isLoading = isLoading;
        this.trackGroups = trackGroups;
        this.trackSelectorResult = trackSelectorResult;
        this.staticMetadata = staticMetadata;
        this.loadingPeriodId = loadingPeriodId;
        this.playWhenReady = playWhenReady;
        this.repeatMode = repeatMode;
        this.suppressionReason = suppressionReason;
        this.playbackParameters = playbackParameters;
        this.positionUs = positionUs;
        this.totalBufferedDurationUs = totalBufferedDurationUs;
        this.estimatedPositionUs = estimatedPositionUs;
        this.updateTimeMs = updateTimeMs;
        this.isSleepingForOffload = isSleepingForOffload;
    }

    /**
     * Starting state: empty timeline, tracks and metadata, UNSET_PERIOD_ID as both current and
     * loading period, playbackState 1, repeatMode 1, suppressionReason 0, no error, not loading,
     * playWhenReady off, default parameters, and every position and time 0 except
     * contentPositionUs, which is Long.MIN_VALUE + 1.
     */
    public static PlaybackState2 createDummy(TrackSelectorResult trackSelectorResult) {
        Timeline emptyTimeline = Timeline.EMPTY;
        TrackGroupArray emptyTrackGroups = TrackGroupArray.EMPTY;
        EmptyUnmodifiableList emptyList = EmptyUnmodifiableList.EMPTY;
        MediaPeriodId unsetPeriodId = PlaybackState2.UNSET_PERIOD_ID;
        PlaybackParameters defaultParameters = PlaybackParameters.DEFAULT;
        return new PlaybackState2(emptyTimeline, unsetPeriodId, -9223372036854775807L, 0L, 1, null, false, emptyTrackGroups, trackSelectorResult, emptyList, unsetPeriodId, false, 1, 0, defaultParameters, 0L, 0L, 0L, 0L, false);
    }

    /**
     * Freezes the current extrapolated estimate into estimatedPositionUs and stamps updateTimeMs
     * with the current time, so a later getEstimatedPositionUs extrapolates from now rather than
     * from the older update.
     */
    public final PlaybackState2 copyWithEstimatedPosition() {
        return new PlaybackState2(this.timeline, this.periodId, this.contentPositionUs, this.bufferedPositionUs, this.playbackState, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingPeriodId, this.playWhenReady, this.repeatMode, this.suppressionReason, this.playbackParameters, this.positionUs, this.totalBufferedDurationUs, this.getEstimatedPositionUs(), SystemClock.elapsedRealtime(), this.isSleepingForOffload);
    }

    public final PlaybackState2 withIsLoading(boolean isLoading) {
        return new PlaybackState2(this.timeline, this.periodId, this.contentPositionUs, this.bufferedPositionUs, this.playbackState, this.playbackError, isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingPeriodId, this.playWhenReady, this.repeatMode, this.suppressionReason, this.playbackParameters, this.positionUs, this.totalBufferedDurationUs, this.estimatedPositionUs, this.updateTimeMs, this.isSleepingForOffload);
    }

    /**
     * The given id replaces loadingPeriodId; periodId and all other fields carry over.
     */
    public final PlaybackState2 withPeriodId(MediaPeriodId mediaPeriodId) {
        return new PlaybackState2(this.timeline, this.periodId, this.contentPositionUs, this.bufferedPositionUs, this.playbackState, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, mediaPeriodId, this.playWhenReady, this.repeatMode, this.suppressionReason, this.playbackParameters, this.positionUs, this.totalBufferedDurationUs, this.estimatedPositionUs, this.updateTimeMs, this.isSleepingForOffload);
    }

    /**
     * The estimate, content, buffered and total buffered positions, tracks, selection and metadata
     * are replaced and updateTimeMs is stamped with the current time; positionUs, playbackState
     * and the loading period id carry over from this state.
     */
    public final PlaybackState2 withNewPosition(MediaPeriodId mediaPeriodId, long estimatedPositionUs, long contentPositionUs, long bufferedPositionUs, long totalBufferedDurationUs, TrackGroupArray trackGroups, TrackSelectorResult trackSelectorResult, List staticMetadata) {
        PlaybackState2 state = new PlaybackState2(this.timeline, mediaPeriodId, contentPositionUs, bufferedPositionUs, this.playbackState, this.playbackError, this.isLoading, trackGroups, trackSelectorResult, staticMetadata, this.loadingPeriodId, this.playWhenReady, this.repeatMode, this.suppressionReason, this.playbackParameters, this.positionUs, totalBufferedDurationUs, estimatedPositionUs, SystemClock.elapsedRealtime(), this.isSleepingForOffload);
        return state;
    }

    /**
     * The first argument fills repeatMode and the second suppressionReason; both feed isPlaying
     * together with playWhenReady.
     */
    public final PlaybackState2 withPlayWhenReady(int repeatMode, int suppressionReason, boolean playWhenReady) {
        return new PlaybackState2(this.timeline, this.periodId, this.contentPositionUs, this.bufferedPositionUs, this.playbackState, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingPeriodId, playWhenReady, repeatMode, suppressionReason, this.playbackParameters, this.positionUs, this.totalBufferedDurationUs, this.estimatedPositionUs, this.updateTimeMs, this.isSleepingForOffload);
    }

    /**
     * Passing null produces a copy with no error.
     */
    public final PlaybackState2 withPlaybackError(ExoPlaybackException exoPlaybackException) {
        return new PlaybackState2(this.timeline, this.periodId, this.contentPositionUs, this.bufferedPositionUs, this.playbackState, exoPlaybackException, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingPeriodId, this.playWhenReady, this.repeatMode, this.suppressionReason, this.playbackParameters, this.positionUs, this.totalBufferedDurationUs, this.estimatedPositionUs, this.updateTimeMs, this.isSleepingForOffload);
    }

    public final PlaybackState2 withPlaybackParameters(PlaybackParameters playbackParameters) {
        return new PlaybackState2(this.timeline, this.periodId, this.contentPositionUs, this.bufferedPositionUs, this.playbackState, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingPeriodId, this.playWhenReady, this.repeatMode, this.suppressionReason, playbackParameters, this.positionUs, this.totalBufferedDurationUs, this.estimatedPositionUs, this.updateTimeMs, this.isSleepingForOffload);
    }

    public final PlaybackState2 withPlaybackState(int playbackState) {
        return new PlaybackState2(this.timeline, this.periodId, this.contentPositionUs, this.bufferedPositionUs, playbackState, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingPeriodId, this.playWhenReady, this.repeatMode, this.suppressionReason, this.playbackParameters, this.positionUs, this.totalBufferedDurationUs, this.estimatedPositionUs, this.updateTimeMs, this.isSleepingForOffload);
    }

    public final PlaybackState2 withOffload(boolean isSleepingForOffload) {
        return new PlaybackState2(this.timeline, this.periodId, this.contentPositionUs, this.bufferedPositionUs, this.playbackState, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingPeriodId, this.playWhenReady, this.repeatMode, this.suppressionReason, this.playbackParameters, this.positionUs, this.totalBufferedDurationUs, this.estimatedPositionUs, this.updateTimeMs, isSleepingForOffload);
    }

    /**
     * Only the timeline changes; period ids and positions carry over as they are.
     */
    public final PlaybackState2 withTimeline(Timeline timeline) {
        PlaybackState2 state = new PlaybackState2(timeline, this.periodId, this.contentPositionUs, this.bufferedPositionUs, this.playbackState, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingPeriodId, this.playWhenReady, this.repeatMode, this.suppressionReason, this.playbackParameters, this.positionUs, this.totalBufferedDurationUs, this.estimatedPositionUs, this.updateTimeMs, this.isSleepingForOffload);
        return state;
    }

    /**
     * While not playing the stored estimate is returned as is. Otherwise the milliseconds since
     * updateTimeMs are scaled by playback speed and added to the estimate: 2000 ms elapsed at
     * speed 1.5 adds 3000 ms to the stored position before it is converted back to microseconds.
     */
    public final long getEstimatedPositionUs() {
        if(!this.isPlaying()) {
            return this.estimatedPositionUs;
        }

        long elapsedRealtime;
        long estimatedPositionUs;
        // Read both volatile fields consistently
        do {
            // The loop repeats only when updateTimeMs differs from the value read at its top, so
            // the estimate and time used below belong to the same update.
            elapsedRealtime = this.updateTimeMs;
            estimatedPositionUs = this.estimatedPositionUs;
        }
        while(elapsedRealtime != this.updateTimeMs);

        return Util.msToUs(((long)(((float)(SystemClock.elapsedRealtime() - elapsedRealtime)) * this.playbackParameters.speed)) + Util.usToMs(estimatedPositionUs));
    }

    public final boolean isPlaying() {
        // Extrapolation applies only when playbackState is 3, playWhenReady is set and
        // suppressionReason is 0; any other combination counts as not playing.
        return this.playbackState == 3 && this.playWhenReady && this.suppressionReason == 0;
    }
}
