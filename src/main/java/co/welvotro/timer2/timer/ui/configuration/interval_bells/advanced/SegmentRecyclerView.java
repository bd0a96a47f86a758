/*
 * Draws a vertical time ruler beside a RecyclerView whose rows are one-second positions. The ruler
 * has a line, a tick every ten rows, and right-aligned time labels, and ticks are colored for a
 * selected marker and the interval series that follows it. Sizing waits for the first pre-draw
 * with a nonzero height. That pass derives segment height, width and negative vertical margins
 * from the view height, recomputes the label column, and only then hands the stored SegmentAdapter
 * to RecyclerView. Outside code sets selectedIndex, intervalStep, intervalCount, selectedMarker
 * and scrollAnchor, and onDraw reads them. When scrollAnchor is set, each scroll re-picks
 * selectedIndex as the ten-second row nearest that anchor.
 */
package co.welvotro.timer2.timer.ui.configuration.interval_bells.advanced;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.R;
import co.welvotro.timer2.model.Marker;

import java.util.List;

import unnamed.AppUtils;

/**
 * Recycler view for Advanced Bells
 */
public class SegmentRecyclerView extends RecyclerView implements ViewTreeObserver.OnPreDrawListener, RecyclerView.ChildDrawingOrderCallback {
    private final String className = getClass().getName();
    /**
     * Paint used for drawing the lines and labels
     */
    private final Paint paint = new Paint();
    /**
     * Cached by setLayoutManager so dispatchTouchEvent can read it; while it is null the
     * over-scroll check is skipped.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Set in onPreDraw to minus 40% of segmentHeight and applied as both top and bottom margin of
     * this view.
     */
    private int verticalMargin;
    /**
     * Zero until onPreDraw runs; it sizes the tick marks and the offset of lineX from the label
     * column.
     */
    private int segmentWidth;
    private int segmentHeight;
    private boolean infinite;
    /**
     * Row whose tick is drawn in the selected marker's color; -1 selects none. onScrolled
     * reassigns it while scrollAnchor is set.
     */
    public int selectedIndex = -1;
    /**
     * Spacing in rows of the highlighted series after selectedIndex; -1 turns the series off, and
     * since onDraw divides by it any other value must be non-zero.
     */
    public int intervalStep = -1;
    /**
     * Number of highlighted repeats after selectedIndex; any negative value means no limit.
     */
    public int intervalCount = -1;
    /**
     * Y position in this view's coordinates used by onScrolled to pick selectedIndex; -1 disables
     * that tracking.
     */
    public float scrollAnchor = -1;
    public Marker selectedMarker;
    /**
     * Width of the bold label sample; every label's right edge is placed here and it sets the left
     * padding.
     */
    private float labelWidth;
    /**
     * X of the vertical timeline: label column, then labelPadding, then two segment widths.
     */
    private float lineX;
    public static final int highlightColor = AppUtils.getColor(R.color.segment_recycler_highlighted);
    private static final int segmentColor = AppUtils.getColor(R.color.segment_recycler_default);
    private static final int labelPadding = (int) AppUtils.getDimension(R.dimen.regular_gap);
    private static final int textSize = (int) AppUtils.getDimension(R.dimen.regular_text);
    private static final int boldTextSize = (int) AppUtils.getDimension(R.dimen.button_text);
    private RecyclerView.Adapter adapter;
    /**
     * Becomes true once onPreDraw has sized the segments; until then setAdapter only stores its
     * adapter.
     */
    private boolean layoutReady;

    public SegmentRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SegmentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SegmentRecyclerView(Context context) {
        super(context);
        init();
    }

    /**
     * A null view yields -1, so a position with no laid-out view is drawn at y = -1, just above
     * the visible area.
     */
    private static float getViewCenterY(View view) {
        if (view == null) return -1;
        return view.getTop() + (float) view.getHeight() / 2;
    }

