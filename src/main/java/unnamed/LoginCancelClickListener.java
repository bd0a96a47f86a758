package unnamed;

import android.view.View;

import com.dortevik.zentimerlite2.ItcLogin;

/** ItcLogin's Cancel button: leaves the form without signing in. */
public final class LoginCancelClickListener implements View.OnClickListener {
    private final ItcLogin login;

    public LoginCancelClickListener(ItcLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(View view) {
        login.finish();
    }
}
