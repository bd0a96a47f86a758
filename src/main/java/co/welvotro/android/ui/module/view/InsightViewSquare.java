/*
 * Lets View measure itself normally, then replaces its height with its width, giving a square box
 * whose side follows the width the parent allows.
 */
package co.welvotro.android.ui.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class InsightViewSquare extends View {
    public InsightViewSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsightViewSquare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); //Snap to width
    }
}
