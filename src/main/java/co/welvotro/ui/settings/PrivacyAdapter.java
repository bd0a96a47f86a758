/*
 * Shows a fixed list of privacy toggles, one row per Item constant, and reports each user change
 * to an ItemActionListener. getItemViewType returns a row's layout resource, and
 * onCreateViewHolder inflates that resource directly. onBindViewHolder uses the same value to
 * choose how the row is bound. Checked state lives in the enum constants themselves, so every
 * adapter instance shares it and it outlives the adapter. The owning screen sets it before
 * binding, and onCheckedChanged writes user changes back into it before calling the listener.
 */
package co.welvotro.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;

import unnamed.ComplianceRepository;

/**
 * Lists the privacy settings as toggle items.
 */
public final class PrivacyAdapter extends RecyclerView.Adapter implements CompoundButton.OnCheckedChangeListener {

    public ComplianceRepository complianceRepository;

    private final LayoutInflater inflater;
    /**
     * Receives each toggle change; when null, the Item still updates but no one is told.
     */
    private final ItemActionListener listener; @Override


    public int getItemCount() {
        // The row count is the number of Item constants, so a new constant adds a row without
        // other changes here.
        return Item.values().length;
    }

    public PrivacyAdapter(Context context, ItemActionListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        // Injection runs on every construction, so the application component has to exist before
        // the adapter is built.
        InsightApplication.Companion.getComponentLegacy().inject(this);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is a layout resource id from getItemViewType, so the layout an Item names is
        // inflated as is; every row uses ItemViewHolder, which looks up the title, extra and
        // switch ids.
        final View v = inflater.inflate(viewType, parent, false);
            return new ItemViewHolder(v);



    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Item item = getItemAt(position);

        // Header rows have nothing to bind and get no tag, so they never reach onCheckedChanged.
        if(item.layoutRes == R.layout.item_header) {
            return;
        }
        final ItemViewHolder holder1 = (ItemViewHolder) holder;
        holder1.title.setText(item.label);

        // The tag is how onCheckedChanged finds which Item a switch belongs to.
        holder1.itemView.setTag(item);
        holder1.itemView.setClickable(false); 

        switch(item.layoutRes) {

            case R.layout.item_setting_cta: {
                holder1.extra.setText(item.extra);
                // Falls through to bind the toggle as well.
            }
            // The listener is attached after setChecked, so a bind that changes the switch state
            // does not reach onCheckedChanged or the action listener.
            case R.layout.item_setting_toggle: {
                holder1.toggle.setOnCheckedChangeListener(null);
                holder1.toggle.setChecked(item.checked);
                holder1.toggle.setOnCheckedChangeListener(PrivacyAdapter.this);
                // Tapping anywhere on the row flips the switch, which then runs onCheckedChanged
                // like a direct tap.
                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder1.toggle.toggle();
                    }
                });
            } break;
            
            // Any layout other than the two setting layouts is rejected, so a new row type needs
            // its own case.
            default: throw new IllegalStateException("Trying to bind to an unexpected type: " + item.layoutRes);
        }



    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).layoutRes;
    }

    /**
     * With two constants, positions 0 and 1 are valid and 2 throws; Item.values() builds a fresh
     * array on each call.
     */
    private static Item getItemAt(int position) {
        if(position < 0 || position >= Item.values().length) {
            throw new IllegalStateException("Invalid item position requested: " + position);
        }
        return Item.values()[position];
    }
 
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView extra;
        final SwitchCompat toggle;
        public ItemViewHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.item_title);
            extra = (TextView) convertView.findViewById(R.id.item_extra);
            toggle = ((SwitchCompat) convertView.findViewById(R.id.switchCompat));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch's direct parent is taken to be the tagged row root, so the switch must sit
        // directly under it in the item layouts.
        View itemView = (View) buttonView.getParent();
        if(!(itemView.getTag() instanceof Item)) {
            throw new IllegalStateException("Clickable item views must have the item set as tag!");
        }
        Item item = (Item)itemView.getTag();
        // The new state is stored in the shared enum before notifying, so the listener reads it
        // from item.checked.
        item.checked = isChecked;
        if(listener != null) {
            listener.onItemAction(item);
        }
    }

    /**
     * Labels and extras are resolved through InsightApplication.m once, when the enum class is
     * first initialised, and keep that text afterwards.
     */
    public enum Item {

        USER_SETTING_PRIVATE_ACTIVITY(InsightApplication.m.getString(R.string.my_activity_is_visible_to_friends), InsightApplication.m.getString(R.string.add_me_to_your_friends_list_in_the_insight_communi), R.layout.item_setting_cta),
        
        CAN_WE_LOOP_YOU_IN_EMAIL(InsightApplication.m.getString(R.string.allow_insight_timer_to_contact_you), InsightApplication.m.getString(R.string.enables_you_to_receive_updates_on_new_releases), R.layout.item_setting_cta),

        ;
        public final String label;
        public String extra;
        public final int layoutRes;

         Item(String label, int layoutRes) {
            this(label, null, layoutRes);
        }

         Item(String label, String extra, int layoutRes) {
            this.label = label;
            this.extra = extra;
            this.layoutRes = layoutRes;
        }

        public boolean checked;
        public boolean enabled;

        /**
         * Returns null instead of throwing when value is null or not an exact constant name.
         */
        public static Item parse(String value) {
            try {
                return Item.valueOf(value);
            }
            catch (NullPointerException | IllegalArgumentException invalid) {
                return null;
            }
        }
    }

    public interface ItemActionListener {
        public void onItemAction(Item item);
    }
}
