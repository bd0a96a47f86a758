/*
 * A RelativeLayout whose height is set from its width and a width:height ratio taken from its own
 * attributes. The ratio defaults to 1:1, which makes it square.
 */
package co.welvotro.timer.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.R;

public class InsightAspectRatioLayout extends RelativeLayout {
  private float aspectRatioHeight;

  private float aspectRatioWidth;

  public InsightAspectRatioLayout(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    readAttributes(context, attributeSet);
  }

  private void readAttributes(Context context, AttributeSet attributeSet) {
    TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.InsightAspectRatioLayout);
    // try/finally recycles the TypedArray even if a read throws.
    try {
      aspectRatioWidth = obtainStyledAttributes.getFloat(R.styleable.InsightAspectRatioLayout_aspectRatioWidth, 1.0f);
      aspectRatioHeight = obtainStyledAttributes.getFloat(R.styleable.InsightAspectRatioLayout_aspectRatioHeight, 1.0f);
    }
    finally {
      obtainStyledAttributes.recycle();
    }
  }

  public InsightAspectRatioLayout(Context context, AttributeSet attributeSet, int i) {
    super(context, attributeSet, i);
    readAttributes(context, attributeSet);
  }

  @Override
  protected void onMeasure(int i, int i2) {
    int size = MeasureSpec.getSize(i);
    // Height is width * (height / width), truncated, and the parent's height spec is ignored. For
    // example, 300 px at 16:9 gives 300 * 0.5625 = 168.75, which becomes 168.
    super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (((float) size) * (aspectRatioHeight / aspectRatioWidth)), MeasureSpec.EXACTLY));
  }
}
