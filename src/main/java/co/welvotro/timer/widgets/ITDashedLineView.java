/*
 * Draws a light grey dashed circle centred in the view and sized from its width. Each constructor
 * builds the paint once, and onDraw reuses it on every frame, so colour, stroke and dash pattern
 * are fixed from construction on.
 */
package co.welvotro.timer.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ITDashedLineView extends View {
    private Paint paint;

    public ITDashedLineView(Context context) {
        super(context);
        initPaint();
    }

    public ITDashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ITDashedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#CCCCCC"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getStrokeWidth());
        // The dash pattern draws 25 pixels and then skips 15, starting 1 pixel into the pattern.
        paint.setPathEffect(new DashPathEffect(new float[]{25, 15}, 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int center_x = getWidth() / 2;
        int center_y = getHeight() / 2;
        // The height is not used here: for a view 450 pixels wide the radius is 200, leaving 25
        // pixels on each side, and a view shorter than 400 pixels clips the circle.
        double circle_radius = getWidth() / 2.25;
        canvas.drawCircle(center_x, center_y, (float) circle_radius, paint);
    }

    private static int getStrokeWidth() {
        // Converts 3 dp to pixels with the system density and truncates the result, so a density
        // of 2.625 gives 7.
        return (int) (3 * Resources.getSystem().getDisplayMetrics().density);
    }
}