    /**
     * Runs from every constructor. setInfinite here measures labels while segmentWidth is still
     * zero, so lineX is only final after onPreDraw calls updateLabelMetrics again.
     */
    private void init() {
        setMotionEventSplittingEnabled(false);
        setHasFixedSize(true);
        setWillNotDraw(false);
        paint.setColor(segmentColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setTextSize(textSize);

        setInfinite(false);
        setChildDrawingOrderCallback(this);
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    private float measureLabelWidth(String labelSample) {
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(boldTextSize);
        // Measures the whole sample, in bold at boldTextSize. This leaves
        // the shared paint bold; onDraw sets the typeface and size again before each label.
        return paint.measureText(labelSample, 0, labelSample.length());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: with 30 items and rows 0 to 29 all fully visible, first is 0 and last is 29, so
        // over-scroll is turned off; when no row is fully visible both calls give -1, which turns
        // it off only for an empty list.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Disable over-scrolling when all items fit on screen.
            if (layoutManager != null) {
                if ((layoutManager.findFirstCompletelyVisibleItemPosition() <= 0) && (layoutManager.findLastCompletelyVisibleItemPosition() >= layoutManager.getItemCount() - 1)) {
                    setOverScrollMode(OVER_SCROLL_NEVER);
                } else {
                    setOverScrollMode(OVER_SCROLL_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * @return left padding of the segments
     */
    public int getSegmentPaddingLeft() {
        // Five segment widths; zero before onPreDraw has run.
        return segmentWidth * 5;
    }

    public int getSegmentWidth() {
        return segmentWidth;
    }

    public int getSegmentHeight() {
        return segmentHeight;
    }

    public int getSegmentVerticalMargin() {
        return verticalMargin;
    }

    public void setInfinite(boolean s) {
        infinite = s;
        updateLabelMetrics();
    }

    /**
     * Updates the measured label width.
     *
     * Width of widest label at time of change determines label width; shorter labels are right-aligned.
     */
    private void updateLabelMetrics() {
        // The bold sample sets the column width, and the longer infinite-mode sample widens it so
        // longer labels still fit.
        labelWidth = measureLabelWidth(infinite ? "999:59:59" : "23:59:59");
        lineX = labelWidth + labelPadding + segmentWidth * 2;

        // setPadding ignores its arguments and applies the label width as left padding.
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Whatever the arguments, top, right and bottom stay zero and left becomes labelWidth +
        // labelPadding, so rows start after the label column.
        super.setPadding((int)(labelWidth + 0 + labelPadding), 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also returns while the adapter is still pending, since getItemCount then reports zero.
        if (getItemCount() == 0) return;

        final int firstChildIndex = getLayoutManager().findFirstVisibleItemPosition();
        final View firstChild = getLayoutManager().findViewByPosition(firstChildIndex);
        final int lastChildIndex = getLayoutManager().findLastVisibleItemPosition();
        final View lastChild = getLayoutManager().findViewByPosition(lastChildIndex);
        if ((firstChild == null) || (lastChild == null)) return;

        // The line starts at the centre of row 0 when visible, else at the view's top, and ends at
        // the centre of the final row when visible, else at the bottom of the last visible row, so
        // it never runs past the start or end marks.
        float firstY = firstChildIndex == 0 ? getViewCenterY(firstChild) : 0;
        float lastY = lastChildIndex == getItemCount() - 1 ? getViewCenterY(lastChild) : lastChild.getBottom();

        paint.setColor(segmentColor);
        canvas.drawLine(lineX, firstY, lineX, lastY, paint);

        float left = lineX - segmentWidth;
        float right = lineX + segmentWidth;

        // Rows are seconds; with rows 35 to 58 visible, ticks are drawn only at 40 and 50.
        for (int seconds = firstChildIndex; seconds <= lastChildIndex; seconds++) {
            // only draw a mark every 10 seconds
            if (seconds % 10 != 0) continue;
            float y = getViewCenterY(getLayoutManager().findViewByPosition(seconds));

            // segments
            paint.setColor(segmentColor);
            canvas.drawLine(left, y, right, y, paint);

            // text
            // get item type so we know how the segment should be colored
            SegmentAdapter adapter = getAdapter();
            SegmentAdapter.ItemType type;

            // Only START_END is tested when picking the color below; every other kind goes through
            // the selection rules.
            if (seconds == 0 || seconds == adapter.itemCount - 1) {
                type = SegmentAdapter.ItemType.START_END;
            } else {
                List<Marker> markers = adapter.getMarkersAt(seconds, 2);
                if (markers.size() == 0) {
                    type = SegmentAdapter.ItemType.EMPTY;
                } else {
                    // only use the first one
                    Marker marker = markers.get(0);
                    // check if marker has been repeated before
                    if (marker.hasRepeats()) {
                        // check which instance this one is
                        int repeatIndex = adapter.repeatIndex(seconds, marker);
                        // descendant if not first instance
                        if (repeatIndex != 0) {
                            // check if descendant is the last one
                            if (adapter.isFinalRepeat(seconds, marker)) {
                                type = SegmentAdapter.ItemType.INTERVAL_DESCENDANT_FINAL;
                            } else {
                                type = SegmentAdapter.ItemType.INTERVAL_DESCENDANT;
                            }
                        } else {
                            type = SegmentAdapter.ItemType.INTERVAL;
                        }
                    } else {
                        type = SegmentAdapter.ItemType.REGULAR;
                    }
                }
            }

            if (type == SegmentAdapter.ItemType.START_END) {
                paint.setColor(segmentColor);
            } else {
                // Given the segment overlaps the selected marker,or segment belongs to this marker interval series, highlight the segment.
                if (selectedIndex == seconds) {
                    paint.setColor(getAdapter().getMarkerColor(selectedMarker));
                }
                // Draw markers in the interval pattern this marker introduces. Highlight only if the series are within bounds (negative count means infinite).
                else if (intervalStep != -1 && seconds > selectedIndex && (seconds - selectedIndex) % intervalStep == 0 && (intervalCount < 0 || seconds <= selectedIndex + intervalStep * intervalCount)) {
                    // Example: selectedIndex 30, intervalStep 20, intervalCount 2 highlights 50
                    // and 70 (70 <= 30 + 40) but not 90; with intervalCount -1, 90, 110 and onward
                    // are highlighted too.
                    paint.setColor(getAdapter().getMarkerColor(selectedMarker));
                } else {
                    paint.setColor(segmentColor);
                }
            }

            // calculate & format label
            // show start time and end time for first and last segment
            String timeText;

            boolean labelBold = false;
            if (seconds == 0) {
                timeText = InsightApplication.instance.getString(R.string.TIME_START);
                labelBold = true;
            } else if (seconds == (getItemCount() - 1)) {
                timeText = InsightApplication.instance.getString(R.string.TIME_END);
                labelBold = true;
            } else {
                // other segments show time as hh:mm:ss
                long time = seconds * 1L;
                // The last formatDuration argument is true only when the time has a nonzero hours
                // part.
                if (AppUtils.splitDuration(time).hours > 0)
                    timeText = AppUtils.formatDuration(time, false, true);
                else timeText = AppUtils.formatDuration(time, false, false);

                // Nine characters is the length of the infinite-mode sample "999:59:59"; longer
                // text would overflow labelWidth, so a placeholder is drawn instead.
                if (infinite && timeText.length() > 9) {
                    timeText = InsightApplication.instance.getString(R.string.INFINITE_PLACEHOLDER);
                    labelBold = true;
                } else {
                    // whole minutes are drawn bold
                    labelBold = (time % 60L) == 0;
                }
            }
            // Typeface and size are set for every label because measureLabelWidth and earlier
            // labels leave the shared paint changed.
            if (labelBold) {
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                paint.setTextSize(boldTextSize);
            } else {
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                paint.setTextSize(textSize);
            }

            // measure the text size and offset the string so that it is right aligned,
            // starting from it's end
            float textWidth = paint.measureText(timeText, 0, timeText.length());
            // Right-aligns the label so its end sits at labelWidth, inside the left padding.
            float x = labelWidth - textWidth;
            // find text's offset in the y axis, aligning it to the center
            float yOffset = y - (paint.descent() + paint.ascent()) / 2;

            // Subtracting half of descent + ascent centres the glyphs on y: with ascent -30 and
            // descent 8 the baseline sits 11 px below the tick.
            canvas.drawText(timeText, x, yOffset, paint);
        }
    }

    public View getFirstView() {
        final int firstChildIndex = getLayoutManager().findFirstVisibleItemPosition();
        // NO_ID equals -1, the value LinearLayoutManager reports when no item is visible, and the
        // method then returns null.
        if (firstChildIndex == NO_ID) return null;
        return getLayoutManager().findViewByPosition(firstChildIndex);
    }

    public View getLastView() {
        final int lastChildIndex = getLayoutManager().findLastVisibleItemPosition();
        if (lastChildIndex == NO_ID) return null;
        return getLayoutManager().findViewByPosition(lastChildIndex);
    }

    public int getItemCount() {
        if (getAdapter() == null) return 0;
        return getAdapter().getItemCount();
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) super.getLayoutManager();
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        // Rejecting other managers keeps the cast in getLayoutManager and the cached field valid.
        if (!(layout instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("This recycler view can only use a " + LinearLayoutManager.class.getName());
        }
        layoutManager = (LinearLayoutManager) layout;
        super.setLayoutManager(layout);
    }

    /**
     * Does nothing until setAdapter has stored an adapter; called from setAdapter after layout is
     * ready and once from onPreDraw.
     */
    private void applyPendingAdapter() {
        if (adapter == null) return;
        super.setAdapter(adapter);
    }

    @Override
    public SegmentAdapter getAdapter() {
        // Returns null until the stored adapter has been applied after onPreDraw.
        return ((SegmentAdapter) super.getAdapter());
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (!(adapter instanceof SegmentAdapter)) {
            throw new IllegalArgumentException("This recycler view can only use a " + SegmentAdapter.class.getName());
        }

        // Stored first; RecyclerView receives it only once onPreDraw has set layoutReady.
        this.adapter = adapter;
        if (layoutReady)
            applyPendingAdapter();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Invalidates only when the picked row changes, so ordinary scrolling within the same row
        // does not force a redraw.
        if (scrollAnchor != -1) {
            int lastIndex = selectedIndex;
            selectedIndex = getPositionAt(scrollAnchor);
            if (selectedIndex != lastIndex)
                invalidate();
        }
    }

    /**
     * Helper function to get the closest position the given view represents to the specified anchor.
     */
    public final int getPositionAt(float anchor) {
        // Scans visible multiples of ten, clamped to 1..itemCount-2 so the start and end rows are
        // never picked, and stops at the first row farther from the anchor than the previous one.
        // Example: anchor 500 with centres 300, 460, 620 at rows 10, 20, 30 gives distances 200,
        // 40, 120 and returns 20. The result is -1 when nothing is visible or no multiple of ten
        // is in range.
        final int startChildPostion = getLayoutManager().findFirstVisibleItemPosition();
        final int endChildPosition = getLayoutManager().findLastVisibleItemPosition();
        if ((startChildPostion == -1) || (endChildPosition == -1))
            return -1;
        int secondsIndex = -1;

        // choose the marker that's both closer to the specified anchor and is inside bounds
        int firstSecondsIndex = Math.max(1, startChildPostion);
        int secondSecondIndex = Math.max(1, endChildPosition);
        firstSecondsIndex = Math.min(getItemCount() - 2, firstSecondsIndex);
        secondSecondIndex = Math.min(getItemCount() - 2, secondSecondIndex);

        float minDistance = Integer.MAX_VALUE;
        float distance = 0;
        for (int secondIndex = firstSecondsIndex; secondIndex <= secondSecondIndex; secondIndex++) {
            if (secondIndex % 10 == 0) {
                View v = getLayoutManager().findViewByPosition(secondIndex);
                View view = v;
                distance = Math.abs((view.getBottom() - view.getTop()) / 2 + view.getTop() - anchor);
                if (distance < minDistance) {
                    minDistance = distance;
                    secondsIndex = secondIndex;
                } else break;
            }
        }
        return secondsIndex;
    }

    @Override
    public boolean onPreDraw() {
        // Wait until height is ready, then remove listener.
        if (getHeight() <= 0) return true;
        // Removed so the sizing below runs once; the early return keeps the listener for a later
        // pass while the height is still zero.
        getViewTreeObserver().removeOnPreDrawListener(this);

        // Four fiftieths of the view height, truncated; e.g. 1100 px gives 88.
        segmentHeight = (int) (getHeight() * 4.0F / 50.0F);

        // search alternately below and above the initial height for one whose margin is a whole number
        int height = segmentHeight;
        int offset = 0;
        boolean evenCall = true;
        float marginFraction;
        // Candidates go h, h, h-1, h+1, h-2, h+2 and so on until 40% of the height is a whole
        // number; for 88 the tries are 88, 88, 87, 89, 86, 90.
        do {
            evenCall = !evenCall;
            if (evenCall) {
                height = segmentHeight + offset;
            } else {
                height = segmentHeight - offset;
            }
            marginFraction = height * 0.4F;
            if (evenCall) {
                offset++;
            }
        } while (marginFraction % 1 != 0);

        // In that example the height ends at 90, the margin at -36 and, below, segmentWidth at 6.
        segmentHeight = height;
        verticalMargin = -(int)marginFraction;

        // ratio 1:15
        segmentWidth = segmentHeight / 15;

        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        // Params are changed in place; the requestLayout call below lays the view out with them.
        if (params.bottomMargin != params.topMargin || params.bottomMargin != getSegmentVerticalMargin()) {
            params.bottomMargin = params.topMargin = getSegmentVerticalMargin();
        }

        // Runs again now that segmentWidth is known, moving lineX to its final place.
        updateLabelMetrics();

        requestLayout();

        layoutReady = true;
        // An adapter stored by an earlier setAdapter reaches RecyclerView only now.
        applyPendingAdapter();

        // Returning false cancels this frame, so nothing is drawn with the old sizes.
        return false;
    }

    @Override
    public final int onGetChildDrawingOrder(int childCount, int index) {
        // Child 0 is drawn first, then the last child, then the rest from second-to-last back to
        // index 1; with 5 children the order is 0, 4, 3, 2, 1, so child 0 lies beneath all and
        // each later-indexed child is covered by lower ones.
        if (index == 0) {
            return 0;
        } else if (index == 1) {
            return childCount - 1;
        } else {
            return childCount - index;
        }
    }
}
