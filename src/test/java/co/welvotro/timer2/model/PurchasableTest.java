/*
 * Drives a purchasable bundle's purchase check through its callback and reads its purchased state.
 * Answers reach the callback on the main looper, so each check is followed by idling that looper
 * before its answer is read. A purchase counts once a default shared preference under the bundle's
 * key is true.
 */
package co.welvotro.timer2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import co.welvotro.android.InsightApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class PurchasableTest {
    /**
     * Every callback outcome in arrival order, so a later check's answer is found by its index.
     */
    private final List<String> answers = new ArrayList<>();
    private final Purchase.Callback callback = new Purchase.Callback() {
        @Override
        public void onSuccess() {
            answers.add("success");
        }

        @Override
        public void onError(int messageId) {
            answers.add("error " + messageId);
        }
    };

    @Test
    public void aPaidBundleStaysLockedUntilItsPurchaseIsRecorded() {
        // The second argument is the preference key the purchase is read from, as the commit below
        // shows.
        Purchasable bundle = new Purchasable("bells_2", "bell_bundle_2") {};
        bundle.checkPurchases(InsightApplication.instance, callback);
        // The answer is posted to the main looper; without idling it, answers would still be empty
        // here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", answers.get(0));
        assertFalse(bundle.purchase.isPurchased());

        // commit writes synchronously, so the next check already sees the bundle as bought.
        PreferenceManager.getDefaultSharedPreferences(InsightApplication.instance).edit().putBoolean("bell_bundle_2", true).commit();
        bundle.checkPurchases(InsightApplication.instance, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bundle.purchase.isPurchased());

        new Purchasable("free") {}.checkPurchases(InsightApplication.instance, callback);
        // Index 2 follows the two earlier answers, and it is read without idling, so a
        // one-argument purchasable's error arrives during the call itself.
        assertEquals("error 0", answers.get(2));
    }
}
