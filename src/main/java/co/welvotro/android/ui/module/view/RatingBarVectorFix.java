/*
 * Rebuilds the rating bar's progress drawable so star images can tile. Vectors are rasterized to
 * bitmaps, bitmaps become rounded shapes painted with a horizontally repeating shader, and
 * progress layers are clipped by level. The constructor converts the style's drawable once, and
 * the first bitmap seen is kept so onMeasure can size the bar to exactly numStars stars.
 */
package co.welvotro.android.ui.module.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.VectorDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRatingBar;

import androidx.core.graphics.drawable.WrappedDrawable;

import unnamed.R;

/**
 * This class converts the Vector Drawable from the Rating Bar.
 */
public class RatingBarVectorFix extends AppCompatRatingBar {

    /**
     * First bitmap met during conversion; if none is found it stays null and onMeasure keeps the
     * superclass size.
     */
    private Bitmap starBitmap;

    public RatingBarVectorFix(final Context context) {
        this(context, null, R.attr.ratingBarStyle);
    }

    public RatingBarVectorFix(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.ratingBarStyle);
    }

    public RatingBarVectorFix(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The converted drawable must be a LayerDrawable, otherwise this cast throws.
        setProgressDrawable((LayerDrawable) convertDrawable(getProgressDrawable(), false));
    }

    private Drawable convertDrawable(final Drawable drawable, final boolean tiled) {
        Drawable result = drawable;
        // Loops instead of returning so that a rasterized vector is processed again as a
        // BitmapDrawable on the next pass.
        while (!(result instanceof WrappedDrawable)) {
            if (result instanceof LayerDrawable) {
                final LayerDrawable layerDrawable = (LayerDrawable) result;
                final int size = layerDrawable.getNumberOfLayers();
                final Drawable[] drawables = new Drawable[size];
                for (int i = 0; i < size; i++) {
                    final int id = layerDrawable.getId(i);
                    // Only the progress and secondary progress layers are tiled and clipped; any
                    // other layer is drawn at full width.
                    drawables[i] = convertDrawable(layerDrawable.getDrawable(i),
                            id == android.R.id.progress || id == android.R.id.secondaryProgress);
                }
                final LayerDrawable newCopy = new LayerDrawable(drawables);
                // The new LayerDrawable is built from drawables alone, so the ids are copied over;
                // the bar finds its progress layers by these ids.
                for (int i = 0; i < size; i++) {
                    newCopy.setId(i, layerDrawable.getId(i));
                }
                return newCopy;

            } else if (result instanceof BitmapDrawable) {
                final BitmapDrawable bitmapDrawable = (BitmapDrawable) result;
                final Bitmap bitmap = bitmapDrawable.getBitmap();
                if (starBitmap == null) {
                    starBitmap = bitmap;
                }
                final ShapeDrawable drawable1 = new ShapeDrawable(getDrawableShape());
                // REPEAT along x draws one star after another across the bounds, and CLAMP along y
                // stretches the edge pixels instead of stacking stars vertically.
                final BitmapShader bitmapShader = new BitmapShader(bitmap,
                        Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                drawable1.getPaint().setShader(bitmapShader);
                drawable1.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
                // A left-gravity horizontal clip shows a share of the width set by the drawable
                // level, so only a fraction of the stars appears filled.
                return (tiled) ? new ClipDrawable(drawable1, Gravity.LEFT,
                        ClipDrawable.HORIZONTAL) : drawable1;

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && result instanceof VectorDrawable) {
                result = drawableToBitmapDrawable(result);
            } else {
                break;
            }
        }

        // The wrapper itself is kept, and its inner drawable is converted and swapped in place.
        if (result instanceof WrappedDrawable) {
            final WrappedDrawable wrapper = (WrappedDrawable) result;
            final Drawable inner = wrapper.getWrappedDrawable();
            if (inner != null) {
                wrapper.setWrappedDrawable(convertDrawable(inner, tiled));
            }
        }
        return result;
    }

    private BitmapDrawable drawableToBitmapDrawable(final Drawable drawable) {
        // Sized by the intrinsic dimensions, so the drawable must report a positive width and
        // height or createBitmap throws.
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (starBitmap != null) {
            // Example: a 48 px star bitmap with five stars asks for 240 px, fitted to the width
            // spec; the height stays as the superclass measured it.
            setMeasuredDimension(
                    resolveSize(starBitmap.getWidth() * getNumStars(), widthMeasureSpec),
                    getMeasuredHeight());
        }
    }

    private Shape getDrawableShape() {
        final float[] roundedCorners = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
        return new RoundRectShape(roundedCorners, null, null);
    }
}
