/*
 * Keeps the LinearLayout root of a text layout binding, whose constructor also takes a text view
 * and a nested linear layout; getRoot returns the root.
 */
package app.stripe.views;

import android.view.View;
import android.widget.LinearLayout;

import binding.RootBinding;

import com.stripe.android.stripe3ds2.views.ThreeDS2TextView;

public final class TextLayoutBinding implements RootBinding {
    public final LinearLayout rootView;

    public TextLayoutBinding(final LinearLayout rootView, final ThreeDS2TextView threeDS2TextView, final LinearLayout linearLayout) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
