/*
 * Builds a form-encoded request to "/settings/list" whose response JSON is read into
 * SettingSyncResponse. The only parameter sent is the token, under the key "r1".
 */
package co.welvotro.timer2.backend.models;

import co.welvotro.timer2.backend.base.ContentType;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import unnamed.BaseRequest;
import unnamed.FormRequestAdapter;
import unnamed.JsonInAdapter;

public class SettingSyncListRequest extends BaseRequest {
	private static final String PATH = "/settings/list";

	@SerializedName("r1")
	private String token;

	@Override
	public final BaseRequest setToken(String token) {
		// The token is stored both in the base request and in the local field that getParameters
		// sends, so the two stay equal.
		super.setToken(token);
		this.token = token;
		return this;
	}

	public SettingSyncListRequest() {
		super(SettingSyncResponse.class, PATH);

		setContentType(ContentType.APPLICATION_X_WWW_FORM_URLENCODED);
		httpInAdapter = new JsonInAdapter();
		httpOutAdapter = new FormRequestAdapter();
	}


	@Override
	public final boolean hasParameters() {
		return true;
	}

	@Override
	public final Map<String, Object> getParameters() {
		// If setToken was never called, the map still holds the "r1" key, with a null value.
		Map<String, Object> parameters = new HashMap<>(1);
		parameters.put("r1", this.token);
		return parameters;
	}
}
