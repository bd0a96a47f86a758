/*
 * A scroll listener that keeps a fast scroller's thumb geometry in step with its RecyclerView on
 * each scroll. It decides for each axis whether a scrollbar is needed and recomputes the thumb
 * center and length for each needed axis. It then moves the scroller from state 0 or 1 to state 1.
 * When neither axis needs a bar, it sets state 0 instead.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class FastScrollerScrollListener extends ScrollListenerBase {
  public final FastScroller scroller;

  public FastScrollerScrollListener(FastScroller fastScroller) {
    this.scroller = fastScroller;
  }

  @Override
  public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    int actualScrollXPosition = recyclerView.computeHorizontalScrollOffset();
    int actualScrollYPosition = recyclerView.computeVerticalScrollOffset();
    FastScroller fastScroller = this.scroller;
    int minimumRange = fastScroller.scrollbarMinimumRange;
    int computeVerticalScrollRange = fastScroller.recyclerView.computeVerticalScrollRange();
    int viewHeight = fastScroller.recyclerViewHeight;
    // A bar is needed when the content exceeds the view and the view is at least the minimum
    // range. For example, range 2000, height 1000 and minimum 48 give true.
    fastScroller.needVerticalScrollbar =
        computeVerticalScrollRange - viewHeight > 0 && viewHeight >= minimumRange;
    int computeHorizontalScrollRange = fastScroller.recyclerView.computeHorizontalScrollRange();
    int viewWidth = fastScroller.recyclerViewWidth;
    boolean needHorizontal =
        computeHorizontalScrollRange - viewWidth > 0 && viewWidth >= minimumRange;
    fastScroller.needHorizontalScrollbar = needHorizontal;
    boolean isEnabled = fastScroller.needVerticalScrollbar;
    if (!isEnabled && !needHorizontal) {
      if (fastScroller.state != 0) {
        fastScroller.setState(0);
        return;
      }
      return;
    }
    if (isEnabled) {
      float visibleVerticalRange = viewHeight;
      // Maps the middle of the visible window into view pixels: (height/2 + offset) * height /
      // range. For example, height 1000, offset 500 and range 2000 give 500.
      fastScroller.verticalThumbCenterY =
          (int)
              ((visibleVerticalRange / 2.0f + actualScrollYPosition)
                  * visibleVerticalRange
                  / computeVerticalScrollRange);
      // Thumb length is the visible fraction of the view, capped at the view height; with integer
      // math, 1000*1000/2000 gives 500.
      fastScroller.verticalThumbHeight =
          Math.min(viewHeight, viewHeight * viewHeight / computeVerticalScrollRange);
    }
    if (fastScroller.needHorizontalScrollbar) {
      float visibleHorizontalRange = viewWidth;
      fastScroller.horizontalThumbCenterX =
          (int)
              ((visibleHorizontalRange / 2.0f + actualScrollXPosition)
                  * visibleHorizontalRange
                  / computeHorizontalScrollRange);
      fastScroller.horizontalThumbWidth =
          Math.min(viewWidth, viewWidth * viewWidth / computeHorizontalScrollRange);
    }
    // States other than 0 and 1 are left unchanged; otherwise the scroller is set to 1.
    int state = fastScroller.state;
    if (state != 0 && state != 1) {
      return;
    }
    fastScroller.setState(1);
  }
}
