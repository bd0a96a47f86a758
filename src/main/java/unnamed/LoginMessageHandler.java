package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dortevik.zentimerlite2.ItcLogin;

/**
 * ItcLogin's messages, on the main thread: 1003 the account is ready (finish signed in), 1004 the
 * server refused the form (its message, the form usable again), 1005 signed in (the profile picture
 * prompt).
 */
public final class LoginMessageHandler extends Handler {
    private final ItcLogin login;

    public LoginMessageHandler(ItcLogin login) {
        super(Looper.getMainLooper());
        this.login = login;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1003:
                ItcLogin.finishFromUpload(login);
                break;
            case 1004:
                ItcLogin.showServerMessage(login);
                ItcLogin.enableForm(login);
                break;
            case 1005:
                ItcLogin.showImagePrompt(login);
                break;
        }
    }
}
