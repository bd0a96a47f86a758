/*
 * Supplies side sheet geometry for one of two mirrored layouts, selected by edge being zero or
 * non-zero, from the behavior's k, l, m, n and o fields. Every method branches on edge the same
 * way, so a change to one formula usually needs its mirror in the other branch and in the methods
 * derived from it. getExpandedOffset and getHiddenOffset feed calculateSlideOffset, getMinOffset
 * and isMostlyHidden.
 */
package app.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

import delegates.SheetEdgeDelegate;

public final class SideSheetEdgeCallback extends SheetEdgeDelegate {
    public final int edge;
    public final SideSheetBehavior behavior;

    public SideSheetEdgeCallback(SideSheetBehavior sideSheetBehavior, int n) {
        this.edge = n;
        this.behavior = sideSheetBehavior;
    }

    @Override
    public final boolean shouldHide(View view, float f) {
        if (this.edge != 0) {
            float f2 = (float)view.getRight();
            SideSheetBehavior sideSheetBehavior = this.behavior;
            return Math.abs(f * sideSheetBehavior.k + f2) > 0.5f;
        }
        float f2 = (float)view.getLeft();
        SideSheetBehavior sideSheetBehavior = this.behavior;
        return Math.abs(f * sideSheetBehavior.k + f2) > 0.5f;
    }

    @Override
    public final int getSheetEdge() {
        if (this.edge != 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public final int getHiddenOffset() {
        if (this.edge != 0) {
            return this.behavior.m;
        }
        SideSheetBehavior sideSheetBehavior = this.behavior;
        // Example: l = 300 and o = 16 give -316.
        return -sideSheetBehavior.l - sideSheetBehavior.o;
    }

    @Override
    public final int getExpandedOffset() {
        if (this.edge != 0) {
            SideSheetBehavior sideSheetBehavior = this.behavior;
            // Example: m = 1080, l = 300 and o = 16 give 764; the max keeps the result from going
            // below 0.
            return Math.max((int)0, (int)(sideSheetBehavior.m - sideSheetBehavior.l - sideSheetBehavior.o));
        }
        SideSheetBehavior sideSheetBehavior = this.behavior;
        return Math.max((int)0, (int)(sideSheetBehavior.n + sideSheetBehavior.o));
    }

    @Override
    public final int getMaxOffset() {
        if (this.edge != 0) {
            return this.behavior.m;
        }
        return this.behavior.o;
    }

    @Override
    public final int getMinOffset() {
        if (this.edge != 0) {
            // For a non-zero edge, the minimum offset is the same as the expanded offset.
            return this.getExpandedOffset();
        }
        return -this.behavior.l;
    }

    @Override
    public final int getOuterEdge(View view) {
        if (this.edge != 0) {
            // The o gap is subtracted on the left side or added on the right side, away from the
            // sheet.
            return view.getLeft() - this.behavior.o;
        }
        return view.getRight() + this.behavior.o;
    }

    @Override
    public final int getParentEdge(CoordinatorLayout coordinatorLayout) {
        if (this.edge != 0) {
            return coordinatorLayout.getRight();
        }
        return coordinatorLayout.getLeft();
    }

    @Override
    public final int getMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
        if (this.edge != 0) {
            return marginLayoutParams.rightMargin;
        }
        return marginLayoutParams.leftMargin;
    }

    @Override
    public final int getEdgeMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
        if (this.edge != 0) {
            return marginLayoutParams.rightMargin;
        }
        return marginLayoutParams.leftMargin;
    }

    @Override
    public final void setMargin(ViewGroup.MarginLayoutParams marginLayoutParams, int n) {
        if (this.edge != 0) {
            marginLayoutParams.rightMargin = n;
            return;
        }
        marginLayoutParams.leftMargin = n;
    }

    @Override
    public final void updateMarginInBounds(ViewGroup.MarginLayoutParams marginLayoutParams, int n, int n2) {
        if (this.edge != 0) {
            int n3 = this.behavior.m;
            if (n <= n3) {
                marginLayoutParams.rightMargin = n3 - n;
            }
            return;
        }
        if (n <= this.behavior.m) {
            marginLayoutParams.leftMargin = n2;
        }
    }

    @Override
    public final float calculateSlideOffset(int n) {
        float f;
        float f2;
        if (this.edge != 0) {
            f = (float)this.behavior.m;
            // Example with m = 1080 and expanded = 764: n = 922 gives 158 / 316 = 0.5, n = m gives
            // 0, and n = 764 gives 1.
            f2 = (f - (float)n) / (f - (float)this.getExpandedOffset());
        } else {
            float f3;
            f2 = f3 = (float)this.getHiddenOffset();
            f = (float)n;
            // Example with hidden = -316 and expanded = 16: n = -150 gives 166 / 332 = 0.5.
            f2 = (f - f3) / ((float)this.getExpandedOffset() - f2);
        }
        return f2;
    }

    @Override
    public final boolean isMostlyHidden(View view) {
        if (this.edge != 0) {
            int n = view.getLeft();
            SideSheetBehavior sideSheetBehavior = this.behavior;
            // Example with m = 1080 and expanded = 764: the sheet counts as mostly hidden once its
            // left edge passes 922.
            return n > (sideSheetBehavior.m + this.getExpandedOffset()) / 2;
        }
        return view.getRight() < (this.getExpandedOffset() - this.getHiddenOffset()) / 2;
    }

    @Override
    public final boolean isExpandingVelocity(float f) {
        // Positive velocity expands with edge 0, and negative velocity expands otherwise.
        if (this.edge != 0) {
            return f < 0.0f;
        }
        return f > 0.0f;
    }

    @Override
    public final boolean isSwipeSignificant(float f, float f2) {
        boolean bl = false;
        if (this.edge != 0) {
            if (Math.abs((float)f) > Math.abs((float)f2)) {
                float f3 = Math.abs((float)f);
                SideSheetBehavior sideSheetBehavior = this.behavior;
                sideSheetBehavior.getClass();
                if (f3 > 500.0f) {
                    bl = true;
                }
            }
            return bl;
        }
        if (Math.abs((float)f) > Math.abs((float)f2)) {
            float f4 = Math.abs((float)f);
            SideSheetBehavior sideSheetBehavior3 = this.behavior;
            sideSheetBehavior3.getClass();
            if (f4 > 500.0f) {
                bl = true;
            }
        }
        return bl;
    }
}
