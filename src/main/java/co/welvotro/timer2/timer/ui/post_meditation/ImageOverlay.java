/*
 * Shows a bitmap copy of another view instead of the view itself. When it is registered as a
 * pre-draw listener on the source view's tree, each draw pass first checks whether the source is
 * dirty, recaptures it through ViewUtils and redraws. The initial getters report the source's size
 * and a stored position, and clear() unhooks the listener and blanks the overlay.
 */
package co.welvotro.timer2.timer.ui.post_meditation;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import unnamed.ViewUtils;

/**
 * Draws a bitmap snapshot of a source view, refreshed whenever the source view is dirty before a
 * draw pass.
 */
public class ImageOverlay extends View implements ViewTreeObserver.OnPreDrawListener {
    private static final String CLASS_NAME = ImageOverlay.class.getName();

    View sourceView;
    Bitmap snapshot;
    /**
     * Holds the x and y of the overlay's starting location, read back through getInitialX and
     * getInitialY.
     */
    final int[] position = new int[2];

    public ImageOverlay(Context context) {
        super(context);
        // A plain View skips onDraw unless this flag is cleared, so without it the snapshot would
        // never be painted.
        setWillNotDraw(false);
    }

    public ImageOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public ImageOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWillNotDraw(false);
    }

    public int[] getInitialPosition() {
        // Returns the array itself, not a copy, so a caller can fill it in place and the other
        // getters see those values.
        return position;
    }

    public int getInitialX() {
        return position[0];
    }

    public int getInitialY() {
        return position[1];
    }

    public int getInitialWidth() {
        // Reports 0 when there is no source view.
        return sourceView == null ? 0 : sourceView.getWidth();
    }

    public int getInitialHeight() {
        return sourceView == null ? 0 : sourceView.getHeight();
    }

    public final void clear() {
        snapshot = null;
        if (sourceView != null) {
            // Unhooks from the source's tree observer so that later draw passes stop recapturing
            // it.
            sourceView.getViewTreeObserver().removeOnPreDrawListener(this);
            sourceView = null;
        }
        // Requests a redraw so the overlay shows blank once the snapshot is dropped.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (snapshot != null) {
            canvas.drawBitmap(snapshot, 0f, 0f, null);
        }
    }

    @Override
    public boolean onPreDraw() {
        if (sourceView != null && sourceView.isDirty()) {
            snapshot = ViewUtils.captureBitmap(sourceView);
            invalidate();
        }
        // Returning true lets the current draw pass go ahead after the snapshot is refreshed.
        return true;
    }

}
