/*
 * Places visible children left to right and wraps to a new row when the next child would cross the
 * right padding, with 8dp gaps between items and between rows. onMeasure walks the children to
 * find the total height, and onLayout repeats the same walk with the final width to position them,
 * so both loops must keep the same wrapping rule.
 */
package co.welvotro.android.ui.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class InsightTagFlowLayout extends ViewGroup {

  private int verticalSpacing;
  private int horizontalSpacing;

  public InsightTagFlowLayout(Context context) {
    super(context);
    initSpacing();
  }

  public InsightTagFlowLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public InsightTagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initSpacing();
  }

  private void initSpacing() {
    // Converts 8dp to pixels with rounding; at density 2.0 this is 16.5, truncated to 16 px.
    horizontalSpacing = verticalSpacing = (int) (getResources().getDisplayMetrics().density * 8 + 0.5f);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // AT_MOST and EXACTLY width specs use the parent's width; only UNSPECIFIED gives 100 px.
    int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 100 : MeasureSpec.getSize(widthMeasureSpec);
    int height = 0;
    int childLeftOffset = getPaddingLeft();
    int childTopOffset = getPaddingTop();
    // Row width limit for wrapping; children are measured against the full width spec, which is
    // not reduced by padding.
    int measuredWidth = resolveSize(maxWidth, widthMeasureSpec);

    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // GONE children take no space and add no spacing.
      if (child.getVisibility() != GONE) {
        child.measure(
            getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width),
            getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height)
        );
        int childMeasuredWidth = child.getMeasuredWidth(), childMeasuredHeight = child.getMeasuredHeight();
        height = Math.max(childMeasuredHeight, height);
        // Example: width 300, no padding, spacing 16, three 120 px children: the second starts at
        // 136 and ends at 256, and the third would start at 272 and end at 392, so it wraps.
        if (childLeftOffset + childMeasuredWidth + getPaddingRight() > measuredWidth) {
          childLeftOffset = getPaddingLeft();
          childTopOffset += height + verticalSpacing;
          height = childMeasuredHeight;
        }
        childLeftOffset += childMeasuredWidth + horizontalSpacing;
      }
    }

    // Height is the last row's top plus its tallest child and the bottom padding, then fitted to
    // the height spec.
    setMeasuredDimension(
        measuredWidth,
        resolveSize(childTopOffset + height + getPaddingBottom(), heightMeasureSpec)
    );
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int containerWidth = r - l;
    int height = 0;
    int childLeftOffset = getPaddingLeft();
    int childTopOffset = getPaddingTop();

    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child.getVisibility() != GONE) {
        int childMeasuredWidth = child.getMeasuredWidth(), childMeasuredHeight = child.getMeasuredHeight();
        height = Math.max(childMeasuredHeight, height);
        if (childLeftOffset + childMeasuredWidth + getPaddingRight() > containerWidth) {
          childLeftOffset = getPaddingLeft();
          childTopOffset += height + verticalSpacing;
          height = childMeasuredHeight;
        }
        child.layout(
            childLeftOffset,
            childTopOffset,
            childLeftOffset + childMeasuredWidth,
            childTopOffset + childMeasuredHeight
        );
        childLeftOffset += childMeasuredWidth + horizontalSpacing;
      }
    }
  }
}
