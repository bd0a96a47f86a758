/*
 * Carries an activity class, a starting fragment and an item, all fixed at construction, into a
 * dialog button callback that hands them unchanged to PurchasableActivity.startFromFragment.
 */
package unnamed;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import co.welvotro.timer2.model.Purchasable;
import co.welvotro.timer2.timer.ui.configuration.PurchasableActivity;

/** The "see more" of the paid item dialog: opens the purchase preview from the fragment. */
public class SeeMoreFromFragmentListener implements DialogInterface.OnClickListener {
    private final Class<? extends PurchasableActivity> type;
    private final Fragment fragment;
    private final Purchasable purchasable;

    public SeeMoreFromFragmentListener(Class<? extends PurchasableActivity> type, Fragment fragment, Purchasable purchasable) {
        this.type = type;
        this.fragment = fragment;
        this.purchasable = purchasable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The fragment itself is passed rather than its activity; the dialog and which index are
        // ignored, so any attached button does the same.
        PurchasableActivity.startFromFragment(type, fragment, purchasable);
    }
}
