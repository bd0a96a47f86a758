/*
 * Lets a RecyclerView with a linear layout size itself to its items when a dimension is not exact.
 * With auto-measure off, onMeasure measures children one at a time through measureChild. It sums
 * their sizes along the orientation, takes the first child's size across it, and stops once the
 * sum reaches the bound. childSizes is a scratch array shared by these calls that keeps the last
 * measured size between them, and setOrientation resets it. markLayoutParams sets each child's
 * decoration insets dirty through reflection, and a failed lookup turns that off for every
 * instance.
 */
package co.welvotro.timer2.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;


public class WrappingLinearLayoutManager extends LinearLayoutManager {
  /**
   * Static, so one failed reflective lookup turns marking off for every instance; the Field found
   * by the first lookup is cached the same way.
   */
  private static boolean reflectionAvailable = true;
  private static Field layoutFlagField;
  private boolean measureComplete;
  private final int[] childSizes = new int[2];
  private final Rect decorRect = new Rect();
  private int fallbackSize = 100;
  private int wrapState = 0;
  private final RecyclerView recyclerView = null;

  public WrappingLinearLayoutManager() {
    super(null, HORIZONTAL, false);
  }

  public WrappingLinearLayoutManager(Context context, AttributeSet atts, int defStyle, int defStyleRes) {
    super(context, atts, defStyle, defStyleRes);
  }

  private static void markLayoutParams(RecyclerView.LayoutParams lparams) {
    if (!reflectionAvailable)
      return;
    try {
      if (layoutFlagField == null) {
        layoutFlagField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
        layoutFlagField.setAccessible(true);
      }
      layoutFlagField.set(lparams, true);
    } catch (NoSuchFieldException e) {
      // Reflection unavailable; don't try again
      reflectionAvailable = false;
    } catch (IllegalAccessException e) {
      reflectionAvailable = false;
    }
  }

  @Override
  public boolean isAutoMeasureEnabled() {
    // Returning false makes RecyclerView call the onMeasure below instead of its own automatic
    // measuring pass.
    return false;
  }

