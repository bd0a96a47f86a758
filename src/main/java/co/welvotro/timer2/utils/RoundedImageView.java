/*
 * Rounds an ImageView's corners by drawing the image into an offscreen ARGB bitmap and erasing
 * everything outside a rounded rectangle before copying the result to the screen. onSizeChanged
 * allocates the bitmap, its canvas, the padded rectangle and the radii, so onDraw draws nothing
 * until the first size change. As a pre-draw listener, the view can also force itself square by
 * copying its width into its layout height (squareBy 1) or its height into its layout width
 * (squareBy 2).
 */
package co.welvotro.timer2.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import unnamed.R;

/**
 * Custom view overriding ImageView to allow a corner radius to be set.
 *
 * Pretty brutal - alpha mask - can likely be done better as a shader.
 */
public class RoundedImageView extends ImageView
        implements ViewTreeObserver.OnPreDrawListener {

    private static final String TAG = RoundedImageView.class.getName();

    /**
     * Offscreen canvas backed by bitmap; it is separate from the canvas passed to onDraw.
     */
    private Canvas canvas;

    private Bitmap bitmap;
    private RectF rect;
    /**
     * A negative value makes computeRadii use the full width and height as radii.
     */
    private float cornerRadius;
    private int squareBy;
    /**
     * Uses CLEAR transfer mode, so anything drawn with it becomes transparent.
     */
    private Paint paint = new Paint();
    private Path clipPath = new Path();

    private float radiusX;
    private float radiusY;

    public RoundedImageView(Context context) {
        super(context);
        initAttributes(null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        setWillNotDraw(false);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.RoundedImageView);

        try {
            // Reads attribute indices 0 and 1; defaults are radius 0 and squareBy 1, so views are
            // squared by width unless told otherwise.
            cornerRadius = a.getDimensionPixelSize(0, 0);
            squareBy = a.getInt(1, 1);
        } finally {
            a.recycle();
        }

        // Force square if attribute is set
        getViewTreeObserver().addOnPreDrawListener(this);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);
        clipPath = new Path();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps a single registration, since initAttributes has already
        // added this listener.
        getViewTreeObserver().removeOnPreDrawListener(this);
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(this);
    }

    /**
     * Set the corner radius of the rounding.
     *
     * @param radius The radius to use in pixels.
     */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        // Before layout, width and height are 0; onSizeChanged recomputes the radii with real
        // sizes later.
        computeRadii(getWidth(), getHeight());
        invalidate();
    }

    public int getSquareBy() {
        return squareBy;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Short-circuit the square detection if we already know the size.
        if (width != 0 && squareBy == 1) {
            height = width;
        } else if (height != 0 && squareBy == 2) {
            width = height;
        }

        // Bitmap.createBitmap rejects zero dimensions, so each side is kept at least 1.
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        rect = new RectF(getPaddingLeft(),
                getPaddingTop(),
                width - getPaddingRight(),
                height - getPaddingBottom());

        computeRadii(width, height);
    }

    private void computeRadii(int width, int height) {
        float radiusX, radiusY;

        // For example, radius -1 on a 200x100 view gives radiusX 200 and radiusY 100.
        if (cornerRadius < 0) {
            radiusX = width;
            radiusY = height;
        } else {
            radiusX = radiusY = cornerRadius;
        }

        this.radiusX = radiusX;
        this.radiusY = radiusY;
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

        // Wipes the whole offscreen bitmap to transparent, so the previous frame does not show
        // through.
        this.canvas.drawPaint(paint);
        // Renders the image into the offscreen bitmap instead of the screen.
        super.onDraw(this.canvas);

        clipPath.reset();
        clipPath.addRoundRect(rect, radiusX, radiusY, Path.Direction.CW);
        // The inverse fill covers everything outside the rounded rectangle, so the CLEAR draw
        // erases only the corners and padding.
        clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        this.canvas.drawPath(clipPath, paint);

        // Copies the masked bitmap to the real canvas at its origin.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public boolean onPreDraw() {

        // Returning false cancels the current draw so the relayout can take effect first.
        boolean result = true;

        // Apply our square changes if we need to
        if (getLayoutParams() != null) {
            // For example, with squareBy 1, width 300 and layout height 200, the height is set to
            // 300 and this frame is skipped. On the next pass the sizes match and drawing
            // proceeds.
            if (squareBy == 1 && getWidth() > 0
                    && getLayoutParams().height != getWidth()) {
                getLayoutParams().height = getWidth();
                requestLayout();
                result = false;
            } else if (squareBy == 2 && getHeight() > 0
                    && getLayoutParams().width != getHeight()) {
                getLayoutParams().width = getHeight();
                requestLayout();
                result = false;
            }
        }

        return result;
    }
}
