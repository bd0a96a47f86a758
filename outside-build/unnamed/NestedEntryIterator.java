/*
 * Flattens a map from keys to value collections into one entry per key and value, walking the key
 * iterator on the outside and each key's value iterator on the inside.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

public final class NestedEntryIterator extends ReadOnlyIterator {
    public final ReadOnlyIterator keyIterator;
    public Object currentKey;
    public ReadOnlyIterator valueIterator;

    public NestedEntryIterator(final MultiValueMap map) {
        super(1);
        this.keyIterator = map.backingMap.entrySet().readOnlyIterator();
        this.currentKey = null;
        // Starting from the empty iterator makes the first next() load the first key.
        this.valueIterator = IteratorConstants.EMPTY;
    }

    @Override
    public final boolean hasNext() {
        return this.valueIterator.hasNext() || this.keyIterator.hasNext();
    }

    @Override
    public final Object next() {
        // A new key is pulled only when the current values run out; for example, {a:[1,2], b:[3]}
        // yields a=1, a=2, b=3.
        if (!this.valueIterator.hasNext()) {
            final var entry = (Map.Entry) this.keyIterator.next();
            this.currentKey = entry.getKey();
            this.valueIterator = ((ValueCollection) entry.getValue()).readOnlyIterator();
        }
        final var key = this.currentKey;
        Objects.requireNonNull(key);
        return new MapEntry(key, this.valueIterator.next());
    }
}
