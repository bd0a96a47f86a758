package unnamed;

/** Signs in with a Facebook access token. */
public class FacebookLoginRequest {

    public final String accessToken;

    public FacebookLoginRequest(String accessToken) {
        this.accessToken = accessToken;
    }
}
