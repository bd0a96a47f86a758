package co.welvotro.android.compliance;

/** The error codes the auth service answers for an email it refuses. */
public enum InvalidEmailError {
    EMAIL_ALREADY_EXISTS("email_already_exists"),
    EMAIL_INVALID_FORMAT("email_invalid_format");

    private final String value;

    InvalidEmailError(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
