/*
 * Holds a meditator row's binding, so the adapter fills the row's views without looking them up
 * again.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** A meditator's row, with its binding. */
public class MeditatorViewHolder extends RecyclerView.ViewHolder {
    public final MeditatorItemBinding binding;

    public MeditatorViewHolder(MeditatorItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
