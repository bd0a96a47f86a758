/*
 * A horizontal recycler that accepts only a BellAdapter, except in edit mode where any adapter is
 * allowed. On each scroll it sets every child's label alpha from the distance between the child's
 * centre and the recycler's centre.
 */
package co.welvotro.timer2.timer.ui.configuration.bell_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.timer2.utils.horizontal_recycler.HorizontalRecycler;

public class HorizontalBellSelector extends HorizontalRecycler {
    private BellAdapter bellAdapter;

    public HorizontalBellSelector(Context context) {
        super(context);
    }

    public HorizontalBellSelector(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HorizontalBellSelector(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (isInEditMode()) {
            super.setAdapter(adapter);
        } else if (adapter instanceof BellAdapter) {
            this.bellAdapter = (BellAdapter) adapter;
            super.setAdapter(adapter);
        } else {
            // Outside edit mode, any other adapter type throws.
            throw new IllegalStateException(this.className + " must use a " + BellAdapter.class.getName());
        }
    }

    // Fades the bell labels out the farther they are from the center
    @Override
    public void onScrolled(int i, int i2) {
        super.onScrolled(i, i2);
        i = getWidth();
        // The first parameter is reused to hold the width. A zero width, as before layout, skips
        // the fading.
        if (i != 0) {
            float f = (float) (i / 2);
            for (int i3 = 0; i3 < getChildCount(); i3++) {
                View childAt = getChildAt(i3);
                float left = (float) (childAt.getLeft() + childAt.getWidth() / 2);
                if (left < 0.0f || left > ((float) i)) {
                    BellAdapter.setItemAlpha(childAt, 0.0f);
                } else {
                    // With width 1000 the half-width is 500, so a child centred at 750 gets 1 -
                    // 250 / 500 = 0.5 and one at 500 gets 1.0. Centres outside 0..1000 get 0.
                    BellAdapter.setItemAlpha(childAt, 1.0f - (Math.abs(f - left) / f));
                }
            }
        }
    }
}
