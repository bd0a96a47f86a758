/*
 * Binds a list of meditators to rows, each built by MeditatorItemBinding.inflate and filled by its
 * setMeditator.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.timer2.backend.models.medfriends.Meditator;

import java.util.List;

/** Rows of meditators: picture, name and what they are doing. */
public class MeditatorListAdapter extends RecyclerView.Adapter<MeditatorViewHolder> {
    /**
     * The list passed in is kept as is, not copied. Changes to it show only after the adapter is
     * notified.
     */
    private final List<Meditator> meditators;

    public MeditatorListAdapter(List<Meditator> meditators) {
        this.meditators = meditators;
    }

    @Override
    public MeditatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MeditatorViewHolder(MeditatorItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent));
    }

    @Override
    public void onBindViewHolder(MeditatorViewHolder holder, int position) {
        holder.binding.setMeditator(meditators.get(position));
    }

    @Override
    public int getItemCount() {
        return meditators.size();
    }
}
