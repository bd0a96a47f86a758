/*
 * Image view that reports a height of 60 percent of its measured width.
 */
package co.welvotro.android.ui.module.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class InsightImageViewRectangle extends AppCompatImageView {

    public InsightImageViewRectangle(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public InsightImageViewRectangle(Context context, AttributeSet attrs,
				  int defStyle) {
	super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	// Height is width times 0.6, truncated by the int cast: 500 px gives 300, and 333 px gives
	// 199.8, stored as 199.
	setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * .60));
    }
}
