/*
 * Lays items out left to right, each 85% of the list's width, so the edge of the next item shows.
 * Every way of making layout params goes through peeking, and checkLayoutParams rejects params of
 * any other width, so those params are remade.
 */
package co.welvotro.android.ui.module.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A horizontal list whose items take most of its width, so that the next one peeks in. */
public class InsightPeekingLinearLayoutManager extends LinearLayoutManager {
    private static final float ITEM_WIDTH = 0.85f;

    public InsightPeekingLinearLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return peeking(super.generateDefaultLayoutParams());
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return super.checkLayoutParams(lp) && lp.width == (int) (getWidth() * ITEM_WIDTH);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams lp) {
        return peeking(super.generateLayoutParams(lp));
    }

    private RecyclerView.LayoutParams peeking(RecyclerView.LayoutParams lp) {
        // Before the first layout the width is 0, so the params keep their own width. On a 1000 px
        // list, an item gets 850 px.
        if (getWidth() > 0) lp.width = (int) (getWidth() * ITEM_WIDTH);
        return lp;
    }
}
