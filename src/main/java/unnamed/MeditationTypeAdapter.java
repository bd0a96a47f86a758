/*
 * Lists every MeditationType value in declaration order, one row each, and marks the row at
 * selectedType as selected. A tap moves the selection to that row and redraws all rows. Only then
 * is the listener told the new position, so it sees the list already updated. Positions are
 * indexes into MeditationType.values().
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.timer2.model.MeditationType;

import com.dortevik.zentimerlite2.R;

/** The meditation types to choose from in the duration screen's menu; the chosen one is selected. */
public class MeditationTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnTypeSelectedListener {
        void onTypeSelected(int position);
    }

    private final Context context;
    public OnTypeSelectedListener listener;
    /**
     * Public and settable without a redraw; setSelectedType is the path that also refreshes the
     * rows. An index outside the values selects no row.
     */
    public int selectedType;

    public MeditationTypeAdapter(Context context) {
        this.context = context;
    }

    public final void setSelectedType(int position) {
        selectedType = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout's root must be a TextView, because onBindViewHolder casts itemView to
        // one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.options_popup_item, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(MeditationType.values()[position].toString());
        holder.itemView.setSelected(position == selectedType);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than taken from the bind, since the row may
            // have moved. NO_POSITION, for a row being removed or not yet laid out, makes the tap
            // do nothing.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            setSelectedType(adapterPosition);
            if (listener != null) listener.onTypeSelected(selectedType);
        });
    }

    @Override
    public int getItemCount() {
        return MeditationType.values().length;
    }
}
