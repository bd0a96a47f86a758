package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.timer2.utils.horizontal_recycler.HorizontalRecycler;

/**
 * Adapter of a HorizontalRecycler: its items are made knowing the recycler's width.
 */
public abstract class HorizontalRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final HorizontalRecycler recycler;

    protected HorizontalRecyclerAdapter(HorizontalRecycler recycler) {
        this.recycler = recycler;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, recycler.getWidth(), viewType);
    }

    /** Makes the holder of an item of this type in a recycler this wide. */
    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int recyclerWidth, int viewType);
}
