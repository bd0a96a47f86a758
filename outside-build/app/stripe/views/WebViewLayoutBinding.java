/*
 * Keeps a ChallengeZoneWebView as the root of a binding that also receives a ThreeDS2WebView;
 * getRoot returns the root view.
 */
package app.stripe.views;

import android.view.View;

import binding.RootBinding;

import com.stripe.android.stripe3ds2.views.ChallengeZoneWebView;
import com.stripe.android.stripe3ds2.views.ThreeDS2WebView;

public final class WebViewLayoutBinding implements RootBinding {
    public final ChallengeZoneWebView rootView;

    public WebViewLayoutBinding(final ChallengeZoneWebView rootView, final ThreeDS2WebView threeDS2WebView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
