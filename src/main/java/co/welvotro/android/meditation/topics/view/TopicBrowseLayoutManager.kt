/*
 * Lays out adapter items in columns for a RecyclerView. onLayoutChildren measures every item once
 * and stacks items top to bottom in a column until the column's block count passes itemLineCount,
 * then starts a new column to the right. Each item's frame is cached in itemsFrames in content
 * coordinates. The scroll methods and both scroll-to-position methods share the offsets scrolledX
 * and scrolledY, clamped to the content size. layoutItems turns the visible part of the cached
 * frames into attached views and recycles the rest, and it uses itemsAttached so that no item is
 * added twice.
 */
package co.welvotro.android.meditation.topics.view

import android.graphics.PointF
import android.graphics.Rect
import android.view.View

/**
 * Topic layout for grid list view.
 */
class TopicBrowseLayoutManager : androidx.recyclerview.widget.RecyclerView.LayoutManager() {

    /** RecyclerView.LayoutManager */

    override fun generateDefaultLayoutParams(): androidx.recyclerview.widget.RecyclerView.LayoutParams {
        return LayoutParams()
    }

    override fun generateLayoutParams(lp: android.view.ViewGroup.LayoutParams?): androidx.recyclerview.widget.RecyclerView.LayoutParams? {
        return if (lp is android.view.ViewGroup.MarginLayoutParams) {
            // In this branch lp is smart-cast to MarginLayoutParams, so Kotlin picks the
            // MarginLayoutParams constructor, which keeps the margins; the else branch uses the
            // plain ViewGroup.LayoutParams constructor.
            LayoutParams(lp)
        } else
            LayoutParams(lp)
    }

    override fun generateLayoutParams(c: android.content.Context?, attrs: android.util.AttributeSet?): androidx.recyclerview.widget.RecyclerView.LayoutParams? {
        return LayoutParams(c, attrs)
    }

    override fun checkLayoutParams(lp: androidx.recyclerview.widget.RecyclerView.LayoutParams?): Boolean {
        // Returning false for any other type makes RecyclerView convert the params through
        // generateLayoutParams, so the cast in onLayoutChildren holds.
        return lp is LayoutParams
    }

    override fun onLayoutChildren(recycler: androidx.recyclerview.widget.RecyclerView.Recycler?, state: androidx.recyclerview.widget.RecyclerView.State?) {
        // This method must ignore calls between pre and post layout phases
        if (state!!.isPreLayout) {
            return
        }

        // Detach and scrap all attached views
        if (recycler != null) {
            detachAndScrapAttachedViews(recycler)
        }

        // Reset the total content size
        contentWidth = 0
        contentHeight = 0

        if (itemCount == 0) {
            // With no items the scroll offsets return to the origin, so the next non-empty layout
            // starts at the top-left.
            scrolledX = 0
            scrolledY = 0
            return
        }

        val lineCount = (itemCount / spanCount).toDouble()
        itemLineCount = Math.round(lineCount + 0.5).toInt()

        var left = 0
        var top = 0
        var lineHeight = 0
        var preLineHeight = 0
        var lineMaxBlock = 0
        var maxLineHeight = 0

        // Every item is measured, not just the visible ones, so that all frames and the full
        // content size are known.
        for (i in 0 until itemCount) {

            // Mark attached.
            val childView = recycler!!.getViewForPosition(i)
            addView(childView)

            // Measure child view
            measureChildWithMargins(childView, 0, 0)

            // Calculate each block size
            // Some view may have more than one block per line
            val eachBlockWith = getDecoratedMeasuredWidth(childView) / spanCount
            // Each frame is the decorated width divided by spanCount, e.g. 600 px with spanCount 3
            // gives a 200 px wide frame.
            val eachBlockHeight = getDecoratedMeasuredHeight(childView)

            val params = childView.layoutParams as LayoutParams

            // Values below 1 still count as one block toward the column's capacity.
            lineMaxBlock += Math.max(params.occupationLineBlocks, 1)

            // Line is full, continue in the next one
            if (lineMaxBlock > itemLineCount) {
                // Starts a new column: preLineHeight holds the widest frame of the finished
                // column, so left moves past it. For example, with itemLineCount 6 and one block
                // per item, item 6 reaches 7 blocks and opens column two.
                left += preLineHeight
                contentWidth += preLineHeight

                // The count restarts from the raw occupationLineBlocks of the item that opens the
                // column.
                lineMaxBlock = params.occupationLineBlocks
                maxLineHeight = Math.max(maxLineHeight, lineHeight)
                preLineHeight = 0
                lineHeight = 0
                top = 0
            }

            var frame: Rect? = itemsFrames.get(i)
            // An existing Rect is reused from the cache, so a relayout does not allocate a new
            // frame for each item.
            if (frame == null) {
                frame = Rect()
            }

            frame.set(left, top, left + eachBlockWith, top + eachBlockHeight)

            // Saving keyed cache puts with same key as item index
            itemsFrames.put(i, frame)

            // The view is scrapped below, so the item counts as unattached until layoutItems adds
            // it again.
            itemsAttached.put(i, false)

            preLineHeight = Math.max(preLineHeight, eachBlockWith)
            lineHeight += eachBlockHeight

            // This pass only measures. layoutItems later fetches views again, but only for frames
            // in the visible area.
            detachAndScrapView(childView, recycler)

            top += eachBlockHeight
        }

        // The last column's width is added here because the loop only adds a column's width when
        // the next column starts.
        contentWidth += preLineHeight
        contentHeight = Math.max(maxLineHeight, lineHeight)

        // Content is never smaller than the viewport, so the scroll limits content minus space are
        // never negative.
        contentWidth = Math.max(contentWidth, horizontalSpace)
        contentHeight = Math.max(contentHeight, verticalSpace)

        layoutItems(recycler, state)
    }

