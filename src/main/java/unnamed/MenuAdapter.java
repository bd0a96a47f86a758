/*
 * Shows a fixed array of items as text rows from one layout. A tap reports the row's item to
 * whichever listener is set at that moment.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevik.zentimerlite2.R;

/**
 * The choices of an {@link OptionsPopup}: one row per item with its label; a tap hands the item
 * to the listener.
 */
public class MenuAdapter<T extends MenuAdapter.Item> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface Item {
        String getLabel();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(Object item);
    }

    private final Context context;
    protected final T[] items;
    /**
     * Optional and assigned after construction; taps while it is null are dropped.
     */
    public OnItemSelectedListener listener;

    public MenuAdapter(Context context, LoggedInUserRepository session, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.options_popup_item, parent, false);
        // The row view itself is the TextView bound below, so an empty anonymous holder subclass
        // is enough.
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final T item = items[position];
        ((TextView) holder.itemView).setText(item.getLabel());
        // The listener is read when the tap happens, not at bind time, so a listener set later
        // still reaches rows that are already bound.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemSelected(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
