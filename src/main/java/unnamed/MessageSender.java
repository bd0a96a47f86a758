/*
 * send builds a request from the stored connect token and the meditator's token, runs it as an
 * ApiTask, and shows a toast on the view's context once the result arrives.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendCommuneResponse;
import co.welvotro.timer2.backend.models.medfriends.Meditator;
import co.welvotro.timer2.backend.models.medfriends.MessageRequest;

import com.dortevik.zentimerlite2.R;
import com.dortevik.zentimerlite2.ZtUtil;

/** Sends a text to one meditator (MessageRequest) and tells whether it went. */
public class MessageSender {
    private final Meditator meditator;

    public MessageSender(Meditator meditator) {
        this.meditator = meditator;
    }

    public static void send(final View view, MessageSender sender, String message) {
        MessageRequest request = new MessageRequest()
                .setToken(new PreferenceStore(view.getContext()).getString(ZtUtil.SK_CONNECT_TOKEN, null));
        request.refId = sender.meditator.token;
        request.message = message;
        new ApiTask<MessageRequest, MeditatingFriendCommuneResponse>() {
            @Override
            protected void onResult(MeditatingFriendCommuneResponse result) {
                // A null result counts as a failure; any non-null response shows the sent message.
                Toast.makeText(view.getContext(), result == null ? R.string.message_failed : R.string.message_sent, Toast.LENGTH_SHORT).show();
            }
        }.execute(request);
    }
}
