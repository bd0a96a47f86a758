package unnamed;

import android.content.Context;

/** A menu of which one item is the chosen one ({@link #selected}). */
public class SingleChoiceMenu<T extends MenuAdapter.Item> extends MenuAdapter<T> {
    public T selected;

    public SingleChoiceMenu(Context context, T[] items) {
        super(context, null, items);
        if (items.length > 0) selected = items[0];
    }

    public final void setSelected(T item) {
        selected = item;
        notifyDataSetChanged();
    }

    /** Told the item picked from this menu. */
    public abstract class Listener implements MenuAdapter.OnItemSelectedListener {
        public abstract void onItemSelected(MenuAdapter.Item item);

        @Override
        public final void onItemSelected(Object item) {
            onItemSelected((MenuAdapter.Item) item);
        }
    }
}
