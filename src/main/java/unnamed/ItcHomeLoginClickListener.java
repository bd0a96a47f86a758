/*
 * Passes a click to ItcHome.openLogin with the activity given at construction; which view was
 * clicked is ignored.
 */
package unnamed;

import android.view.View;

import com.dortevik.zentimerlite2.ItcHome;

/** ItcHome's login button: opens ItcLogin to sign in. */
public final class ItcHomeLoginClickListener implements View.OnClickListener {
    private final ItcHome activity;

    public ItcHomeLoginClickListener(ItcHome activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ItcHome.openLogin(activity);
    }
}
