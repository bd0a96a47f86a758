/*
 * Lists the four timer backgrounds, marks the chosen one and passes row taps to a
 * ThemeSelectListener. Each bind compares the row's Item with
 * BackgroundImageFragment.getCurrentBackground, so the checkmark follows that value rather than
 * taps. The mark moves only when rows are rebound and the call returns the new item.
 * getItemViewType returns the layout id that onCreateViewHolder inflates.
 */
package co.welvotro.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;

import unnamed.BackgroundImageFragment;

/**
 * Lists the available timer backgrounds and marks the selected one.
 */
public final class TimerBackgroundAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    /**
     * Kept for the getCurrentBackground call on every bind.
     */
    private final Context context;
    private final LayoutInflater inflater;
    private final ThemeSelectListener listener; @Override


    public int getItemCount() {
        return Item.values().length;
    }

    public TimerBackgroundAdapter(Context context, ThemeSelectListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View v = inflater.inflate(viewType, parent, false);

        return new ThemeViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder view_holder, int position) {
        final Item item = getItemAt(position);
        // All four items use the background layout, so this early return never fires for the
        // current constants.
        if(item.getLayoutId() == R.layout.item_header) {
            return;
        }

        final ThemeViewHolder holder = (ThemeViewHolder) view_holder;
        holder.title.setText(item.label);
        // The tag carries the Item to onClick, and this adapter is the one click listener for
        // every row.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);

        // Recomputed and stored on the shared constant at each bind, so item.checked is only as
        // current as that row's last bind.
        item.checked = item == BackgroundImageFragment.getCurrentBackground(context);
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
        // selected.
        holder.checkmark.setVisibility(item.checked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).layoutRes;
    }

    /**
     * Positions 0 to 3 are valid; 4 or a negative position throws.
     */
    private static Item getItemAt(int position) {
        if(position < 0 || position >= Item.values().length) {
            throw new IllegalStateException("Invalid item position requested: " + position);
        }
        return Item.values()[position];
    }

    public static final class ThemeViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final View checkmark;
        public ThemeViewHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.item_title);
            checkmark = convertView.findViewById(R.id.item_checkmark);
        }
    }

    @Override
    public void onClick(View view) {
        if(!(view.getTag() instanceof Item)) {
            throw new IllegalStateException("Clickable item views must have the item set as tag!");
        }
        Item item = (Item)view.getTag();
        // The tap does not change checked itself; it only reports the selection.
        if(listener != null) {
            listener.onItemSelected(item);
        }
    }

    public enum Item {

        BLACK(R.layout.item_timer_background, InsightApplication.m.getString(R.string.theme_back)),
        OCEAN(R.layout.item_timer_background, InsightApplication.m.getString(R.string.theme_ocean)),
        STARS(R.layout.item_timer_background, InsightApplication.m.getString(R.string.theme_stars)),
        CUSTOM(R.layout.item_timer_background, InsightApplication.m.getString(R.string.theme_custom))
        ;

        public final int layoutRes;
        public final String label;
        public boolean checked;

         Item(int layoutRes, String label) {
            this.layoutRes = layoutRes;
            this.label = label;
        }

        public int getLayoutId() {
            return layoutRes;
        }

        /**
         * Null or unknown names fall back to BLACK, so parse("FOREST") returns BLACK; unlike
         * PrivacyAdapter.Item.parse, this never returns null.
         */
        public static Item parse(String value) {
            try {
                return Item.valueOf(value);
            }
            catch (IllegalArgumentException|NullPointerException invalid) {
                return DEFAULT;
            }
        }
        private static final Item DEFAULT = BLACK;
    }

    public interface ThemeSelectListener{
        public void onItemSelected(Item item);
    }
}
