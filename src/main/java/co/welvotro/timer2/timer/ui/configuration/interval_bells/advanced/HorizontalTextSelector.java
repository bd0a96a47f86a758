/*
 * Shows a horizontal recycler of text under a rounded selector view and recolors the part of the
 * list inside the selector. Each frame, the children are drawn into an offscreen frame bitmap. The
 * selector area is then copied into a second bitmap, its outer corners are cleared, and it is
 * drawn back with a theme-dependent tint before the frame reaches the screen. Pre-draw listeners
 * on the recycler size the selector to the first item and make each recycler draw invalidate this
 * layout, so the tinted copy follows scrolling.
 */
package co.welvotro.timer2.timer.ui.configuration.interval_bells.advanced;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.timer2.R;
import co.welvotro.timer2.utils.horizontal_recycler.HorizontalRecycler;

import unnamed.AppUtils;

public final class HorizontalTextSelector extends RelativeLayout
        implements View.OnLayoutChangeListener, ViewTreeObserver.OnPreDrawListener {

    HorizontalRecycler recycler;

    View selectorView;

    /**
     * Light themes use the dark tint and dark themes the light one.
     */
    private static final int DARK_TINT_COLOR = Color.parseColor("#444849");
    private static final int LIGHT_TINT_COLOR = Color.parseColor("#FFFFFF");

    private final Paint tintPaint = new Paint();
    private final Paint clearPaint = new Paint();
    private final Path selectionPath = new Path();
    private Bitmap selectionBitmap;
    private Canvas selectionCanvas;
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private Bitmap frameBitmap;
    private Canvas frameCanvas;

    public HorizontalTextSelector(Context context) {
        super(context);
        init();
    }

    public HorizontalTextSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalTextSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Reads the theme's light attribute, and a theme without it throws. The layout editor preview
     * always counts as dark.
     */
    private boolean isLightTheme() {
        if (isInEditMode()) return false;
        final TypedValue res = new TypedValue();
        if (!getContext().getTheme().resolveAttribute(R.attr.light, res, true)) throw new IllegalStateException("Must use a light or a dark theme! This means that your theme must have 'light' attribute set.");
        if (res.data == 0) return false;
        else return true;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_horizontal_text_selector, this, true);
        selectorView = findViewById(R.id.horizontal_text_selector__selector);
        if (isLightTheme()) AppUtils.setBackgroundRes(selectorView, R.drawable.bg_tempo_picker_selector_light);
        else AppUtils.setBackgroundRes(selectorView, R.drawable.bg_tempo_picker_selector_dark);
        selectorView.addOnLayoutChangeListener(this);
        recycler = (HorizontalRecycler) findViewById(R.id.horizontal_text_selector__recycler);

        // Sizes the selector to the first item's width and this layout's height, cancelling draws
        // until an item exists, and removes itself once both sizes are positive. While this layout
        // is hidden it lets drawing go ahead.
        recycler.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!HorizontalTextSelector.this.isShown()) return true;
                View child = recycler.getChildAt(0);
                if (child == null) return false;
                ViewGroup.LayoutParams params = selectorView.getLayoutParams();
                params.width = child.getWidth();
                params.height = getHeight();
                requestLayout();
                if (params.height > 0 && params.width > 0) recycler.getViewTreeObserver().removeOnPreDrawListener(this);
                invalidate();
                return false;
            }
        });
        // Arms the one-shot listener that redraws this layout on the recycler's next draw.
        recycler.getViewTreeObserver().addOnPreDrawListener(this);

        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        tintPaint.setAntiAlias(true);
        // SRC_ATOP keeps each pixel's alpha but replaces its color, so the copied text is
        // repainted in the tint.
        if (isLightTheme()) tintPaint.setColorFilter(new PorterDuffColorFilter(DARK_TINT_COLOR, PorterDuff.Mode.SRC_ATOP));
        else tintPaint.setColorFilter(new PorterDuffColorFilter(LIGHT_TINT_COLOR, PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isInEditMode()) return;
        // dispatchDraw renders into this bitmap, so it is recreated on every size change to match
        // the layout.
        frameBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        frameCanvas = new Canvas(frameBitmap);
    }

    public final void setAdapter(RecyclerView.Adapter adapter) {
        recycler.setAdapter(adapter);
    }

    public final HorizontalRecycler getRecycler() {
        return recycler;
    }

    public final void scrollToPosition(int position) {
        recycler.scrollToPosition(position);
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.dispatchDraw(canvas);
            return;
        }

        // Children are drawn offscreen first so the selector region can be lifted from the
        // finished frame.
        Canvas frameCanvas = this.frameCanvas;
        AppUtils.clearCanvas(frameCanvas);
        super.dispatchDraw(frameCanvas);
        Bitmap frameBitmap = this.frameBitmap;

        // Skipped until onLayoutChange has built the selection bitmap and path.
        if (selectionBitmap != null && selectionCanvas != null && !selectionPath.isEmpty()) {
            AppUtils.clearCanvas(selectionCanvas);
            // Copies the selector's area of the frame, given by srcRect in layout coordinates, to
            // the origin of the selection bitmap, then erases everything outside the rounded
            // rectangle.
            selectionCanvas.drawBitmap(frameBitmap, srcRect, dstRect, null);
            selectionCanvas.drawPath(selectionPath, clearPaint);

            // Pastes the tinted cutout back over the same area of the frame.
            frameCanvas.drawBitmap(selectionBitmap, dstRect, srcRect, tintPaint);
        }
        canvas.drawBitmap(frameBitmap, 0, 0, null);

        // Invalidate again on the recycler's next draw.
        recycler.getViewTreeObserver().addOnPreDrawListener(this);
    }

    /**
     * Removes itself so that one recycler draw leads to one invalidate, and returns false to
     * cancel the current draw pass in favor of that invalidate.
     */
    @Override public final boolean onPreDraw() {
        recycler.getViewTreeObserver().removeOnPreDrawListener(this);
        invalidate();
        return false;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Waits until the selector has a real size, then runs only once because the listener is
        // removed.
        if (v.getWidth() <= 0 || v.getHeight() <= 0) return;
        selectorView.removeOnLayoutChangeListener(this);

        selectionBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        selectionCanvas = new Canvas(selectionBitmap);

        final RectF selectorRect = new RectF(0, 0, v.getWidth(), v.getHeight());
        selectionPath.reset();
        final float radius = v.getContext().getResources().getDimensionPixelSize(R.dimen.radius__round);
        selectionPath.addRoundRect(selectorRect, radius, radius, Path.Direction.CW);
        // The inverse fill makes the path cover everything outside the rounded rectangle, which is
        // what clearPaint erases.
        selectionPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        // srcRect is the selector's box in this layout, and dstRect is a box of the same size at
        // the origin of the selection bitmap.
        srcRect.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        dstRect.set(0, 0, v.getWidth(), v.getHeight());

        invalidate();
    }

    public final void setOnSelectionChangedListener(HorizontalRecycler.OnSelectionChangedListener listener) {
        recycler.setOnSelectionChangedListener(listener);
    }

    /**
     * The recycler's centered position is reported as the selection.
     */
    public final int getSelectedPosition() {
        return recycler.getCenteredPosition();
    }

}
