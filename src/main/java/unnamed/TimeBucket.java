package unnamed;

/**
 * A stretch of time the statistics group days into: its start, its length and its label.
 */
public final class TimeBucket {
    public final long startMillis;
    public final long durationMillis;
    public final String display;

    public TimeBucket(long startMillis, long durationMillis, String display) {
        this.startMillis = startMillis;
        this.durationMillis = durationMillis;
        this.display = display;
    }
}
