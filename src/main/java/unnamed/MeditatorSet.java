package unnamed;

import java.util.Collection;

/** A meditator list that keeps each meditator once (meditators are equal by token). */
public class MeditatorSet<T> extends ObservableItemList<T> {
    @Override
    public boolean addAll(Collection<? extends T> items) {
        boolean changed = false;
        for (T item : items) {
            if (!contains(item)) changed |= add(item);
        }
        return changed;
    }
}
