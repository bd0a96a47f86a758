/*
 * Serializable request body sent when registration completes, carrying two experience values, an
 * email consent flag and a token under the JSON key r1. The constructor sets everything except the
 * token, so setAuthenticationToken must be called before the body is serialized if the token is
 * wanted; otherwise the field stays null and Gson by default omits it.
 */
package co.welvotro.timer.data.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegistrationCompleteEventRequest implements Serializable {

    private static final long serialVersionUID = -7717671735289129671L;

    @SerializedName("r1")
    private String authenticationToken;

    /**
     * The JSON key exp holds experienceCode, while the key experience holds the separate
     * experience field.
     */
    @SerializedName("exp")
    private Integer experienceCode;

    @SerializedName("experience")
    private Integer experience;

    /**
     * Primitive, so it is always written, as true or false, unlike the boxed fields.
     */
    @SerializedName("allow_email")
    private boolean allowEmail;

    /**
     * The token is deliberately not a parameter and starts as null.
     */
    public RegistrationCompleteEventRequest(Integer experienceCode, Integer experience, boolean allowEmail) {
        this.experienceCode = experienceCode;
        this.experience = experience;
        this.allowEmail = allowEmail;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    public Integer getExperienceCode() {
        return experienceCode;
    }

    public void setExperienceCode(Integer experienceCode) {
        this.experienceCode = experienceCode;
    }

    public Integer getExperience() {
        return experience;
    }

    public void setExperience(Integer experience) {
        this.experience = experience;
    }

    public boolean isAllowEmail() {
        return allowEmail;
    }

    public void setAllowEmail(boolean allowEmail) {
        this.allowEmail = allowEmail;
    }
}