    override fun canScrollHorizontally(): Boolean {
        return canScrollHorizontal
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: androidx.recyclerview.widget.RecyclerView.Recycler?, state: androidx.recyclerview.widget.RecyclerView.State?): Int {
        val realDx: Int

        when {
            // Clamps so the offset stays within 0 to contentWidth minus horizontalSpace, e.g.
            // scrolledX 100 and dx -150 give realDx -100.
            scrolledX + dx < 0 -> realDx = -scrolledX  // reach left boundary
            scrolledX + dx > contentWidth - horizontalSpace -> realDx = contentWidth - horizontalSpace - scrolledX // reach right boundary
            else -> realDx = dx
        }

        // Nothing to scroll.
        if (realDx == 0) return 0

        scrolledX += realDx
        // Attached views are shifted first. layoutItems then recycles views that left the viewport
        // and adds newly visible ones.
        offsetChildrenHorizontal(-realDx)
        layoutItems(recycler, state!!)
        // The consumed distance is returned, which is less than dx when the content edge is
        // reached.
        return realDx
    }

    override fun canScrollVertically(): Boolean {
        return canScrollVertical
    }

    override fun scrollVerticallyBy(dy: Int, recycler: androidx.recyclerview.widget.RecyclerView.Recycler?, state: androidx.recyclerview.widget.RecyclerView.State?): Int {
        val realDy: Int

        when {
            scrolledY + dy < 0 -> realDy = -scrolledY  // reach top boundary
            // Same clamping as horizontally, with an upper bound of contentHeight minus
            // verticalSpace.
            scrolledY + dy > contentHeight - verticalSpace -> realDy = contentHeight - verticalSpace - scrolledY // reach bottom boundary
            else -> realDy = dy
        }

        if (realDy == 0) return 0

        scrolledY += realDy

        offsetChildrenVertical(-realDy)

        layoutItems(recycler, state!!)
        return realDy
    }

    override fun scrollToPosition(pos: Int) {

        // Fixed position limit
        val position = Math.max(Math.min(pos, itemCount - 1), 0)

        // Get target position frames from cache
        scrolledX = itemsFrames.get(position).left
        scrolledY = itemsFrames.get(position).top

        // Clamps the target so the last items don't leave blank space past the content end.
        fixScrollOffset()

        // onLayoutChildren keeps the new offsets and rebuilds the views at that position.
        requestLayout()

    }

    override fun smoothScrollToPosition(recyclerView: androidx.recyclerview.widget.RecyclerView?, state: androidx.recyclerview.widget.RecyclerView.State?, pos: Int) {

        // Fixed position limit
        val position = Math.max(Math.min(pos, itemCount - 1), 0)

        // Scroller that computes the offset to the target frame
        val scroller = object : androidx.recyclerview.widget.LinearSmoothScroller(recyclerView!!.context) {
            // Moves the offsets to the clamped target only long enough to read them, then restores
            // them and returns the remaining distance as the scroll direction.
            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                val x = scrolledX
                val y = scrolledY

                scrolledX = itemsFrames.get(targetPosition).left
                scrolledY = itemsFrames.get(targetPosition).top

                fixScrollOffset()

                val dx = scrolledX
                val dy = scrolledY

                scrolledX = x
                scrolledY = y

                return PointF((dx - x).toFloat(), (dy - y).toFloat())
            }
        }

