/*
 * Holds the tenant id, token and id token of a revoke request, and adds a fixed provider id and
 * token type when the request is printed or serialized. equals and hashCode use the three strings,
 * null-aware only for tenantId. toJson writes the five fields to a JSON object string.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class RevokeTokenRequest implements TokenRequest {
    public final String tenantId;
    public final String token;
    public final String idToken;

    public RevokeTokenRequest(String str, String str2, String str3) {
        this.tenantId = str;
        this.token = str2;
        this.idToken = str3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RevokeTokenRequest)) {
            return false;
        }
        RevokeTokenRequest revokeTokenRequest = (RevokeTokenRequest) obj;
        String str = revokeTokenRequest.tenantId;
        String str2 = this.tenantId;
        return (str2 == null ? str == null : str2.equals(str)) && this.token.equals(revokeTokenRequest.token) && EnumUtils.matchesType(1, 1) && this.idToken.equals(revokeTokenRequest.idToken);
    }

    @Override
    public final int hashCode() {
        String str = this.tenantId;
        return (((((((str == null ? 0 : str.hashCode()) ^ 0xaafb5f8a) * 1000003) ^ this.token.hashCode()) * 1000003) ^ EnumUtils.typeHash(1)) * 1000003) ^ this.idToken.hashCode();
    }

    @Override
    public final String toString() {
        return Strings.appendAll(Strings.buildPrefix("RevokeTokenRequest{providerId=apple.com, tenantId=", this.tenantId, ", token=", this.token, ", tokenType="), "ACCESS_TOKEN", ", idToken=", this.idToken, "}");
    }

    @Override
    public final String toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("idToken", this.idToken);
        jSONObject.put("token", this.token);
        jSONObject.put("providerId", "apple.com");
        jSONObject.put("tokenType", "ACCESS_TOKEN");
        jSONObject.put("tenantId", this.tenantId);
        return jSONObject.toString();
    }
}
