/*
 * Builds a fixed settings list from the Item enum, one row per constant in declaration order, and
 * uses each constant's layout resource both as the view type and as the layout to inflate. Switch
 * rows show and update the constant's checked flag, and the other rows forward clicks. In both
 * cases the row view carries its Item as a tag, and the listener's onItemAction receives it.
 * Because checked lives on the enum constants, every adapter instance shares it, and it must be
 * set before binding.
 */
package co.welvotro.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;

public final class JournalAdapter extends RecyclerView.Adapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private final LayoutInflater inflater;
    private final OnItemActionListener listener;

    public JournalAdapter(Context context, OnItemActionListener listener) {
        inflater = LayoutInflater.from(context);

        this.listener = listener;
    }

    /**
     * Positions map straight to Item ordinals, so valid positions run from 0 to
     * Item.values().length - 1; anything else throws instead of returning a wrong row.
     */
    private static Item getItem(int position) {
        if (position < 0 || position >= Item.values().length) {
            throw new IllegalStateException("Invalid item position requested: ".concat(String.valueOf(position)));
        }

        return Item.values()[position];
    }

    @Override
    public final int getItemCount() {
        return Item.values().length;
    }

    @Override
    public final int getItemViewType(int position) {
        // Returning the layout id as the view type lets onCreateViewHolder inflate viewType
        // directly, with no separate table from type to layout.
        return getItem(position).layoutRes;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new JournalViewHolder(inflater.inflate(viewType, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final JournalViewHolder journalViewHolder = (JournalViewHolder) holder;
        final Item item = getItem(position);

        // A row with this layout gets no label, tag or listener, so clicking it reaches neither
        // onClick nor onItemAction.
        if (item.layoutRes == 2131559045) {
            return;
        }

        journalViewHolder.labelView.setText(item.label);
        journalViewHolder.itemView.setTag(item);

        journalViewHolder.itemView.setClickable(false);
        journalViewHolder.itemView.setActivated(true);

        // Any layout id not handled below throws, so an Item with a new layout needs a new case
        // here.
        switch (item.layoutRes) {
            case 2131559048:
                // The listener is attached after setChecked, so restoring item.checked during
                // binding does not run onCheckedChanged or call onItemAction.
                journalViewHolder.toggleView.setOnCheckedChangeListener(null);
                journalViewHolder.toggleView.setChecked(item.checked);
                journalViewHolder.toggleView.setOnCheckedChangeListener(JournalAdapter.this);

                // tapping the row toggles the switch
                journalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // toggle() fires the switch's checked-change listener, so a tap on the row
                        // ends in onCheckedChanged just like a tap on the switch itself.
                        journalViewHolder.toggleView.toggle();
                    }
                });
                break;
            case 2131559042:
                journalViewHolder.itemView.setOnClickListener(JournalAdapter.this);
                break;
            case 2131559044:
                journalViewHolder.itemView.setOnClickListener(JournalAdapter.this);
                break;
            default:
                throw new IllegalStateException("Trying to bind to an invalid type: " + item.layoutRes);
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is read from the switch's parent, so the switch must be a direct child of the
        // row view that was tagged in onBindViewHolder.
        final View itemView = (View) buttonView.getParent();

        if (!(itemView.getTag() instanceof Item)) {
            throw new IllegalStateException("Clickable item views must have the item set as tag!");
        }

        final Item item = (Item) itemView.getTag();
        // The flag is stored before the listener runs, so JournalFragment can read item.checked
        // inside onItemAction.
        item.checked = isChecked;

        if (listener != null) {
            listener.onItemAction(item);
        }
    }

    @Override
    public final void onClick(View view) {
        if (!(view.getTag() instanceof Item)) {
            throw new IllegalStateException("Clickable item views must have the item set as tag!");
        }

        final Item item = (Item) view.getTag();

        if (listener != null) {
            listener.onItemAction(item);
        }
    }

    public enum Item {

        /**
         * Labels are looked up through InsightApplication.m when the enum class is first
         * initialized, so that must be set by then, and the strings stay fixed from that point on.
         */
        JOURNAL_PROMPT(InsightApplication.m.getString(2131886816), 2131559048),
        VIEW_JOURNAL(InsightApplication.m.getString(2131886817), 2131559042),
        ADD_JOURNAL_ENTRY(InsightApplication.m.getString(2131886810), 2131559042),
        VIEW_LOG_AND_STATISTICS(InsightApplication.m.getString(2131886814), 2131559042),
        ADD_LOG_ENTRY(InsightApplication.m.getString(2131886835), 2131559042),
        NATIVE_STATS(InsightApplication.m.getString(2131886815), 2131559042),
        EXPORT_JOURNAL(InsightApplication.m.getString(2131886812), 2131559044),
        EXPORT_LOG(InsightApplication.m.getString(2131886813), 2131559044);

        public final String label;
        public final int layoutRes;
        public String extra;
        /**
         * JournalFragment writes JOURNAL_PROMPT.checked from the logged-in user before it attaches
         * the adapter.
         */
        public boolean checked;

        Item(String label, int layoutRes) {
            this(label, null, layoutRes);
        }

        Item(String label, String extra, int layoutRes) {
            this.label = label;
            this.extra = extra;
            this.layoutRes = layoutRes;
        }
    }

    public interface OnItemActionListener {

        void onItemAction(Item item);
    }

    public static final class JournalViewHolder extends RecyclerView.ViewHolder {

        final TextView labelView;
        /**
         * Only the switch case in onBindViewHolder uses this view, so the layouts for the other
         * cases need not contain it.
         */
        final SwitchCompat toggleView;

        public JournalViewHolder(View itemView) {
            super(itemView);

            labelView = itemView.findViewById(2131363081);
            toggleView = itemView.findViewById(2131362963);
        }
    }
}
