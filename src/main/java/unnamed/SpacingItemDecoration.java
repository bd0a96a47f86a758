/*
 * Gives each list item a trailing gap of fixed pixels, skipping the final adapter item, on the
 * right for horizontal layouts and below otherwise.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A gap of the given pixels after each item of a list but the last. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position yields -1, which counts as last only for an empty
        // adapter; with no adapter, nothing is last.
        boolean last = parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1;
        boolean horizontal = parent.getLayoutManager() != null && parent.getLayoutManager().canScrollHorizontally();
        if (last) return;
        if (horizontal) outRect.right = spacing;
        else outRect.bottom = spacing;
    }
}
