/*
 * Receives a Link authentication result and passes it unchanged to LinkController.e.
 */
package unnamed;

import com.stripe.android.link.LinkController;

public final class LinkAuthenticationResultForwarder implements LinkController.AuthenticationCallback {
    @Override
    public final void onAuthenticationResult(LinkController.AuthenticationResult result) {
        LinkController.e(result);
    }
}
