/*
 * A dialog button callback that, for any button, passes the ItcLogin given at construction to
 * ItcLogin.finishFromUpload.
 */
package unnamed;

import android.content.DialogInterface;

import com.dortevik.zentimerlite2.ItcLogin;

/** ItcLogin's profile picture prompt, "No Thanks": finishes signed in. */
public final class SkipImageClickListener implements DialogInterface.OnClickListener {
    private final ItcLogin login;

    public SkipImageClickListener(ItcLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ItcLogin.finishFromUpload(login);
    }
}
