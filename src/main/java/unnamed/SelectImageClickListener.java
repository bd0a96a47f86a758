package unnamed;

import android.content.DialogInterface;

import com.dortevik.zentimerlite2.ItcLogin;

/** ItcLogin's profile picture prompt, "Select Image": opens the upload of a picture. */
public final class SelectImageClickListener implements DialogInterface.OnClickListener {
    private final ItcLogin login;

    public SelectImageClickListener(ItcLogin login) {
        this.login = login;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ItcLogin.openImageUpload(login);
    }
}
