/*
 * Renders the image into an offscreen bitmap, erases everything outside a rounded rectangle there,
 * and copies the result to the screen. onSizeChanged sizes the bitmap and the padded rectangle,
 * updateCornerRadii derives the radii, and onDraw does the masking each frame. When squareBy is 1
 * or 2, a pre-draw listener rewrites the layout params so that the height follows the width, or
 * the width follows the height, and it cancels frames until they match.
 */
package co.welvotro.timer.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import unnamed.R2;

public class RoundedImageView extends ImageView implements ViewTreeObserver.OnPreDrawListener {

  private static final String className = RoundedImageView.class.getName();

  private Bitmap bitmap;
  private Canvas bitmapCanvas;
  private Paint maskPaint = new Paint();
  private Path maskPath = new Path();
  private RectF rect;

  private float cornerRadius;
  private float cornerRadiusX;
  private float cornerRadiusY;

  // 1: square by width, 2: square by height
  private int squareBy;

  public RoundedImageView(Context context, AttributeSet attr) {
    super(context, attr);
    initAttributes(attr);
  }

  public RoundedImageView(Context context, AttributeSet attr, int defStyle) {
    super(context, attr, defStyle);
    initAttributes(attr);
  }

  public RoundedImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int
      defStyleRes) {
    super(context, attributeSet, defStyleAttr, defStyleRes);
    initAttributes(attributeSet);
  }

  private void initAttributes(AttributeSet attributeSet) {
    // Clears the will-not-draw flag so that onDraw is called for this view.
    setWillNotDraw(false);

    TypedArray attributes = getContext().obtainStyledAttributes(attributeSet, R2.styleable
        .RoundedImageView);
    try {
      cornerRadius = attributes.getDimensionPixelSize(R2.styleable.RoundedImageView_cornerRadius,
              0);
      squareBy = attributes.getInt(R2.styleable.RoundedImageView_squareBy, 0);
    } finally {
      attributes.recycle();
    }

    getViewTreeObserver().addOnPreDrawListener(this);
    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    maskPaint.setAntiAlias(true);
    maskPath = new Path();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Removing before adding keeps a single registration when initAttributes has already added the
    // listener.
    getViewTreeObserver().removeOnPreDrawListener(this);
    getViewTreeObserver().addOnPreDrawListener(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    getViewTreeObserver().removeOnPreDrawListener(this);
  }

  public int getSquareBy() {
    return squareBy;
  }

  public float getCornerRadius() {
    return cornerRadius;
  }

  public void setCornerRadius(float cornerRadius) {
    this.cornerRadius = cornerRadius;
    updateCornerRadii(getWidth(), getHeight());
    invalidate();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // The bitmap follows the forced square shape: with squareBy 1, a 300 by 200 size change gives
    // a 300 by 300 bitmap even before the layout params catch up.
    if (w != 0 && squareBy == 1) {
      h = w;
    } else if (h != 0 && squareBy == 2) {
      w = h;
    }

    // Bitmap.createBitmap rejects a zero dimension, so each side is at least 1 pixel.
    int width = Math.max(w, 1);
    int height = Math.max(h, 1);
    bitmap = Bitmap.createBitmap(width, height,
            Bitmap.Config.ARGB_8888);
    bitmapCanvas = new Canvas(bitmap);
    rect = new RectF(getPaddingLeft(),
            getPaddingTop(),
            width - getPaddingRight(),
            height - getPaddingBottom());

    updateCornerRadii(width, height);
  }

  /**
   * Uses the size passed in; setCornerRadius passes getWidth and getHeight, which are 0 before the
   * first layout.
   */
  private void updateCornerRadii(int width, int height) {
    if (cornerRadius < 0) {
      // A negative radius rounds with the full width and height.
      cornerRadiusX = width;
      cornerRadiusY = height;
    } else {
      cornerRadiusX = cornerRadiusY = cornerRadius;
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (isInEditMode()) {
      super.onDraw(canvas);
      return;
    }

    if (bitmap == null) {
      return;
    }

    // The bitmap is reused between draws, so clearing all of it first drops the previous frame.
    bitmapCanvas.drawPaint(maskPaint);
    super.onDraw(bitmapCanvas);
    maskPath.reset();
    maskPath.addRoundRect(rect, cornerRadiusX, cornerRadiusY, Path.Direction.CW);
    maskPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
    // With the inverse fill this clears only the area outside the rounded rectangle and leaves the
    // image inside it.
    bitmapCanvas.drawPath(maskPath, maskPaint);
    canvas.drawBitmap(bitmap, 0, 0, null);
  }

  @Override
  public boolean onPreDraw() {
    // Here we use the bypass hack to make width and height equal
    if(getLayoutParams() == null) {
      return true;
    }

    if (squareBy == 1 && getWidth() > 0 && getLayoutParams().height !=
        getWidth()) {
      getLayoutParams().height = getWidth();
      requestLayout();
      // Returning false cancels this frame; after the relayout the height equals the width, the
      // check fails, and drawing resumes.
      return false;
    } else if (squareBy == 2 && getHeight() > 0 && getLayoutParams().width !=
        getHeight()) {
      getLayoutParams().width = getHeight();
      requestLayout();
      return false;
    }
    return true;
  }
}
