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
    /** Clears what an image view showed before a new picture loads into it (part: review). */
    public static void prepareForImage(View view) {
        if (view instanceof ImageView) ((ImageView) view).setImageDrawable(null);
    }

    /** Takes the view out of the layout (part: review). */
    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void show(final View view, long delayMillis) {
        if (delayMillis <= 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.postDelayed(() -> view.setVisibility(View.VISIBLE), delayMillis);
        }
    }
}
