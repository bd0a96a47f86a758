package co.welvotro.timer2.backend.models.medfriends;

import com.google.gson.annotations.SerializedName;

import unnamed.BaseRequest;
import unnamed.ContentType;
import unnamed.JsonRequestAdapter;
import unnamed.JsonResponseAdapter;

/**
 * T is the concrete subclass, so setToken returns it for chaining, e.g. new
 * FriendRequest().setToken(t) stays a FriendRequest.
 */
public abstract class MeditatingFriendCommuneRequest<T extends MeditatingFriendCommuneRequest> extends BaseRequest {

	// region members
	@SerializedName("r1")
	private String token;
	@SerializedName("r2")
	public String refId;
	// endregion members

	/**
	 * @param path endpoint path of the request
	 */
	public MeditatingFriendCommuneRequest(String path) {
		// The reply carries no payload, only the base response fields.
		super(MeditatingFriendCommuneResponse.class, path);

		setContentType(ContentType.APPLICATION_JSON);
		httpOutAdapter = new JsonRequestAdapter();
		httpInAdapter = new JsonResponseAdapter();
	}

	/**
	 * Routed through setToken so the base token and r1 never differ.
	 */
	@Override
	public final BaseRequest setAccessToken(String accessToken) {
		return setToken(accessToken);
	}

	@SuppressWarnings("unchecked")
	public final T setToken(String token) {
		super.setAccessToken(token);
		this.token = token;
		return (T) this;
	}
}