        scroller.targetPosition = position
        startSmoothScroll(scroller)

    }

    /**
     * Offset of the viewport within the content, in pixels, excluding padding.
     */
    private var scrolledX = 0

    private var scrolledY = 0

    private var contentWidth = 0
    private var contentHeight = 0

    /**
     * Viewport size inside padding; scroll limits and the visible rectangle are based on it.
     */
    private val horizontalSpace: Int
        get() = width - paddingRight - paddingLeft

    private val verticalSpace: Int
        get() = height - paddingBottom - paddingTop

    /**
     * Horizontal scrolling is off and vertical scrolling on; no member shown here changes either
     * flag.
     */
    private var canScrollHorizontal = false

    /**
     * Maximum number of blocks a column holds before layout moves to the next one.
     */
    private var itemLineCount = 0

    /**
     * Frame of each item keyed by adapter position, filled by onLayoutChildren and read by
     * layoutItems and the scroll-to-position methods.
     */
    var itemsFrames = android.util.SparseArray<Rect>()

    /**
     * True while an item has a view laid out by layoutItems. Missing keys read as false.
     */
    private val itemsAttached = android.util.SparseBooleanArray()

    private var canScrollVertical = true

    /**
     * Relayout is requested because spanCount sets both the frame widths and the column capacity.
     */
    fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount
        requestLayout()
    }

    private var spanCount = 1


    class LayoutParams : androidx.recyclerview.widget.RecyclerView.LayoutParams {

        /**
         * Number of column blocks the item takes when onLayoutChildren fills columns.
         */
        var occupationLineBlocks = 1

        /**
         * Defaults to full width with wrapped height before the width is split by spanCount.
         */
        constructor() : super(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)

        constructor(context: android.content.Context?, attrs: android.util.AttributeSet?) : super(context, attrs)

        constructor(source: android.view.ViewGroup.LayoutParams?) : super(source)

        constructor(source: android.view.ViewGroup.MarginLayoutParams?) : super(source)

    }

    private fun layoutItems(recycler: androidx.recyclerview.widget.RecyclerView.Recycler?, state: androidx.recyclerview.widget.RecyclerView.State) {
        if (state.isPreLayout) return

        // Only the currently visible area is filled, views outside of it are recycled.
        // Obtain currently displayed rectangle
        val displayRect = Rect(scrolledX, scrolledY, scrolledX + horizontalSpace, scrolledY + verticalSpace)

        val childRect = Rect()
        // Children whose decorated bounds no longer meet the display rectangle are marked
        // unattached and recycled.
        for (i in 0 until childCount) {

            // Recycle children that left the visible area
            val child = getChildAt(i)

            if (child != null) {
                childRect.left = getDecoratedLeft(child)
                childRect.top = getDecoratedTop(child)
                childRect.right = getDecoratedRight(child)
                childRect.bottom = getDecoratedBottom(child)

                if (!Rect.intersects(displayRect, childRect)) {
                    itemsAttached.put(getPosition(child), false)
                    if (recycler != null) {
                        removeAndRecycleView(child, recycler)
                    }
                }
            }
        }

        // Start roughly filling the remaining parts.
        // If you have attached the child elements before, you should not perform the operation again.

        for (i in 0 until itemCount) {
            // Only frames inside the display rectangle that have no view yet are added, so
            // repeated calls during scrolling don't duplicate views.
            if (Rect.intersects(displayRect, itemsFrames.get(i)) && !itemsAttached.get(i)) {

                var scrap: View? = null
                if (recycler != null) {
                    scrap = recycler.getViewForPosition(i)
                }

                if (scrap != null) {
                    measureChildWithMargins(scrap, 0, 0)
                }

                addView(scrap)

                val frame = itemsFrames.get(i)

                // Translate the cached frame by the scroll offset and padding
                if (scrap != null) {
                    // Converts the cached content frame to view coordinates, e.g. frame.left 300
                    // with scrolledX 200 and paddingLeft 16 is placed at 116.
                    layoutDecorated(scrap,
                            frame.left - scrolledX + paddingLeft,
                            frame.top - scrolledY + paddingTop,
                            frame.right - scrolledX + paddingLeft,
                            frame.bottom - scrolledY + paddingTop)
                }

                // Marks the item as attached so later passes skip it until it is recycled.
                itemsAttached.put(i, true)

            }
        }
    }

    private fun fixScrollOffset() {

        // When the content exactly fills the viewport there is no range to scroll, so the offset
        // is reset.
        if (contentWidth == horizontalSpace) {
            // View is not out of bounds
            scrolledX = 0
        }

        // Clamps to the last valid offset, e.g. contentWidth 2000, horizontalSpace 800 and a
        // target of 1500 becomes 1200.
        if (scrolledX > contentWidth - horizontalSpace) {
            // View goes over the right bounds.
            scrolledX = contentWidth - horizontalSpace
        }

        if (contentHeight == verticalSpace) {
            // View is not out of bounds
            scrolledY = 0
        }

        // Same clamping for the vertical offset, which keeps the last column's bottom aligned with
        // the viewport bottom.
        if (scrolledY > contentHeight - verticalSpace) {
            // View goes over the bottom bounds.
            scrolledY = contentHeight - verticalSpace
        }

    }
}
