package co.welvotro.timer2.utils.horizontal_recycler;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.RecyclerTouchListener;

/**
 * A horizontal list whose items snap to its centre (through HorizontalManager): after a scroll
 * stops, or after a fling, the item nearest the centre is scrolled there, and the listener hears
 * of each new centred position.
 */
public class HorizontalRecycler extends RecyclerView {
    protected final String className = getClass().getName();
    /** Milliseconds a snap takes per inch scrolled. */
    public long snapDuration = 160L;
    /** Milliseconds from the end of a scroll to the snap. */
    public long snapDelay;

    private HorizontalManager manager;
    private OnSelectionChangedListener listener;
    private boolean flingLimited;
    private boolean flinging;
    private int spacing;
    private float spacingWeight = 100f;
    private float spacingWeightSum = 100f;
    private int centeredPosition = -1;
    /** The position that scrollToPosition asked for, until a layout centres it. */
    private int centring = NO_POSITION;

    private final List<RecyclerTouchListener> touchListeners = new ArrayList<>();

    private final Runnable snap = new Runnable() {
        @Override
        public void run() {
            int position = manager.findSnapPosition(0);
            if (position != -1) smoothScrollToPosition(position);
        }
    };

    public HorizontalRecycler(Context context) {
        super(context);
        init(context);
    }

    public HorizontalRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalRecycler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        manager = new HorizontalManager(context);
        manager.recycler = this;
        setLayoutManager(manager);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                int half = (int) (spacing * spacingWeight / spacingWeightSum / 2);
                // The first and the last item of a set width can come to the centre, where the list reads its selection.
                int position = parent.getChildAdapterPosition(view), edge = view.getLayoutParams().width > 0
                        ? Math.max(half, (parent.getWidth() - view.getLayoutParams().width) / 2) : half;
                outRect.set(position == 0 ? edge : half, 0, position == state.getItemCount() - 1 ? edge : half, 0);
            }
        });
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int position);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public void addTouchListener(RecyclerTouchListener touchListener) {
        touchListeners.add(touchListener);
    }

    public void removeTouchListener(RecyclerTouchListener touchListener) {
        touchListeners.remove(touchListener);
    }

    /** Snapping to the centre is on from the start; kept for callers that ask for it. */
    public void enableSnapping() {
    }

    /**
     * Jumps to the position with its item at the centre, where the list reads its selection
     * (getCenteredPosition); the next layout centres it.
     */
    @Override
    public void scrollToPosition(int position) {
        centring = position;
        super.scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (centring == NO_POSITION || getWidth() == 0) return;
        View item = manager.findViewByPosition(centring);
        centring = NO_POSITION;
        if (item != null) scrollBy(-manager.distanceToCenter(item), 0);
        onScrolled(0, 0);
    }

    /** Jumps to the position, then centres it. */
    public void selectPosition(final int position) {
        scrollToPosition(position);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollToPosition(position);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean handled = false;
        // A copy: a listener may remove itself while it is told.
        for (RecyclerTouchListener touchListener : new ArrayList<>(touchListeners)) {
            handled |= touchListener.onRecyclerTouch(event);
        }
        return handled || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (RecyclerTouchListener touchListener : new ArrayList<>(touchListeners)) {
                touchListener.onRecyclerTouchEnd(event);
            }
        }
        return super.onTouchEvent(event);
    }

    /** A limited fling moves at most one item from the centred one. */
    public void setFlingLimited(boolean flingLimited) {
        this.flingLimited = flingLimited;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        invalidateItemDecorations();
    }

    public void setSpacingWeight(float spacingWeight) {
        this.spacingWeight = spacingWeight;
        invalidateItemDecorations();
    }

    public void setSpacingWeightSum(float spacingWeightSum) {
        this.spacingWeightSum = spacingWeightSum;
        invalidateItemDecorations();
    }

    /** The tuning coefficient of the fling distance (HorizontalManager's physical coefficient). */
    public void setFriction(float friction) {
        manager.computePhysicalCoeff(getContext(), friction);
    }

    /** The adapter position of the item under the centre; -1 when there is none. */
    public int getCenteredPosition() {
        View center = findChildViewUnder(getWidth() / 2f, getHeight() / 2f);
        return center == null ? -1 : getChildAdapterPosition(center);
    }

    /** Which of two adjacent items counts as centred; null when neither does. */
    public final View determineClose(View v1, View v2) {
        return getClosestView(v1, v2);
    }

    /** The view whose centre is nearer the recycler's centre; null on a tie. */
    @Nullable
    public View getClosestView(View v1, View v2) {
        float center = getWidth() / 2f;
        float d1 = Math.abs(center - (v1.getLeft() + v1.getWidth() / 2f));
        float d2 = Math.abs(center - (v2.getLeft() + v2.getWidth() / 2f));
        if (d1 == d2) return null;
        return d1 < d2 ? v1 : v2;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int position = manager.findPositionForFling(velocityX);
        if (position == -1) return super.fling(velocityX, velocityY);
        int centered = getCenteredPosition();
        if (flingLimited && centered != -1) {
            position = Math.max(centered - 1, Math.min(centered + 1, position));
        }
        setFlinging(true);
        smoothScrollToPosition(position);
        return true;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        manager.millisecondsPerInch = snapDuration;
        super.smoothScrollToPosition(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        removeCallbacks(snap);
        if (state == SCROLL_STATE_IDLE) {
            setFlinging(false);
            postDelayed(snap, snapDelay);
        }
    }

    private void setFlinging(boolean started) {
        if (flinging == started) return;
        flinging = started;
        for (RecyclerTouchListener touchListener : new ArrayList<>(touchListeners)) {
            touchListener.onFlingChanged(started);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // While a jump waits to be centred, the item under the centre is not the one chosen.
        if (centring != NO_POSITION) return;
        int position = getCenteredPosition();
        if (position != -1 && position != centeredPosition) {
            centeredPosition = position;
            if (listener != null) listener.onSelectionChanged(position);
        }
    }
}
