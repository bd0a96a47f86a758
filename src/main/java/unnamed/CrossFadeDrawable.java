package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

/**
 * Cross-fades between two layers: layer 0 is the unselected look, layer 1 the selected one.
 */
public class CrossFadeDrawable extends TransitionDrawable {

    public CrossFadeDrawable(Drawable[] layers) {
        super(layers);
        setCrossFadeEnabled(true);
    }

    /** The drawable itself when it already cross-fades, else a cross-fade over its first two layers. */
    public static CrossFadeDrawable wrap(Drawable drawable) {
        if (drawable == null || drawable instanceof CrossFadeDrawable)
            return (CrossFadeDrawable) drawable;
        if (drawable instanceof LayerDrawable && ((LayerDrawable) drawable).getNumberOfLayers() >= 2) {
            LayerDrawable ld = (LayerDrawable) drawable;
            return new CrossFadeDrawable(new Drawable[] { ld.getDrawable(0), ld.getDrawable(1) });
        }
        return new CrossFadeDrawable(new Drawable[] { drawable, drawable });
    }

    /** Puts a cross-fade in place of the image's drawable. */
    public static void prepare(ImageView imageView) {
        imageView.setImageDrawable(wrap(imageView.getDrawable()));
    }

    private boolean secondShown;

    /** Whether layer 0 shows (or is fading back in). */
    public boolean isFirstShown() {
        return !secondShown;
    }

    @Override
    public void startTransition(int durationMillis) {
        secondShown = true;
        super.startTransition(durationMillis);
    }

    @Override
    public void reverseTransition(int duration) {
        secondShown = !secondShown;
        super.reverseTransition(duration);
    }

    @Override
    public void resetTransition() {
        secondShown = false;
        super.resetTransition();
    }

    /** Shows one layer at once, with no fade. */
    public void showLayer(int layer) {
        if (layer == 0)
            resetTransition();
        else
            startTransition(0);
    }
}
