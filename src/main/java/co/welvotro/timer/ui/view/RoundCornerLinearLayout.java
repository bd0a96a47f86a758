/*
 * Draws its children as a normal LinearLayout, then erases every pixel outside a rounded rectangle
 * and paints that outer area with a configurable colour. The rectangle is the view bounds minus
 * padding and is rebuilt in onSizeChanged. The corner radius and colour come from XML attributes
 * or the two public setters. Both draw passes share one inverse-filled path, so changing the
 * radius rebuilds it and the next draw uses the new shape.
 */
package co.welvotro.timer.ui.view;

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
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import unnamed.R2;

/**
 * LinearLayout that clears everything outside a rounded rectangle and paints that area with the
 * clip background colour.
 */
public class RoundCornerLinearLayout extends LinearLayout {
    private static final String className = RoundCornerLinearLayout.class.getName();

    /**
     * CLEAR mode sets the covered pixels to fully transparent instead of blending, so whatever
     * super.draw put there is removed.
     */
    private final Paint clearPaint = new Paint() {{
        setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setAntiAlias(true);
    }};
    private final Paint backgroundPaint = new Paint() {{
        setAntiAlias(true);
    }};
    /**
     * The inverse fill makes drawing this path cover everything outside the rounded rectangle,
     * which is the area both paints must touch.
     */
    private final Path clipPath = new Path() {{
        setFillType(FillType.INVERSE_EVEN_ODD);
    }};
    /**
     * Stays null until the first onSizeChanged and excludes padding; for a 200 by 100 view with 10
     * px padding it spans (10, 10) to (190, 90).
     */
    private RectF clipRect;
    private float clipRadius;

    public RoundCornerLinearLayout(Context context) {
        super(context);
        initAttributes(null);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundCornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    /**
     * Missing attributes default to radius 0, which gives square corners, and to a transparent
     * colour; the TypedArray is recycled in finally even if a lookup throws.
     */
    private void initAttributes(AttributeSet attributeSet) {
        final TypedArray attributes = getContext().obtainStyledAttributes(attributeSet, R2
                .styleable.RoundCornerLinearLayout);
        try {
            clipRadius = attributes.getDimension(
                    R2.styleable.RoundCornerLinearLayout_roundCornerRadius, 0);
            int backgroundToClip = attributes.getColor(R2.styleable
                    .RoundCornerLinearLayout_roundCornerBackground, Color.TRANSPARENT);
            setClipBackground(backgroundToClip);
        } finally {
            attributes.recycle();
        }
    }

    /**
     * Rebuilds the path at once but does not invalidate, so the new radius appears on the next
     * draw.
     */
    public void setClipRadius(float radius) {
        clipRadius = radius;
        updateClipPath();
    }

    public void setClipBackground(int color) {
        backgroundPaint.setColor(color);
        backgroundPaint.setColorFilter(new PorterDuffColorFilter(Color.TRANSPARENT,
                PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipRect = new RectF(getPaddingLeft(),
                getPaddingTop(),
                w - getPaddingRight(),
                h - getPaddingBottom());
        updateClipPath();
    }

    private void updateClipPath() {
        clipPath.reset();
        // Before the first size change there is no rectangle yet; onSizeChanged builds the path.
        if (clipRect == null) {
            return;
        }
        clipPath.addRoundRect(clipRect, clipRadius, clipRadius, Path.Direction.CW);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Children are drawn first so the two path passes below clear and repaint over them; in
        // the other order the children would cover the corners again.
        super.draw(canvas);
        canvas.drawPath(clipPath, clearPaint);
        canvas.drawPath(clipPath, backgroundPaint);
    }

}
