/*
 * Holds a FrameLayout root and the CircularProgressIndicator inside it, both stored as given;
 * getRoot returns the frame, and the indicator is exposed as a field.
 */
package app.stripe.views;

import android.view.View;
import android.widget.FrameLayout;

import binding.RootBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ProgressLayoutBinding implements RootBinding {
    public final FrameLayout rootView;
    public final CircularProgressIndicator progressIndicator;

    public ProgressLayoutBinding(final FrameLayout rootView, final CircularProgressIndicator progressIndicator) {
        this.rootView = rootView;
        this.progressIndicator = progressIndicator;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
