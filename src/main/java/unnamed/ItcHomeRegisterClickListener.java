/*
 * Passes a click to ItcHome.openRegister with the activity given at construction; which view was
 * clicked is ignored.
 */
package unnamed;

import android.view.View;

import com.dortevik.zentimerlite2.ItcHome;

/** ItcHome's register button: opens ItcLogin to register. */
public final class ItcHomeRegisterClickListener implements View.OnClickListener {
    private final ItcHome activity;

    public ItcHomeRegisterClickListener(ItcHome activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ItcHome.openRegister(activity);
    }
}
