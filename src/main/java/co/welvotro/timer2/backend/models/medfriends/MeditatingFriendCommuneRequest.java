package co.welvotro.timer2.backend.models.medfriends;

import co.welvotro.timer2.backend.base.ContentType;

import com.google.gson.annotations.SerializedName;

import unnamed.BaseRequest;
import unnamed.JsonInAdapter;
import unnamed.JsonOutAdapter;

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
		httpOutAdapter = new JsonOutAdapter();
		httpInAdapter = new JsonInAdapter();
	}

	/**
	 * Sets the base token and r1 together, so they never differ.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final T setToken(String token) {
		super.setToken(token);
		this.token = token;
		return (T) this;
	}
}
