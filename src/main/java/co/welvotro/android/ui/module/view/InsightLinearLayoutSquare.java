/*
 * Lets LinearLayout measure its children as usual, then replaces its own measured height with its
 * measured width, so the view comes out square and sized by the width constraint.
 */
package co.welvotro.android.ui.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class InsightLinearLayoutSquare extends LinearLayout {
    public InsightLinearLayoutSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsightLinearLayoutSquare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); //Snap to width
    }
}
