/*
 * Draws a progress ring in the padding band around an image: the stroke is as wide as the padding,
 * and the arc starts at the top and sweeps clockwise by progress times 360 degrees.
 */
package co.welvotro.timer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProgressOutsideCircleImageView extends ImageView {
    private float progress;
    private RectF arcBounds;
    private Paint paint;

    public ProgressOutsideCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressOutsideCircleImageView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init();
    }

    private void init() {
        // The ring is drawn inside the padding, so all four sides must be equal.
        if (getPaddingLeft() != getPaddingRight() || getPaddingLeft() != getPaddingTop() || getPaddingLeft() != getPaddingBottom()) {
            throw new AssertionError();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#252525"));
        paint.setStrokeWidth(getPaddingLeft());
        paint.setStyle(Paint.Style.STROKE);

        arcBounds = new RectF();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Bounds sit half a padding in from each edge so the stroke, centered on them, covers the
        // padding band: with 8 px padding the arc is inset 4 px and its 8 px stroke spans 0 to 8
        // px.
        arcBounds.set(getPaddingLeft() / 2, getPaddingTop() / 2, getWidth() - getPaddingRight() / 2, getHeight() - getPaddingBottom() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawArc(arcBounds, -90, progress * 360, false, paint);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamped to 0..1, so 1.5 draws a full ring and -0.2 none; invalidate() triggers the
        // redraw.
        this.progress = Math.min(1, Math.max(0, progress));
        invalidate();
    }
}
