/*
 * Measures a RelativeLayout with its width spec used for the height as well, so both sides come
 * out equal when the width is fixed: a width of exactly 300 px gives a 300 x 300 px layout.
 */
package co.welvotro.timer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class InsightSquareRelativeLayout extends RelativeLayout {
    public InsightSquareRelativeLayout(Context context) {
        super(context);
    }

    public InsightSquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsightSquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InsightSquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
