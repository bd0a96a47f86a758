/*
 * Drives a RecyclerView that lists the constants of the Item enum in declaration order, one row
 * per constant. Each constant's layout resource serves both as the view type and as the layout to
 * inflate. Binding copies the label, extra text and checked state from the enum constants, which
 * are static and are filled in from outside before the list is refreshed. The background row
 * instead reads its text from BackgroundImageFragment on every bind. Each bound row keeps its Item
 * as view tag, so row clicks and switch changes can find the constant again and report it to the
 * single OnItemActionListener.
 */
package co.welvotro.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;

import unnamed.BackgroundImageFragment;

/**
 * Adapter for the timer settings.
 */

public final class TimerSettingsAdapter extends RecyclerView.Adapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Kept for the background selection lookup, which runs on every bind of the background row.
     */
    @NonNull private final Context context;
    @NonNull private final OnItemActionListener listener;
    @NonNull private final LayoutInflater inflater;

    /**
     * Constructor.
     *
     * @param context
     *          Context used to inflate the rows.
     * @param listener
     *          Listener to handle item actions.
     */
    public TimerSettingsAdapter(@NonNull Context context, @NonNull OnItemActionListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Maps the adapter position straight to the enum ordinal: position 0 is BELL_STRIKE_INTERVAL
     * and 2 is AUTO_MUTE, while 3 or -1 throws instead of returning an item.
     */
    @NonNull
    private static Item getItemAt(int position) {
        if (position < 0 || position >= Item.values().length) {
            throw new IllegalStateException("Invalid item position requested: " + position);
        }
        return Item.values()[position];
    }

    /**
     * The row count follows the enum, which has three constants, so the list always has three
     * rows.
     */
    @Override public int getItemCount() {
        return Item.values().length;
    }

    /**
     * The layout id doubles as the view type, so rows that share a layout (both info rows) share
     * recycled holders, and onCreateViewHolder can inflate viewType directly.
     */
    @Override public int getItemViewType(int position) {
        return getItemAt(position).layoutRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View rowView = inflater.inflate(viewType, parent, false);
        return new ItemViewHolder(rowView);
    }

    @Override @SuppressWarnings("ConstantConditions")
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final Item item = getItemAt(position);

        // the divider has nothing to bind
        if (item.layoutRes == R.layout.view_divider_default) {
            // Returning here also leaves the row without an Item tag or click listener, so it
            // never reaches onClick.
            return;
        }

        itemHolder.labelView.setText(item.label);
        itemHolder.itemView.setTag(item);
        // Resets clickability of a recycled row; each case below then sets a click listener, which
        // makes the view clickable again.
        itemHolder.itemView.setClickable(false);

        switch (item.layoutRes) {
            case R.layout.row_switch:
                // Detaching the listener before setChecked keeps this programmatic change from
                // running onCheckedChanged. Otherwise every bind would write the constant and
                // report a user action to the listener.
                itemHolder.switchView.setOnCheckedChangeListener(null);
                itemHolder.switchView.setChecked(item.checked);
                itemHolder.switchView.setOnCheckedChangeListener(this);
                // A tap anywhere on a switch row toggles the switch, so the action reaches the
                // listener through onCheckedChanged rather than onClick.
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        itemHolder.switchView.toggle();
                    }
                });
                break;
            case R.layout.row_info:
                if (item == Item.BACKGROUND_IMAGE) {
                    // The selection is read fresh on each bind, so a choice made in
                    // BackgroundImageFragment shows once the list is refreshed.
                    TimerBackgroundAdapter.Item selection = BackgroundImageFragment.getBackgroundItem(context);
                    switch (selection) {
                        case BLACK:
                            itemHolder.extraView.setText(R.string.ins_background_block);
                            break;
                        case OCEAN:
                            itemHolder.extraView.setText(R.string.ins_background_ocean);
                            break;
                        case STARS:
                            itemHolder.extraView.setText(R.string.ins_background_stars);
                            break;
                        case CUSTOM:
                            itemHolder.extraView.setText(R.string.ins_background_custom);
                            break;
                        default:
                            throw new IllegalArgumentException("Unexpected bacgkround image type: " + selection);
                    }
                } else {
                    // Other info rows show the constant's extra text, which stays null until the
                    // fragment sets it.
                    itemHolder.extraView.setText(item.extra);
                }
                itemHolder.itemView.setOnClickListener(this);
                break;
            case R.layout.row_navigation:
                itemHolder.itemView.setOnClickListener(this);
                break;
            case R.layout.row_button:
                itemHolder.itemView.setOnClickListener(this);
                break;
            // Any layout an Item uses needs a case here; otherwise binding that row throws.
            default:
                throw new IllegalStateException("Trying to bind to an invalid type: " + item.layoutRes);
        }
    }

    @Override
    public final void onClick(View view) {
        // Only rows bound above carry an Item tag, so any other view wired to this listener fails
        // at once.
        if (!(view.getTag() instanceof Item)) {
            throw new IllegalStateException("Clickable item views must have the item set as tag!");
        }

        Item selection = (Item) view.getTag();

        if (listener != null) {
            listener.onItemAction(selection);
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Relies on the switch being a direct child of the tagged row view; nesting it deeper
        // makes the tag check below throw.
        View rowView = (View) view.getParent();

        if (!(rowView.getTag() instanceof Item)) {
            throw new IllegalStateException("Clickable item views must have the item set as tag!");
        }

        Item selection = (Item) rowView.getTag();
        // The new state goes into the shared constant before notifying, so the listener reads
        // item.checked as the value just chosen.
        selection.checked = isChecked;

        if (listener != null) {
            listener.onItemAction(selection);
        }
    }

    /** ViewHolder for items. */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView labelView;
        final SwitchCompat switchView;
        final TextView extraView;
        private final View dividerView;

        /** Constructor. */
        public ItemViewHolder(View itemView) {
            super(itemView);
            // findViewById gives null for ids a row layout lacks, so each field is only used with
            // the layouts whose bind case touches it.
            labelView = (TextView) itemView.findViewById(R.id.text);
            extraView = (TextView) itemView.findViewById(R.id.extra);
            switchView = (SwitchCompat) itemView.findViewById(R.id.switchWidget);
            dividerView = itemView.findViewById(R.id.view_divider);
        }
    }

    /** Available timer items in order from top to bottom. */
    public enum Item {
        /**
         * Labels are looked up once, when the enum is first used, and keep the strings resolved at
         * that moment.
         */
        BELL_STRIKE_INTERVAL(InsightApplication.m.getString(R.string.ins_strike_interval), R.layout.row_info),
        BACKGROUND_IMAGE(InsightApplication.m.getString(R.string.ins_background), R.layout.row_info),
        AUTO_MUTE(InsightApplication.m.getString(R.string.ins_auto_mute), R.layout.row_switch);

        public final String label;
        @LayoutRes
        public final int layoutRes;
        /**
         * extra and checked live on the constants, so every adapter instance sees the same values;
         * the settings fragment writes them in updateList.
         */
        @Nullable
        public String extra;
        public boolean checked;

        /**
         * With the chained constructors, the two-argument form yields a null extra and an
         * unchecked state.
         */
        Item(String label, @LayoutRes int layoutRes) {
            this(label, null, layoutRes);
        }

        Item(String label, String extra, @LayoutRes int layoutRes) {
            this(label, extra, false, layoutRes);
        }

        Item(String label, String extra, boolean checked, @LayoutRes int layoutRes) {
            this.label = label;
            this.extra = extra;
            this.layoutRes = layoutRes;
            this.checked = checked;
        }
    }

    /** Handle item actions. */
    public interface OnItemActionListener {
        void onItemAction(Item item);
    }
}
