/*
 * Keeps the LinearLayout root of a loading layout, whose constructor also receives an image view
 * and a circular progress indicator; getRoot returns the root.
 */
package app.stripe.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import binding.RootBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class LoadingLayoutBinding implements RootBinding {
    public final LinearLayout rootView;

    public LoadingLayoutBinding(final LinearLayout rootView, final ImageView imageView, final CircularProgressIndicator circularProgressIndicator) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
