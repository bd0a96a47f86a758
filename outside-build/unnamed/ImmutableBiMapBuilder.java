/*
 * Collects key/value pairs in the inherited MapBuilder storage and turns them into an
 * ImmutableBiMap; the put overrides delegate to the superclass and return this so calls can be
 * chained.
 */
package unnamed;

import java.util.Map;

public final class ImmutableBiMapBuilder extends MapBuilder {
    @Override
    public final MapBuilder put(Object key, Object value) {
        super.put(key, value);
        return this;
    }

    @Override
    public final MapBuilder putAll(Iterable entries) {
        super.putAll(entries);
        return this;
    }

    @Override
    public final MapBuilder putAll(Map map) {
        // The map's entries are added through putAll(Iterable), so any Map is accepted.
        this.putAll(map.entrySet());
        return this;
    }

    @Override
    public final ImmutableBiMap build() {
        // An empty builder returns the shared EMPTY map instead of allocating; otherwise the
        // entries array and size are handed to the new map.
        return this.size == 0 ? ImmutableBiMap.EMPTY : new ImmutableBiMap((Object[]) this.entries, this.size);
    }

    public final void putKeyed(TrackGroup key, String value) {
        super.put(key, value);
    }

    @Override
    public final BiMap buildOrThrow() {
        // Always throws, so callers of this builder must use build instead.
        throw new UnsupportedOperationException("Not supported for bimaps");
    }

    public ImmutableBiMapBuilder(int initialCapacity, int keysPerValue) {
        super(initialCapacity, keysPerValue);
    }
}
