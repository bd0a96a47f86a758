package unnamed;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.backend.sync.SyncResponse;
import co.welvotro.timer2.backend.sync.Synchronizer;
import co.welvotro.timer2.db.model.Preset;
import co.welvotro.timer2.timer.ui.configuration.presets.PresetActivity;

import com.dortevik.zentimerlite2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration's second page: the saved presets in their order (name and duration); a tap
 * opens the preset (PresetActivity). The list is read again each time the page is shown.
 */
public class PresetsFragment extends Fragment {
    private final List<Preset> presets = new ArrayList<>();
    private RecyclerView list;
    /** Brings the list back to its top. */
    public final ScrollHelper scrollHelper = new ScrollHelper();

    public final class ScrollHelper {
        public void restart() {
            if (list != null) list.scrollToPosition(0);
        }
    }

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.options_popup_item, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Preset preset = presets.get(position);
            ((TextView) holder.itemView).setText(preset.name + "\n" + (preset.duration == null ? "" : preset.duration.representation));
            holder.itemView.setOnClickListener(v -> startActivity(new Intent(getContext(), PresetActivity.class)
                    .putExtra("preset_id", presets.get(holder.getAdapterPosition()).getId())));
        }

        @Override
        public int getItemCount() {
            return presets.size();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (RecyclerView) inflater.inflate(R.layout.fragment_configuration_presets, container, false);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageShown();
    }

    /**
     * Reads the presets again, when the page comes into view. Reading renumbers them and saves
     * each (Preset.getAllInSequence): while a preset sync runs, that wrote back what it had read
     * over what the sync stored (a new preset lost its remote id and came back to the server as
     * another), so the page reads once the sync is done.
     */
    public final void onPageShown() {
        if (Synchronizer.attachSyncListener(Preset.class, new Synchronizer.OnSyncListener() {
            @Override
            protected void onSuccess(SyncResponse response) {
                new android.os.Handler(android.os.Looper.getMainLooper()).post(PresetsFragment.this::onPageShown);
            }

            @Override
            protected void onError() {
                new android.os.Handler(android.os.Looper.getMainLooper()).post(PresetsFragment.this::onPageShown);
            }
        })) return;
        SQLiteDatabase db = InsightApplication.appComponent().get(DatabaseHelper.class).getWritableDatabase();
        presets.clear();
        presets.addAll(Preset.getAllInSequence(db));
        adapter.notifyDataSetChanged();
    }

    /** Lets the list take taps only while the page is active. */
    public final void setActive(boolean active) {
        if (list != null) list.setEnabled(active);
    }
}
