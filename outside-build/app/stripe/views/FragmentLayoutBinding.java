/*
 * Holds a FrameLayout root and the FragmentContainerView inside the layout; getRoot returns the
 * frame, while the container is reached through its public field.
 */
package app.stripe.views;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;

import binding.RootBinding;

public final class FragmentLayoutBinding implements RootBinding {
    public final FrameLayout rootView;
    public final FragmentContainerView fragmentContainer;

    public FragmentLayoutBinding(final FrameLayout rootView, final FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
