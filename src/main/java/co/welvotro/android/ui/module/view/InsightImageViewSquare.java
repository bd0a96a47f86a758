/*
 * Image view that reports its height equal to its measured width, so it always lays out square.
 */
package co.welvotro.android.ui.module.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class InsightImageViewSquare extends AppCompatImageView {

    public InsightImageViewSquare(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public InsightImageViewSquare(Context context, AttributeSet attrs,
				  int defStyle) {
	super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	// Only the final size is replaced; a view measured 240 px wide becomes 240 by 240.
	setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
