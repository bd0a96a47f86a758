package unnamed;

import java.util.ArrayDeque;
import java.util.Collection;

/**
 * A pool of colour indexes handed out to repeating interval bells. The first free one is handed
 * out; when all are taken, the one taken longest ago is handed out again.
 */
public final class ColorPool<T> {
    private final ArrayDeque<T> free;
    private final ArrayDeque<T> taken = new ArrayDeque<>();

    public ColorPool(Collection<T> items) {
        free = new ArrayDeque<>(items);
    }

    public T acquire() {
        T item = free.isEmpty() ? taken.pollFirst() : free.pollFirst();
        if (item != null) taken.addLast(item);
        return item;
    }

    /** Gives the item back; an item not taken is ignored. */
    public void release(T item) {
        if (taken.remove(item)) free.addFirst(item);
    }
}
