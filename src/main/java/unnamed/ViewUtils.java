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
    public static void show(final View view, long delayMillis) {
        if (delayMillis <= 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.postDelayed(() -> view.setVisibility(View.VISIBLE), delayMillis);
        }
    }

    // part: pages: the card views' helpers.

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
