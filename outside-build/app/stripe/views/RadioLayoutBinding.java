/*
 * Keeps the LinearLayout root of a radio layout binding, whose constructor also receives a text
 * view and a RadioGroup; getRoot returns the root.
 */
package app.stripe.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import binding.RootBinding;

import com.stripe.android.stripe3ds2.views.ThreeDS2TextView;

public final class RadioLayoutBinding implements RootBinding {
    public final LinearLayout rootView;

    public RadioLayoutBinding(final LinearLayout rootView, final ThreeDS2TextView threeDS2TextView, final RadioGroup radioGroup) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
