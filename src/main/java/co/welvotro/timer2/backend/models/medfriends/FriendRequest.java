/*
 * JSON request to "/medfriends/connect", configured by the shared commune request constructor.
 */
package co.welvotro.timer2.backend.models.medfriends;

public class FriendRequest extends MeditatingFriendCommuneRequest<FriendRequest> {
	private static final String PATH = "/medfriends/connect";

	public FriendRequest() {
		super(PATH);
	}
}
