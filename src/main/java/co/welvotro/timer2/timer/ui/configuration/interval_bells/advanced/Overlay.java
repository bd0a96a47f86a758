/*
 * Draws bitmap snapshots of segment item views over a SegmentRecyclerView to preview a marker and
 * its repeats. showItem and showMarkerWithDescendants bind a marker into a view holder through the
 * recycler's adapter, lay it out over the selected view and capture it. onDraw then paints the
 * item snapshot and stacks the requested number of repeat snapshots below it, spaced by the
 * marker's repeat delay. setRecycler must be called first, since both show methods and the
 * vertical positioning use the recycler and its parent.
 */
package co.welvotro.timer2.timer.ui.configuration.interval_bells.advanced;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import co.welvotro.timer2.model.Marker;

public class Overlay extends View {

    private SegmentRecyclerView recycler;
    private View recyclerParent;
    private Paint strokePaint;
    private final String className = getClass().getName();

    private Bitmap itemBitmap;
    private Bitmap repeatBitmap;
    private Bitmap lastRepeatBitmap;
    private Rect itemRect;
    private Rect markerRect;
    private Marker marker;
    /**
     * Number of repeat copies drawn under the item.
     */
    private int neededDescendants;

    public Overlay(Context context) {
        super(context);
        init();
    }

    public Overlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Overlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Overlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(2f);
        strokePaint.setColor(SegmentRecyclerView.highlightColor);
        setWillNotDraw(false);
    }

    public void setRecycler(SegmentRecyclerView recycler) {
        this.recycler = recycler;
        recyclerParent = (View) this.recycler.getParent();
    }

    public final void showItem(int position, SegmentAdapter.SegmentViewHolder holder, Marker marker, View selectedView) {
        // Any missing argument clears the item snapshot and redraws without it.
        if (holder == null || marker == null || selectedView == null) {
            itemRect = null;
            itemBitmap = null;
            invalidate();
            return;
        }
        recycler.getAdapter().bindMarkerView(position, holder, marker);
        layoutItem(holder, selectedView);
        // A negative top is clamped to 0. The rect's bottom is the measured height, and onDraw
        // uses only its left and top.
        final int top = holder.itemView.getTop() < 0 ? 0 : holder.itemView.getTop();
        itemRect = new Rect(
                holder.itemView.getLeft(), top,
                holder.itemView.getRight(), holder.itemView.getMeasuredHeight());
        itemBitmap = captureView(holder.itemView);
        invalidate();
    }

    public final void showMarkerWithDescendants(int position, SegmentAdapter.SegmentViewHolder holder, Marker marker, int neededDescendants, View selectedView) {
        // A missing holder or marker clears the marker snapshots and the count, which hides all
        // repeats.
        if (holder == null || marker == null) {
            markerRect = null;
            this.marker = null;
            repeatBitmap = null;
            lastRepeatBitmap = null;
            this.neededDescendants = 0;
            invalidate();
            return;
        }
        this.neededDescendants = Math.max(neededDescendants, 0);
        recycler.getAdapter().bindDescendantView(position, holder, marker, false);
        layoutItem(holder, selectedView);
        markerRect = new Rect(holder.itemView.getLeft(), holder.itemView.getTop(), holder.itemView.getRight(), holder.itemView.getBottom());
        this.marker = marker;
        repeatBitmap = captureView(holder.itemView);

        // Non-repeating markers reuse the same bitmap for the last copy; repeating ones are bound
        // again with the last flag set and captured separately.
        lastRepeatBitmap = repeatBitmap;
        if (marker.isRepeating()) {
            recycler.getAdapter().bindDescendantView(position, holder, marker, true);
            layoutItem(holder, selectedView);
            lastRepeatBitmap = captureView(holder.itemView);
        }
        invalidate();
    }

    /**
     * Lays the holder's view over the selected view, widened by widthOffset on each side. For a
     * segment padding of 50 the preview padding is 20 and widthOffset is 30. The width then
     * becomes the selected width plus 60, with the left edge 30 left of the selected view's and
     * the right edge 30 right of its right edge.
     */
    private void layoutItem(SegmentAdapter.SegmentViewHolder holder, View selectedView) {
        final int widthOffset = recycler.getSegmentPaddingLeft() - getPreviewPaddingLeft();
        holder.itemView.measure(
                View.MeasureSpec.makeMeasureSpec(selectedView.getWidth() + widthOffset * 2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(selectedView.getHeight(), View.MeasureSpec.EXACTLY)
        );
        holder.itemView.layout(
                selectedView.getLeft() - recycler.getSegmentPaddingLeft() + getPreviewPaddingLeft(),
                selectedView.getTop(),
                selectedView.getLeft() + selectedView.getWidth() + widthOffset,
                selectedView.getBottom());
    }

    /**
     * Unlike showMarkerWithDescendants this does not clamp; a negative count just draws no copies,
     * since the loop starts at 1.
     */
    public void setNeededDescendants(int neededDescendants) {
        this.neededDescendants = neededDescendants;
        invalidate();
    }

    /**
     * Draws the given view into a new bitmap of its measured size.
     */
    private static Bitmap captureView(View view) {
        // A null view yields null. Otherwise the bitmap takes the measured size, so the view must
        // be measured first, which layoutItem does.
        if (view == null) return null;
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    private int getPreviewPaddingLeft() {
        // Two fifths of the segment padding in integer arithmetic, e.g. 50 gives 20.
        return recycler.getSegmentPaddingLeft() * 2 / 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before setRecycler or while the recycler has no items.
        if ((recycler == null) || (recycler.getItemCount() == 0)) {
            return;
        }

        if (itemRect != null) canvas.drawBitmap(itemBitmap, itemRect.left, getRecyclerTop() + itemRect.top, null);
        if (itemRect != null && (markerRect != null)) {
            // Vertical step between repeat copies, in proportion to the repeat delay. With a
            // segment height of 100 and a delay of 10000 the step is 100*10000/1000/5 = 200
            // pixels, and copy n is drawn n steps below the item's top.
            float firstChildOffset = recycler.getSegmentHeight()
                    * marker.mRepeatDelay / 1000L / 5L;
            for (int index = 1; index <= neededDescendants; index++) {
                // The copy whose index equals the marker's repeat count uses the last-repeat
                // snapshot.
                if (marker != null && marker.isRepeating() && (index == marker.mRepeatCount)) {
                    canvas.drawBitmap(lastRepeatBitmap, markerRect.left, getRecyclerTop() + itemRect.top + (index * firstChildOffset), null);
                } else {
                    canvas.drawBitmap(repeatBitmap, markerRect.left, getRecyclerTop() + itemRect.top + (index * firstChildOffset), null);
                }
            }
        }
    }

    private int getRecyclerTop() {
        // Snapshots are placed relative to the top of the recycler's parent plus the segment
        // margin.
        return recyclerParent.getTop() + (recycler.getSegmentVerticalMargin());
    }
}
