/*
 * Robolectric test of the screen that offers a two-bell pack for sale. It commits a launch flag
 * and an account email, starts the activity with the pack as its "purchasable" extra, and idles
 * the main looper so that work posted at startup runs. It then checks the title and the shown
 * price. After tapping the price, the activity must stay open with the button enabled and the
 * pack's purchase still not bought.
 */
package co.welvotro.timer2.timer.ui.configuration.bell_picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.LauncherActivity;
import co.welvotro.timer2.model.Sound;
import co.welvotro.timer2.model.SoundBundle;

import com.dortevik.zentimerlite2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class PurchasableBellActivityTest {
    @Test
    public void thePreviewShowsThePackAndTheUnpaidStoreRefusesToSellIt() {
        Context app = InsightApplication.instance;
        // Written with commit(), which writes synchronously, so the values are stored before the
        // activity starts below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(LauncherActivity.IS_LAUNCHED, true).commit();
        app.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit().putString("sk_email", "a@b.test").commit();
        SoundBundle pack = new SoundBundle("bells_test", "Pack", "Two bells",
                new Sound[] {Sound.BELLS.get(0), Sound.BELLS.get(1)}, "bell_bundle_test");

        Intent intent = new Intent(app, PurchasableBellActivity.class).putExtra("purchasable", pack);
        PurchasableBellActivity activity = Robolectric.buildActivity(PurchasableBellActivity.class, intent).setup().get();
        // Runs the work posted during setup, such as filling in the title and price, before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pack", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        TextView price = activity.findViewById(R.id.price);
        assertEquals("$2.99", price.getText().toString());

        // The tap goes to the store, and a second idle lets its reply be handled before the
        // checks.
        price.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(price.isEnabled());
        assertFalse(activity.purchasable.purchase.isPurchased());
    }
}
