/*
 * Extends the app bar to remember its latest scroll offset and its CollapsingToolbarLayout child,
 * so callers can read how far it has collapsed and switch how that child scrolls.
 */
package co.welvotro.timer2.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class TrackingAppBarLayout extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener {
    private final String className = getClass().getName();
    private View collapsingToolbar;
    /**
     * Holds 1 until the first offset callback; the bar reports 0 when fully expanded and negative
     * values as it collapses, so 1 means no report yet.
     */
    private int verticalOffset = 1;

    public TrackingAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    /** Keeps a reference to the collapsing toolbar child, if one is added. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // If several such children are added, the last one is kept.
        if (child instanceof CollapsingToolbarLayout) {
            collapsingToolbar = child;
        }
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    public void setToolbarCollapsible(boolean collapsible) {
        // Requires a CollapsingToolbarLayout child to have been added before this call. SCROLL
        // alone lets the toolbar scroll fully away, while adding EXIT_UNTIL_COLLAPSED stops it at
        // its collapsed height.
        if (collapsible) {
            ((LayoutParams) collapsingToolbar.getLayoutParams())
                    .setScrollFlags(LayoutParams.SCROLL_FLAG_SCROLL);
        }
        else {
            ((LayoutParams) collapsingToolbar.getLayoutParams())
                    .setScrollFlags(LayoutParams.SCROLL_FLAG_SCROLL |
                            LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        }
        // Scroll flags are read during layout, so a new layout pass applies the change.
        requestLayout();
    }
}
