package co.welvotro.timer.data.model.api;

/** A message, thanks, like or connect sent to a meditating friend. */
public class MedFriendsRequest {
    /** The friend it goes to. */
    public final String userId;
    /** The message's text; null for thanks, like and connect. */
    public final String text;

    public MedFriendsRequest(String userId, String text) {
        this.userId = userId;
        this.text = text;
    }
}
