package unnamed;

import com.dortevik.zentimerlite2.ItcLogin;

/**
 * The reply to ItcLogin's sign-in or registration, heard on the posting thread: a reply goes to
 * handleLoginResponse (which answers the screen by its messages); a failed post is shown on the
 * main thread, and the form is usable again.
 */
public final class RegistrationResponseHandler implements HttpCallback {
    private final ItcLogin login;

    public RegistrationResponseHandler(ItcLogin login) {
        this.login = login;
    }

    @Override
    public void onResponse(String body) {
        ItcLogin.handleLoginResponse(login, body);
    }

    @Override
    public void onError(String error) {
        login.runOnUiThread(() -> {
            ItcLogin.showServerError(login);
            ItcLogin.enableForm(login);
        });
    }
}
