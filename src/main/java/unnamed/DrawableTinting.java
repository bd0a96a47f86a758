/*
 * Tints drawables through DrawableCompat: wrap prepares a drawable, and setTint then applies a
 * colour to the wrapped result.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/** Tinting a drawable (androidx's DrawableCompat). */
public final class DrawableTinting {
    private DrawableTinting() {
    }

    public static Drawable wrap(Drawable drawable) {
        // mutate first, so a tint set on the result does not spread to other drawables that share
        // the same resource state.
        return DrawableCompat.wrap(drawable.mutate());
    }

    public static void setTint(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
    }
}
