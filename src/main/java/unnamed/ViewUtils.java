package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setTint(ImageView view, int colorRes) {
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), colorRes)));
    }

    /** Draws the view into a new bitmap of its size (ImageOverlay's snapshot). */
    public static Bitmap captureBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Shows the view after the delay (at once for 0). */
    /** Clears what an image view showed before a new picture loads into it. */
    public static void prepareForImage(View view) {
        if (view instanceof ImageView) ((ImageView) view).setImageDrawable(null);
    }

    public static void show(final View view, long delayMillis) {
        if (delayMillis <= 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.postDelayed(() -> view.setVisibility(View.VISIBLE), delayMillis);
        }
    }

    /** Sets the view's margins, in pixels. */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams) {
            ((android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /** Places the guideline at the percent the integer resource holds. */
    public static void setGuidelinePercent(androidx.constraintlayout.widget.Guideline guideline, int percentRes) {
        if (guideline != null) guideline.setGuidelinePercent(guideline.getResources().getInteger(percentRes) / 100f);
    }

    /** Makes the view as wide as the percent (an integer resource) of its constraint width. */
    public static void setWidthPercent(View view, int percentRes) {
        if (view != null && view.getLayoutParams() instanceof androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) {
            androidx.constraintlayout.widget.ConstraintLayout.LayoutParams params =
                    (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) view.getLayoutParams();
            params.matchConstraintPercentWidth = view.getResources().getInteger(percentRes) / 100f;
            view.setLayoutParams(params);
        }
    }

    /** Sets the view's visibility. */
    public static void changeVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    // the card views' helpers

    public static int getDimensionPixelSize(View view, int dimenRes) {
        return view.getResources().getDimensionPixelSize(dimenRes);
    }

    public static int getDimensionSize(View view, int dimenRes) {
        return getDimensionPixelSize(view, dimenRes);
    }

    /** Clears an image view's picture before a new one loads into it. */
    public static void resetView(View view) {
        if (view instanceof ImageView) ((ImageView) view).setImageDrawable(null);
    }

    /** The same: the picture goes until its new one comes. */
    public static void hide(View view) {
        resetView(view);
    }

    public static void setAlpha(View view, co.welvotro.android.extensions.ViewAlpha alpha) {
        view.setAlpha(alpha.getAlpha());
    }
}
