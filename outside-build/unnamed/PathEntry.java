/*
 * Pairs a category and a name, which path() joins with a slash, and keeps the timestamp and
 * TrackEntry arrays as passed in.
 */
package unnamed;

public final class PathEntry {
    public final String category;
    public final String name;
    public final long[] timestamps;
    public final TrackEntry[] entries;

    public PathEntry(String category, String name, long[] times, TrackEntry entries[]) {
        this.category = category;
        this.name = name;
        this.timestamps = times;
        this.entries = entries;
    }

    public final String path() {
        return this.category + '/' + this.name;
    }
}
