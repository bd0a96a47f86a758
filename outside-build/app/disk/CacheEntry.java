/*
 * Describes one keyed entry of a DiskCache: a clean file and a temporary dirty file for each of
 * the cache's valueCount values, their lengths, whether the entry is readable, and the Wrapper
 * currently editing it.
 */
package app.disk;

import java.io.File;

public final class CacheEntry {
    /**
     * Read by the Wrapper editor constructor; when true, no written-flags array is allocated and
     * newOutputStream skips marking indexes.
     */
    public boolean readable;
    /**
     * Wrapper.newOutputStream throws IllegalStateException unless this field is the calling
     * editor.
     */
    public Wrapper editor;
    public final DiskCache cache;
    public final String key;
    public final long[] lengths;

    public CacheEntry(DiskCache cache, String key) {
        this.cache = cache;
        this.key = key;
        // Holds one length per value index, all zero until set.
        this.lengths = new long[cache.valueCount];
    }

    public final File getCleanFile(int i) {
        // For key "abc" and index 0 this names "abc.0", and getDirtyFile names "abc.0.tmp", both
        // inside the cache directory.
        return new File(this.cache.directory, this.key + "." + i);
    }

    public final File getDirtyFile(int i) {
        return new File(this.cache.directory, this.key + "." + i + ".tmp");
    }

    public final String formatLengths() {
        StringBuilder stringBuilder = new StringBuilder();
        for (long l : this.lengths) {
            // Every length gets a leading space, so {12, 0} gives " 12 0" and an empty array gives
            // "".
            stringBuilder.append(' ').append(l);
        }
        return stringBuilder.toString();
    }
}
