/*
 * A FrameLayout whose height is derived from its width, using a width:height ratio read from its
 * XML attributes, defaulting to 4:3.
 */
package co.welvotro.timer.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.R;

public class AspectRatioFrameLayout extends FrameLayout {
  private float ratioHeight;

  private float ratioWidth;

  /**
   * Both constructors take an AttributeSet, because readAttributes needs it to resolve the ratio.
   */
  public AspectRatioFrameLayout(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    readAttributes(context, attributeSet);
  }

  private void readAttributes(Context context, AttributeSet attributeSet) {
    // The ratio comes from the AspectRatioImageView styleable, so this layout accepts that view's
    // attributes.
    TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.AspectRatioImageView);
    ratioWidth = obtainStyledAttributes.getFloat(R.styleable.AspectRatioImageView_ratioWidth, 4.0f);
    ratioHeight = obtainStyledAttributes.getFloat(R.styleable.AspectRatioImageView_ratioHeight, 3.0f);
    // The TypedArray is recycled straight after both reads. It is not inside a try/finally, so an
    // exception from getFloat would skip the recycle.
    obtainStyledAttributes.recycle();
  }

  public AspectRatioFrameLayout(Context context, AttributeSet attributeSet, int i) {
    super(context, attributeSet, i);
    readAttributes(context, attributeSet);
  }

  @Override
  protected void onMeasure(int i, int i2) {
    int size = MeasureSpec.getSize(i);
    // Both specs are EXACTLY. Height is width * ratioHeight / ratioWidth, truncated.
    // For example, 400 px wide at 4:3 gives 300 px. The parent's height spec is ignored.
    super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) ((((float) size) * ratioHeight) / ratioWidth), MeasureSpec.EXACTLY));
  }
}
