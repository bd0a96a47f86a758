package unnamed;

/** Registers a user with name, email and password. */
public class RegistrationRequest {

    public final String name;
    public final String email;
    public final String password;

    public RegistrationRequest(String name, String email, String password) {
        this.name = name;
        this.email = email;
        this.password = password;
    }
}
