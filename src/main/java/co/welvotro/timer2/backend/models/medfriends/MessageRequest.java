/*
 * Describes a friend-communication request bound to the /medfriends/text path, whose text Gson
 * serializes under the key msg.
 */
package co.welvotro.timer2.backend.models.medfriends;

import com.google.gson.annotations.SerializedName;

public class MessageRequest extends MeditatingFriendCommuneRequest<MessageRequest> {

    private static final String PATH = "/medfriends/text";

    @SerializedName("msg")
    public String message;

    public MessageRequest() {
        super(PATH);
    }
}
