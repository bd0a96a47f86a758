package unnamed;

/** The registered user's id and the session's token. */
public class RegistrationResponse {

    public String userId;
    public String token;
}
