/*
 * Presents a CompactEntryMap's interleaved key/value array as a read-only list of immutable
 * entries whose size tracks the map's size.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Objects;

public final class EntryListView extends IndexedListBase {
    public final CompactEntryMap backing;

    public EntryListView(final CompactEntryMap backingMap) {
        this.backing = backingMap;
    }

    @Override
    public final Object get(final int index) {
        final var backing = this.backing;
        Checks.checkElementIndex(index, backing.size);
        final var array = backing.keysAndValues;
        // keys and values are stored interleaved
        final var slot = index + index;
        final var key = array[slot];
        Objects.requireNonNull(key);
        final var value = array[slot + 1];
        Objects.requireNonNull(value);
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final int size() {
        return this.backing.size;
    }
}
