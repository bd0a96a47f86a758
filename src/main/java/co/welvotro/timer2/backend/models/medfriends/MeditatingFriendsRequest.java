/*
 * Form-encoded request to "/medfriends" for listing meditators, with optional paging, filter and
 * time-window fields. The setters return this for chaining, and setToken keeps the base token and
 * the "r1" field equal. getParameters turns the fields declared on this class into the form map.
 * It does so by round-tripping the object through Gson: first into JSON, then back as a
 * Map<String, String>. Gson omits null fields by default, so only values that were set are sent;
 * this is why the optional fields are boxed types.
 */
package co.welvotro.timer2.backend.models.medfriends;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import co.welvotro.timer2.backend.base.ContentType;

import unnamed.BaseRequest;
import unnamed.FormRequestAdapter;
import unnamed.JsonInAdapter;

public class MeditatingFriendsRequest extends BaseRequest {

	// region members
	private static final String PATH = "/medfriends";
	@SerializedName("r1")
	String token;
	@SerializedName("pg_ref")
	public String lastRefId;
	@SerializedName("pg_index")
	public Integer lastPageIndex;
	public MeditatingFriendsRequestType include;
	@SerializedName("start")
	Long startTime;
	@SerializedName("duration")
	Integer duration;

	@SerializedName("size")
	Integer size;
	// endregion members

	// region Builder

	public MeditatingFriendsRequest() {
		super(MeditatingFriendsResponse.class, PATH);

		setContentType(ContentType.APPLICATION_X_WWW_FORM_URLENCODED);
		httpInAdapter = new JsonInAdapter();
		httpOutAdapter = new FormRequestAdapter();
	}

	public final BaseRequest setAccessToken(String accessToken) {
		// Same effect as setToken, but the return type is BaseRequest.
		return setToken(accessToken);
	}

	// endregion Builder

	// region implementation

	@Override
	public final boolean hasParameters() {
		return true;
	}

	@Override
	public final Map<String, Object> getParameters() {
		Gson gson = new GsonBuilder()
				.setExclusionStrategies(new ExclusionStrategy() {
					@Override
					public boolean shouldSkipField(FieldAttributes f) {
						// Skips every field declared outside this class, so inherited BaseRequest
						// fields never reach the form parameters.
						return !MeditatingFriendsRequest.class.equals(f.getDeclaringClass());
					}

					@Override
					public boolean shouldSkipClass(Class<?> clazz) {
						return false;
					}

				}).create();
		// Values come back as strings. For example, setToken("x").setMaxSize() yields
		// {"r1":"x","size":"100"}.
		return gson.fromJson(gson.toJson(this), new TypeToken<Map<String, String>>() {
		}.getType());
	}
	// endregion implementation


	// region setters
	public final MeditatingFriendsRequest setToken(String token) {
		super.setToken(token);
		this.token = token;
		return this;
	}

	/**
	 * The value is expected in seconds and is sent as "start".
	 */
	public final MeditatingFriendsRequest setStartTime(long timeSeconds) {
		this.startTime = timeSeconds;
		return this;
	}

	public final MeditatingFriendsRequest setDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public final MeditatingFriendsRequest setMaxSize() {
		// Sets a fixed page size of 100.
		size = 100;
		return this;
	}
	// endregion setters
}
