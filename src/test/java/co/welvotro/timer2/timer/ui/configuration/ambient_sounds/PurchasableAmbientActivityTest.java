/*
 * Robolectric test of the screen that previews a two-sound ambient pack and offers it for sale. It
 * commits a launch flag and an account email, starts the activity with the pack as its
 * "purchasable" extra, and checks the title and description. With frames paused, it steps the main
 * looper in 100 ms slices so the looping preview can advance by itself. A scripted drag then lets
 * a sound come to rest and be played. Last, it taps the price and checks that no sale goes
 * through.
 */
package co.welvotro.timer2.timer.ui.configuration.ambient_sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.LauncherActivity;
import co.welvotro.timer2.model.Sound;
import co.welvotro.timer2.model.SoundBundle;
import co.welvotro.timer2.utils.horizontal_recycler.HorizontalRecycler;

import com.dortevik.zentimerlite2.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Runs on Robolectric with the app's own Application class, so InsightApplication.instance is set
 * when the test body runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class PurchasableAmbientActivityTest {
    /**
     * The pack's preview starts at its first sound in the middle of the looping list and moves on
     * by itself; once touched, the sound that comes to rest is played. The unpaid store sells nothing.
     */
    @Test
    public void thePreviewLoopsThePackPlaysWhatIsChosenAndTheUnpaidStoreRefusesToSellIt() {
        // Frames run only as the clock moves: the preview scrolls on by itself for as long as it shows.
        ShadowChoreographer.setPaused(true);
        Context app = InsightApplication.instance;
        // Both preferences are written with commit(), which writes synchronously, so they are
        // stored before the activity is built a few lines later.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(LauncherActivity.IS_LAUNCHED, true).commit();
        app.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit().putString("sk_email", "a@b.test").commit();
        SoundBundle pack = new SoundBundle("ambient_test", "Pack", "Two sounds", new Sound[] {Sound.AMBIENT_SOUNDS.get(1), Sound.AMBIENT_SOUNDS.get(2)}, "ambient_bundle_test");

        Intent intent = new Intent(app, PurchasableAmbientActivity.class).putExtra("purchasable", pack);
        PurchasableAmbientActivity activity = Robolectric.buildActivity(PurchasableAmbientActivity.class, intent).setup().get();
        assertEquals("Pack", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("Two sounds", ((TextView) activity.findViewById(R.id.description)).getText().toString());
        HorizontalRecycler recycler = activity.findViewById(R.id.horizontal_recycler);
        // With two sounds, centred position 1000 gives 1000 % 2 = 0, the pack's first sound, in
        // the middle of the looping list so it can scroll either way.
        idleUntil(() -> recycler.getCenteredPosition() == 1000);
        assertEquals(1000, recycler.getCenteredPosition());
        // The preview advances one item with no touch: 1001 % 2 = 1, the second sound.
        idleUntil(() -> recycler.getCenteredPosition() == 1001);
        assertEquals(1001, recycler.getCenteredPosition());
        // Scrolling on its own plays nothing; a sound is played only after a touch.
        assertNull(activity.soundPlayer.lastSound);

        long now = SystemClock.uptimeMillis();
        // All four events share one down time. The finger goes from x=200 to x=40 over 800 ms, a
        // drag of 160 px to the left, and is lifted there.
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 10, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_MOVE, 120, 10, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_MOVE, 40, 10, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 40, 10, 0));
        idleUntil(() -> activity.soundPlayer.lastSound != null);
        // Position modulo the pack size gives the sound at the centre. For example, 1003 % 2 = 1
        // is the second sound.
        assertEquals(pack.sounds[recycler.getCenteredPosition() % 2], activity.soundPlayer.lastSound);

        TextView price = activity.findViewById(R.id.price);
        assertEquals("$1.99", price.getText().toString());
        price.performClick();
        // One second of looper time is enough for any reply to the purchase request to be handled
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
        assertTrue(price.isEnabled());
        assertFalse(activity.purchasable.purchase.isPurchased());
    }

    /**
     * Runs at most 100 steps of 100 ms, which is 10 s of looper time. It returns quietly if the
     * condition never holds, so the assertion after each call is what fails the test.
     */
    private static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
