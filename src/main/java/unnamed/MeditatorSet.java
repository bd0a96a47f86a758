package unnamed;

import java.util.Collection;

/** A meditator list that keeps each meditator once (meditators are equal by token). */
public class MeditatorSet<T> extends ObservableItemList<T> {
    @Override
    public boolean addAll(Collection<? extends T> items) {
        java.util.List<T> fresh = new java.util.ArrayList<>();
        for (T item : items) {
            if (!contains(item) && !fresh.contains(item)) fresh.add(item);
        }
        return super.addAll(fresh);
    }
}
