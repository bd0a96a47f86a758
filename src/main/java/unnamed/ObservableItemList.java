/*
 * Keeps an ArrayList whose overridden changes (add, add at an index, addAll, set, both removes,
 * clear) first change the list, then pass the whole list to each registered listener in the order
 * the listeners were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The list of meditators a meditating-friends screen shows; its listeners hear each change. */
public class ObservableItemList<T> extends ArrayList<T> {
    private final List<ItemListCallback<ObservableItemList<T>>> listeners = new ArrayList<>();

    /**
     * Adding the same listener twice makes it hear each change twice, and removeListener drops one
     * copy.
     */
    public void addListener(ItemListCallback<ObservableItemList<T>> listener) {
        listeners.add(listener);
    }

    public void removeListener(ItemListCallback<ObservableItemList<T>> listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean add(T item) {
        boolean added = super.add(item);
        notifyChanged();
        return added;
    }

    @Override
    public boolean addAll(Collection<? extends T> items) {
        boolean added = super.addAll(items);
        notifyChanged();
        return added;
    }

    @Override
    public void clear() {
        super.clear();
        notifyChanged();
    }

    @Override
    public void add(int index, T item) {
        super.add(index, item);
        notifyChanged();
    }

    @Override
    public T set(int index, T item) {
        T previous = super.set(index, item);
        notifyChanged();
        return previous;
    }

    @Override
    public T remove(int index) {
        // An index out of range throws here, before notifyChanged, so listeners hear nothing.
        T removed = super.remove(index);
        notifyChanged();
        return removed;
    }

    @Override
    public boolean remove(Object item) {
        // Listeners are told even when the item was absent and the list did not change.
        boolean removed = super.remove(item);
        notifyChanged();
        return removed;
    }

    private void notifyChanged() {
        // Loops over a copy, so a listener may add or remove listeners inside onChanged.
        for (ItemListCallback<ObservableItemList<T>> listener : new ArrayList<>(listeners)) listener.onChanged(this);
    }
}
