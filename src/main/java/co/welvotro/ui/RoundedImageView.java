/*
 * Draws the image with rounded corners by rendering it into an offscreen bitmap, erasing
 * everything outside a rounded rectangle, and then copying that bitmap to the screen. The radius
 * comes from the view's styled attribute or from setCornerRadius. onSizeChanged builds the bitmap,
 * its canvas, the bounds and the radii, and onDraw relies on all of them.
 */
package co.welvotro.ui;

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
import android.widget.ImageView;

import unnamed.R;

public class RoundedImageView extends ImageView {
    private Paint paint;
    private float radiusX, radiusY;
    private RectF bounds;
    private Path path;
    private float cornerRadius;
    private Bitmap bitmap;
    private Canvas canvas;

    public RoundedImageView(final Context context) {
        super(context);
        paint = new Paint();
        path = new Path();
        loadAttributes(null);
    }

    public RoundedImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        path = new Path();
        loadAttributes(attrs);
    }

    public RoundedImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        path = new Path();
        loadAttributes(attrs);
    }

    public RoundedImageView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        paint = new Paint();
        path = new Path();
        loadAttributes(attrs);
    }

    private void loadAttributes(final AttributeSet set) {
        TypedArray ta = getContext().obtainStyledAttributes(set, R.styleable.RoundedImageView);
        try {
            // Index 0 is the first attribute of R.styleable.RoundedImageView. The default of 0
            // gives square corners.
            cornerRadius = ta.getDimensionPixelSize(0, 0);
        } finally {
            ta.recycle();
        }

        // CLEAR makes every draw with this paint erase pixels to transparent. onDraw uses it both
        // to wipe the bitmap and to cut the corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);
        path = new Path();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(final float cornerRadius) {
        this.cornerRadius = cornerRadius;
        updateRadii();
        invalidate();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Math.max keeps createBitmap from getting a zero size, which it rejects, when the view is
        // laid out empty.
        bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        bounds = new RectF(0, 0, getWidth(), getHeight());
        updateRadii();
    }

    private void updateRadii() {
        // A negative radius makes the radii as large as the view itself. For example, a 200x100
        // view gets 200 and 100, so the outline becomes an ellipse across the bounds.
        if (cornerRadius < 0) {
            radiusX = getWidth();
            radiusY = getHeight();
        } else {
            radiusX = radiusY = cornerRadius;
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The bitmap keeps its pixels between frames, so it is wiped before the image is drawn
        // again.
        this.canvas.drawPaint(paint);
        super.onDraw(this.canvas);
        path.reset();
        path.addRoundRect(bounds, radiusX, radiusY, Path.Direction.CW);
        // The inverse fill covers everything outside the rounded rectangle, so the CLEAR paint
        // erases only the corners.
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        this.canvas.drawPath(path, paint);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
