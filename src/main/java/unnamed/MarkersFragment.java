/*
 * Shows the parent ListedIntervalBellsFragment's markers list, one row each; this fragment keeps
 * no list of its own, so every read and change goes through owner(). A tap takes the marker out of
 * that list and launches the interval editor for it. addMarker and clear change the list without
 * notifying the adapter, so a caller follows them with refresh to redraw the rows.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.timer2.model.Marker;
import co.welvotro.timer2.timer.ui.configuration.interval_bells.IntervalEventActivity;
import co.welvotro.timer2.timer.ui.configuration.interval_bells.ListedIntervalBellsFragment;

import com.dortevik.zentimerlite2.R;

/**
 * The listed interval bells, one row each (label and start); a tap takes the bell out of the list
 * and opens it in the interval editor, whose result puts it back (edited, or as it was on cancel).
 */
public class MarkersFragment extends Fragment implements BellsFragment {
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.options_popup_item, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Marker marker = owner().markers.get(position);
            ((TextView) holder.itemView).setText(marker.getLabel() + "  " + AppUtils.formatSeconds(marker.mStartTime / 1000));
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time rather than captured at bind time, because
                // rows shift after removals; NO_POSITION (pending layout) is skipped.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    edit(adapterPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Before the fragment has a parent, owner() is null and the list shows no rows instead
            // of throwing.
            return owner() == null ? 0 : owner().markers.size();
        }
    };

    private ListedIntervalBellsFragment owner() {
        return (ListedIntervalBellsFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_interval_bells_markers, container, false);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    private void edit(int position) {
        ListedIntervalBellsFragment owner = owner();
        // The marker is removed before the launch, so countSounds counts only the other markers
        // and the list no longer holds the edited one.
        Marker marker = owner.markers.remove(position);
        adapter.notifyDataSetChanged();
        IntervalEventActivity.launchForMarker(owner, marker, owner.durationConfiguration.executionDuration,
                IntervalEventActivity.countSounds(owner.markers));
    }

    @Override
    public void addMarker(Marker marker) {
        owner().markers.add(marker);
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clear() {
        owner().markers.clear();
    }
}
