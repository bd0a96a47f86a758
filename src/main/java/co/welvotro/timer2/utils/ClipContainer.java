/*
 * Draws its children as a LinearLayout, then clears everything outside a rounded rectangle inset
 * by the padding and fills that outer area with the clip background color. onSizeChanged builds
 * the rectangle from the size and padding, and updateClipPath turns it and the radius into a path.
 * draw uses that path for both passes.
 */
package co.welvotro.timer2.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.R;

/**
 * Container that masks everything outside a rounded rectangle (inset by the padding)
 * and paints that area with the clip background color.
 */
public class ClipContainer extends LinearLayout {
    private final static String TAG = ClipContainer.class.getName();

    /**
     * CLEAR mode makes the pixels under the path transparent before the background color is
     * painted there.
     */
    private final Paint clearPaint = new Paint() {{
        setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setAntiAlias(true);
    }};
    private final Paint backgroundPaint = new Paint() {{
        setAntiAlias(true);
    }};
    /**
     * The inverse fill type makes the path cover the area outside the added rounded rectangle
     * rather than inside it.
     */
    private final Path clipPath = new Path() {{
        setFillType(Path.FillType.INVERSE_EVEN_ODD);
    }};
    private float clipRadius;
    private RectF clipRect;

    public ClipContainer(Context context) {
        super(context);
        readAttributes(null);
    }

    public ClipContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ClipContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public ClipContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ClipContainer);
        try {
            // The radius is read as a dimension, so it is in pixels, and is used for both corner
            // radii.
            clipRadius = a.getDimension(1, 0);
            setClipBackground(a.getColor(0, Color.TRANSPARENT));
        } finally {
            a.recycle();
        }
    }

    public void setClipRadius(final float radius) {
        clipRadius = radius;
        updateClipPath();
    }

    public void setClipBackground(final int color) {
        backgroundPaint.setColor(color);
        backgroundPaint.setColorFilter(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rectangle uses the padding as it is at the moment of the size change, then the path
        // is rebuilt with the current radius.
        clipRect = new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        updateClipPath();
    }

    private void updateClipPath() {
        clipPath.reset();

        // the clip rectangle is only known once the view has been sized
        if (clipRect == null)
            return;
        clipPath.addRoundRect(clipRect, clipRadius, clipRadius, Path.Direction.CW);
    }

    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
        // Both passes come after super.draw so they cover the children; the clear runs first so
        // the color replaces, rather than blends with, what was drawn there.
        canvas.drawPath(clipPath, clearPaint);
        canvas.drawPath(clipPath, backgroundPaint);
    }
}
