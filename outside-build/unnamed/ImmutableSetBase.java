/*
 * Base for immutable sets that caches a list view of its elements and implements Set equality and
 * hashing. Equality checks size and then containment, with a hash-code shortcut first.
 */
package unnamed;

import java.util.Set;

public abstract class ImmutableSetBase extends ImmutableCollectionBase implements Set {
    public static final int FLAG_NONE = 0;
    public transient ImmutableListBase cachedAsList;

    /**
     * Builds the list view on the first call and reuses it afterwards. The field is transient, so
     * the cache is never serialized.
     */
    public ImmutableListBase asList() {
        ImmutableListBase cached = this.cachedAsList;
        if (cached == null) {
            cached = createAsList();
            this.cachedAsList = cached;
        }
        return cached;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof ImmutableSetBase) {
            ImmutableSetBase other = (ImmutableSetBase) object;
            // Two hashed sets whose stored hash differs from the other's hash code cannot be
            // equal, so the element-by-element check is skipped.
            if ((this instanceof HashedImmutableSet) && (other instanceof HashedImmutableSet) && ((HashedImmutableSet) this).hash != other.hashCode()) {
                return false;
            }
        }
        if (!(object instanceof Set)) {
            return false;
        }
        Set set = (Set) object;
        // containsAll can throw on elements this set cannot hold or compare. Such sets are treated
        // as unequal.
        try {
            return this.size() == set.size() && this.containsAll(set);
        } catch (NullPointerException ignored) {
            return false;
        } catch (ClassCastException ignored) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return CollectionHashing.setHashCode(this);
    }

    /**
     * Snapshots the elements into an array and wraps it as a list of the same length.
     */
    public ImmutableListBase createAsList() {
        Object[] objects = this.toArray(ImmutableCollectionBase.EMPTY_ARRAY);
        ReadOnlyListIterator emptyIterator = ImmutableListBase.EMPTY_ITERATOR;
        return ImmutableListBase.ofArray(objects.length, objects);
    }

    public ImmutableSetBase(int i) {
        super(i);
    }
}
