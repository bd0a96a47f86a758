package co.welvotro.timer2.utils.horizontal_recycler;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.timer2.utils.WrappingLinearLayoutManager;

import androidx.recyclerview.widget.LinearSmoothScroller;

// A LinearLayoutManager that supports snapping
public final class HorizontalManager extends WrappingLinearLayoutManager {

  // Deceleration ratio used when computing the fling distance.
  private final static float FLING_DECELERATION_RATIO = (float) (Math.log(0.78) / Math.log(0.9));
  static final String TAG = HorizontalManager.class.getName();
  // Used in scaling velocities after a fling.
  private static final float SCROLL_RATIO = 0.35f;
  // Calculated from the display density and a tuning coefficient.  Used in scaling
  // velocities after a fling.
  private double physicalCoeff;
  /**
   * Must be assigned before any snap or fling lookup. The constructors leave it null, and those
   * methods dereference it.
   */
  HorizontalRecycler recycler;
  long millisecondsPerInch = 160L;

  public HorizontalManager(Context context) {
    computePhysicalCoeff(context, 0.9F);
  }

  public HorizontalManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    computePhysicalCoeff(context, 0.9F);
  }

  /**
   * Calculates the physical coefficient used in scaling velocities after a fling.
   *
   * @param context Context
   * @param coeff   tuning coefficient
   */
  // Calculates the physical coeff from the context and a dimensionless coefficient
  public final void computePhysicalCoeff(Context context, float coeff) {
    // Example: density 2.0 with coeff 0.9 gives 2 × 160 × 0.9 × 386.0886 ≈ 111,194.
    physicalCoeff =
        (context.getResources()
            .getDisplayMetrics().density
            * 160.0f               // 160dpi
            * coeff                // tuning coefficient
            * 386.0886f);          // g (inch/s^2)
  }

  public final int findPositionForFling(int velocityX) {
    int position = findSnapPosition(velocityX);
    if (position == -1) return -1;
    View snapView = findViewByPosition(position);
    if (snapView == null) return -1;
    int left = snapView.getLeft();
    int viewWidth = snapView.getWidth();
    double magVelocity = Math.abs(Math.sqrt(velocityX * velocityX));
    magVelocity *= SCROLL_RATIO;
    // The exponent factor is ratio/(ratio-1), about 2.358/1.358 ≈ 1.74, so fling distance grows
    // faster than linearly with velocity. Zero velocity makes the log negative infinity, which
    // gives a distance of zero.
    double exponent = FLING_DECELERATION_RATIO / (FLING_DECELERATION_RATIO - 1.0)
        * Math.log(magVelocity /
        (ViewConfiguration.getScrollFriction() * physicalCoeff));

    double flingDistance = ViewConfiguration.getScrollFriction() * physicalCoeff *
        Math.exp(exponent);

    if (velocityX <= 0) flingDistance *= -1;

    // Fling distance measured in item widths, offset by the snap view's left edge. The int casts
    // below truncate toward zero.
    double dpos = (left + flingDistance) / viewWidth;

    // pick whichever is least/most, depending on fling direction
    return velocityX < 0 ? (int) Math.max(position + dpos, 0) : (int)
        Math.min(getItemCount() - 1, position + dpos + 1);
  }

  // Scroll to the given position
  @Override
  public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                      int position) {
    RecyclerView.SmoothScroller scroller = new SnapSmoothScroller(recyclerView.getContext());
    scroller.setTargetPosition(position);
    startSmoothScroll(scroller);
  }

  public final int findSnapPosition(int velocityX) {
    // Find the child view under the center of the recycler
    View centerView =
        recycler.findChildViewUnder(
            recycler.getWidth() / 2,
            recycler.getHeight() / 2);
    if (centerView == null) {
      // A -1 from either call means no position can be derived. The sum is taken as a long so two
      // large positions cannot overflow.
      if (findFirstVisibleItemPosition() == -1 || findLastVisibleItemPosition() == -1) return -1;
      return (int) (((long) findFirstVisibleItemPosition() + findLastVisibleItemPosition()) / 2L);
    }
    // The adapter position of the view in the center
    int centerPosition =
        recycler.getChildViewHolder(centerView).getAdapterPosition();
    // 0 diff means the center view is the desired view.  Otherwise, centerView and
    // viewInDirection are set to two adjacent views, with lowerPosition and upperPosition
    // being their adapter positions.
    if (computeCenterOffset(centerView) == 0) return centerPosition;
    View viewInDirection;
    int upperPosition;
    int lowerPosition;
    // After this branch, centerView holds the lower and viewInDirection the upper of two adjacent
    // positions. The final mapping from the chosen view back to a position depends on that order.
    if (computeCenterOffset(centerView) < 0) {
      upperPosition = centerPosition + 1;
      viewInDirection = findViewByPosition(upperPosition);
      lowerPosition = centerPosition;
    } else {
      lowerPosition = centerPosition - 1;
      upperPosition = centerPosition;
      viewInDirection = centerView;
      centerView = findViewByPosition(lowerPosition);
    }
    // Without both neighbours there is no pair to compare, so the center position is kept.
    if (centerView == null || viewInDirection == null) return centerPosition;
    View desiredView = recycler.determineClose(centerView,
        viewInDirection);
    // Double checking.
    if (desiredView != centerView && desiredView != viewInDirection
        && desiredView != null) {
      throw new IllegalStateException("determineClose(View, View) must return " +
          "one of the arguments or null!");
    }
    // If neither view was chosen, the velocity decides the direction to scroll
    if (desiredView == null) return velocityX == 0 ? centerPosition :
        velocityX < 0 ? lowerPosition : upperPosition;
    return desiredView == centerView ? lowerPosition : upperPosition;
  }


  // Distance between the given view and the center of the RecyclerView
  private int computeCenterOffset(View view) {
    // Integer division: a view at left 100 with width 51 has its center at 125.
    int viewCenter = view.getLeft() + view.getWidth() / 2;
    return recycler.getWidth() / 2 - viewCenter;
  }

  // Computes the needed distance for scrolling in the given view to the center
  public final int distanceToCenter(View view) {
    // width / 2 is integer division before the float conversion, so this returns the same value as
    // computeCenterOffset.
    float viewCenter = view.getLeft() + view.getWidth() / 2;
    return (int) (recycler.getWidth() / 2 - viewCenter);
  }

  final class SnapSmoothScroller extends LinearSmoothScroller {

    public SnapSmoothScroller(Context context) {
      super(context);
    }

    // Returning the adjusted time per pixel
    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics display) {
      // Milliseconds per pixel: 160 ms per inch on a 320 dpi screen gives 0.5 ms per pixel.
      // Raising millisecondsPerInch slows the snap.
      return (float) millisecondsPerInch / display.densityDpi;
    }

    @Override
    public final int calculateDxToMakeVisible(View view, int snapPreference) {
      // snapPreference is ignored, so a smooth scroll always ends with the view centered rather
      // than edge-aligned.
      int dt = distanceToCenter(view);
      return dt;
    }

    @Override
    public final PointF computeScrollVectorForPosition(int targetPosition) {
      return HorizontalManager.this.computeScrollVectorForPosition(targetPosition);
    }
  }
}
