package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import co.welvotro.timer2.utils.sliding_tab.SlidingTabLayout;

/**
 * The row of tabs inside a SlidingTabLayout. It draws the indicator under the selected tab and,
 * while the pager scrolls, slides it towards the next tab by the scroll offset.
 */
public class TabStrip extends LinearLayout {
    /** A colorizer of the layout's own; when null, the fixed colors below are used. */
    public SlidingTabLayout.TabColorizer tabColorizer;
    public final IndicatorColors indicatorHolder = new IndicatorColors();

    private final Paint paint = new Paint();
    private final int thickness;
    private int position;
    private float offset;

    public TabStrip(Context context) {
        super(context);
        setWillNotDraw(false);
        thickness = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setIndicatorPosition(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (position < 0 || position >= getChildCount()) return;
        SlidingTabLayout.TabColorizer colorizer = tabColorizer != null ? tabColorizer : indicatorHolder;
        View selected = getChildAt(position);
        float left = selected.getLeft();
        float right = selected.getRight();
        if (offset > 0f && position < getChildCount() - 1) {
            View next = getChildAt(position + 1);
            left = offset * next.getLeft() + (1f - offset) * left;
            right = offset * next.getRight() + (1f - offset) * right;
        }
        paint.setColor(colorizer.getIndicatorColor(position));
        canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
    }

    /** Indicator colors by tab, repeating when there are fewer colors than tabs. */
    public static final class IndicatorColors implements SlidingTabLayout.TabColorizer {
        public int[] selectedIndicatorColors = {0xFF33B5E5};

        @Override
        public int getIndicatorColor(int position) {
            return selectedIndicatorColors[position % selectedIndicatorColors.length];
        }
    }
}
