/*
 * Fills a HorizontalRecycler with centred text cells numbered 1 to count. Each cell's width comes
 * from the recycler width that the base adapter passes in. Subclasses can override getLabel to
 * show other text at each position.
 */
package unnamed;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.timer2.utils.horizontal_recycler.HorizontalRecycler;

/** The numbers 1 to count in a horizontal text selector, five to its width. */
public class CountAdapter extends HorizontalRecyclerAdapter {
    private final int count;

    public CountAdapter(HorizontalRecycler recycler, int count) {
        super(recycler);
        this.count = count;
    }

    /** The text at a position. */
    protected String getLabel(int position) {
        // Positions start at 0, so position 0 reads "1" and the last position, count - 1, reads
        // count.
        return String.valueOf(position + 1);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int recyclerWidth, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setGravity(Gravity.CENTER);
        // The cell width is a fifth of the recycler width, so 1080 gives 216. It is floored at 1,
        // so a zero or tiny width still gives each cell a positive width.
        text.setLayoutParams(new RecyclerView.LayoutParams(Math.max(recyclerWidth / 5, 1), ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(text) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getLabel(position));
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
