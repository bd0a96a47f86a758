/*
 * Keeps a TextInputLayout as the binding root and returns it from getRoot; the constructor also
 * takes a nested TextInputLayout and its edit text.
 */
package app.stripe.views;

import android.view.View;

import binding.RootBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class InputLayoutBinding implements RootBinding {
    public final TextInputLayout rootView;

    public InputLayoutBinding(final TextInputLayout rootView, final TextInputLayout textInputLayout, final TextInputEditText textInputEditText) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