  @Override
  public final void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
    int widthMode = MeasureSpec.getMode(widthSpec);
    int heightMode = MeasureSpec.getMode(heightSpec);
    int widthSize = MeasureSpec.getSize(widthSpec);
    int heightSize = MeasureSpec.getSize(heightSpec);
    // True when the spec gives an upper bound (AT_MOST or EXACTLY). Only then does the loop stop
    // early and the result get clamped.
    boolean widthWrap = widthMode != MeasureSpec.UNSPECIFIED;
    boolean heightWrap = heightMode != MeasureSpec.UNSPECIFIED;
    boolean widthExact = widthMode == MeasureSpec.EXACTLY;
    boolean heightExact = heightMode == MeasureSpec.EXACTLY;
    int unspec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    // Both dimensions are exact, use the base logic
    if (widthExact && heightExact) {
      super.onMeasure(recycler, state, widthSpec, heightSpec);
    } else {
      boolean horizontal = getOrientation() == HORIZONTAL;
      // Before anything is measured, childSizes starts at fallbackSize (100) along the orientation
      // and the spec size across it. These numbers are counted for any position that is not
      // measured.
      if (this.childSizes[0] == 0 && this.childSizes[1] == 0) {
        if (horizontal) {
          this.childSizes[0] = fallbackSize;
          this.childSizes[1] = heightSize;
        } else {
          this.childSizes[0] = widthSize;
          this.childSizes[1] = fallbackSize;
        }
      }

      // Initial sizing values
      int totalWidth = 0;
      int totalHeight = 0;

      recycler.clear();

      int itemCount = state.getItemCount();
      // itemCount comes from the layout state and childCount from the adapter. Positions at or
      // past itemCount are not measured and reuse the previous sizes.
      int childCount = getItemCount();

      // Scan through views
      for (int i = 0; i < childCount; i++) {
        if (horizontal) {
          if (!measureComplete && i < itemCount) {
            measureChild(recycler, i, unspec, heightSize, this.childSizes);
          }
          totalWidth += this.childSizes[0];
          if (i == 0) totalHeight = this.childSizes[1];
          if (widthWrap && totalWidth >= widthSize) {
            break;
          }

        } else {
          if (!measureComplete && i < itemCount) {
            measureChild(recycler, i, widthSize, unspec, this.childSizes);
          }
          totalHeight += this.childSizes[1];
          if (i == 0) totalWidth = this.childSizes[0];
          // For example, vertical with AT_MOST 500 and 120-pixel rows: the total runs 120, 240,
          // 360, 480, 600, the loop stops at the fifth row, and the clamp below gives 500 when
          // there is no padding.
          if (heightWrap && totalHeight >= heightSize) {
            break;
          }
        }
      }

      // An exact dimension keeps the spec size. Otherwise padding is added, and a bounded spec
      // caps the result while UNSPECIFIED leaves it uncapped.
      if (widthExact) {
        totalWidth = widthSize;
      } else {
        totalWidth += getPaddingLeft() + getPaddingRight();
        if (widthWrap) {
          totalWidth = Math.min(totalWidth, widthSize);
        }
      }
      if (heightExact) {
        totalHeight = heightSize;
      } else {
        totalHeight += getPaddingTop() + getPaddingBottom();
        if (heightWrap) {
          totalHeight = Math.min(totalHeight, heightSize);
        }
      }

      setMeasuredDimension(totalWidth, totalHeight);

      if (recyclerView != null && wrapState == 1) {
        boolean partiallyWrapped = (!horizontal && (!heightWrap || totalHeight < heightSize)) || (horizontal && ((!widthWrap || totalWidth < widthSize)));

        recyclerView.setOverScrollMode(partiallyWrapped ? 2 : 0);
      }
    }
  }

  @Override
  public final void setOrientation(int orientation) {
    // childSizes is null if this runs during the superclass constructor, before this class's field
    // initialisers. On a real orientation change it is zeroed, so the next measure starts again
    // from the fallback for the new axis.
    if (childSizes != null && getOrientation() != orientation) {
      childSizes[0] = 0;
      childSizes[1] = 0;
    }

    super.setOrientation(orientation);
  }

  private void measureChild(RecyclerView.Recycler recycler, int position, int width, int height, int[] childDimensions) {
    View child;
    try {
      // If the recycler cannot supply a position, childDimensions is left unchanged and the
      // previous child's size is counted again.
      child = recycler.getViewForPosition(position);
    } catch (IndexOutOfBoundsException e) {
      return;
    }

    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
    final int widthPadding = getPaddingLeft() + getPaddingRight();
    final int heightPadding = getPaddingTop() + getPaddingBottom();
    final int widthUsed = lp.leftMargin + lp.rightMargin;
    final int heightUsed = lp.topMargin + lp.bottomMargin;
    final int widthFill;
    final int heightFill;
    // Marked before the decoration call so the insets used for this measure are recomputed, and
    // again after measuring so the later layout pass recomputes them too.
    markLayoutParams(lp);

    calculateItemDecorationsForChild(child, this.decorRect);
    final int decorWidth = getLeftDecorationWidth(child) + getRightDecorationWidth(child);
    final int decorHeight = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

    // Each spec subtracts padding, margins and decoration insets from the given parent value. The
    // canScroll flag lets a wrap-content child be measured without a bound along the scrolling
    // axis.
    widthFill = getChildMeasureSpec(width, widthPadding + widthUsed + decorWidth,
        lp.width, canScrollHorizontally());
    heightFill = getChildMeasureSpec(height, heightPadding + heightUsed + decorHeight,
        lp.height, canScrollVertically());

    // Measure the child with the computed specs
    child.measure(widthFill, heightFill);

    // Stored sizes include decorations and margins, which is what the totals in onMeasure add up.
    childDimensions[0] = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    childDimensions[1] = getDecoratedMeasuredHeight(child) + lp.bottomMargin + lp.topMargin;
    markLayoutParams(lp);
    recycler.recycleView(child);
  }

}
