/*
 * Carries an activity class, a starting activity and an item, all fixed at construction, into a
 * dialog button callback, where they are handed unchanged to
 * PurchasableActivity.startFromActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import co.welvotro.timer2.model.Purchasable;
import co.welvotro.timer2.timer.ui.configuration.PurchasableActivity;

/** The "see more" of the paid item dialog: opens the purchase preview from the activity. */
public class SeeMoreFromActivityListener implements DialogInterface.OnClickListener {
    private final Class<? extends PurchasableActivity> type;
    private final Activity activity;
    private final Purchasable purchasable;

    public SeeMoreFromActivityListener(Class<? extends PurchasableActivity> type, Activity activity, Purchasable purchasable) {
        this.type = type;
        this.activity = activity;
        this.purchasable = purchasable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Neither the dialog nor the which index is read, so every button this listener is
        // attached to starts the same launch.
        PurchasableActivity.startFromActivity(type, activity, purchasable);
    }
}
