package unnamed;

/** The user signed in with Facebook and the session's token. */
public class FacebookLoginResponse {

    public String userId;
    public String token;
}
