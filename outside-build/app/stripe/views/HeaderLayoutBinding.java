/*
 * Keeps a LinearLayout as the root of a header layout binding and returns it from getRoot. The
 * constructor also receives image views, nested linear layouts and text views.
 */
package app.stripe.views;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import binding.RootBinding;

import com.stripe.android.stripe3ds2.views.ThreeDS2TextView;

public final class HeaderLayoutBinding implements RootBinding {
    public final LinearLayout rootView;

    public HeaderLayoutBinding(final LinearLayout rootView, final AppCompatImageView appCompatImageView, final LinearLayout linearLayout, final ThreeDS2TextView threeDS2TextView, final ThreeDS2TextView threeDS2TextView2, final AppCompatImageView appCompatImageView2, final LinearLayout linearLayout2, final ThreeDS2TextView threeDS2TextView3, final ThreeDS2TextView threeDS2TextView4) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
