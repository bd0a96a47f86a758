/*
 * JSON request to "/medfriends/taglinelike", configured by the shared commune request constructor.
 */
package co.welvotro.timer2.backend.models.medfriends;

public class LikeTaglineRequest extends MeditatingFriendCommuneRequest<LikeTaglineRequest> {

	private static final String PATH = "/medfriends/taglinelike";

	public LikeTaglineRequest() {
		super(PATH);
	}
}
