/*
 * Computes a time offset from two relative times and a media time base.
 */
package unnamed;

public interface TimeOffsetCalculator {
    public abstract long computeTimeOffset(long againstRelativeTimeMs, long mediaRelativeTimeMs, TimeBase mediaTimeBase);
}
