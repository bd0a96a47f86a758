package unnamed;

import android.view.View;

import com.dortevik.zentimerlite2.ItcLogin;

/** ItcLogin's OK button: checks the form and signs in or registers. */
public final class LoginOkClickListener implements View.OnClickListener {
    private final ItcLogin login;

    public LoginOkClickListener(ItcLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(View view) {
        ItcLogin.submitForm(login);
    }
}
