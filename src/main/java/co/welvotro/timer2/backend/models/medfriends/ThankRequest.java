/*
 * Describes a body-less friend-communication request bound to the /medfriends/thanks path.
 */
package co.welvotro.timer2.backend.models.medfriends;

public class ThankRequest extends MeditatingFriendCommuneRequest<ThankRequest>{

    private static final String PATH = "/medfriends/thanks";

    public ThankRequest() {
        super(PATH);
    }
}
