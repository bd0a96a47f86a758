/*
 * Keeps a BrandZoneView as the root of a view binding; getRoot returns that same view on every
 * call.
 */
package app.stripe.views;

import android.view.View;
import android.widget.ImageView;

import binding.RootBinding;

import com.stripe.android.stripe3ds2.views.BrandZoneView;

public final class BrandZoneBinding implements RootBinding {
    public final BrandZoneView rootView;

    public BrandZoneBinding(final BrandZoneView rootView, final ImageView imageView, final ImageView imageView2) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
