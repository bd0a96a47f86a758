/*
 * Message channel handler that forwards each incoming message and its reply to one of three static
 * handlers on MultiFactorTotpHostApi.Companion, picked by type.
 */
package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.firebase.auth.MultiFactorTotpHostApi;

public final class TotpMessageHandler implements BasicMessageChannel.MessageHandler {
    public final MultiFactorTotpHostApi api;
    public final int type;

    public TotpMessageHandler(final MultiFactorTotpHostApi api, final int type) {
        this.type = type;
        this.api = api;
    }

    @Override
    public final void onMessage(final Object message, final BasicMessageChannel.Reply reply) {
        // Type 0 and type 1 each select their own handler; every other value falls through to the
        // third.
        switch (this.type) {
            case 0:
                MultiFactorTotpHostApi.Companion.g(this.api, message, reply);
                return;
            case 1:
                MultiFactorTotpHostApi.Companion.e(this.api, message, reply);
                return;
            default:
                MultiFactorTotpHostApi.Companion.f(this.api, message, reply);
                return;
        }
    }
}
