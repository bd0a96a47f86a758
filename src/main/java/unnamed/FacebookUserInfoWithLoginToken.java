package unnamed;

/** A Facebook user's info with the login request made from its token. */
public class FacebookUserInfoWithLoginToken {

    public final FacebookLoginRequest loginRequest;

    public FacebookUserInfoWithLoginToken(FacebookLoginRequest loginRequest) {
        this.loginRequest = loginRequest;
    }
}
