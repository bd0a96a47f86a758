/*
 * Shows a list of strings, one inflated row each, and passes the string of a tapped row to the
 * listener. Callers fill the public items list and set the listener directly. The adapter keeps no
 * copy, so a change to items shows only after the caller notifies the adapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The meditation types to pick from on the add-session screen: one row each, a tap picks it. */
public class MedTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemSelectedListener {
        void onItemSelected(String name);
    }

    private final LayoutInflater inflater;
    public List<String> items = new ArrayList<>();
    public OnItemSelectedListener listener;

    public MedTypeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout's root must itself be a TextView, since onBindViewHolder casts itemView
        // to one.
        return new RecyclerView.ViewHolder(inflater.inflate(co.welvotro.insight_timer_prod_flutter.R.layout.add_session_med_type_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Captured at bind time, so a tap reports the string the row was last bound with, even if
        // items changed since without a notify.
        final String name = items.get(position);
        ((TextView) holder.itemView).setText(name);
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, a tap does nothing.
            if (listener != null) listener.onItemSelected(name);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
