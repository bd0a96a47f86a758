/*
 * Covers ZtLauncher, which opens one page and finishes. Its target comes from sk_start_page in
 * ZenTimerPrefs: 0 opens ZtHome, while 1 and an unknown 7 open ZenTimer. After those launches the
 * store holds a beginning bell with sound 4 and delay 5. A stored "sound" preference makes the
 * launcher open the change log in ZtHelp first, and cancelling it still leads to the start page.
 * The last test follows the Presets denial through the launcher, Home and the timer.
 */
package com.dortevik.zentimerlite2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ZtLauncherTest {
    /**
     * commit is synchronous, so the start page is stored before the launcher's onCreate reads it.
     * setup runs the full lifecycle, and the launcher must be finishing when it returns.
     */
    private Intent launch(int startPage) {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("ZenTimerPrefs", 0).edit().putInt("sk_start_page", startPage).commit();
        Activity a = Robolectric.buildActivity(ZtLauncher.class).setup().get();
        assertTrue(a.isFinishing());
        return org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void opensTheStartPageAndGrantsThisDevice() {
        assertEquals(ZtHome.class.getName(), launch(0).getComponent().getClassName());
        assertEquals(ZenTimer.class.getName(), launch(1).getComponent().getClassName());
        assertEquals(ZenTimer.class.getName(), launch(7).getComponent().getClassName());

        // No bell was created here, so the sound 4 and delay 5 read back come from the launches
        // above.
        ZtDbAdapter db = new ZtDbAdapter(RuntimeEnvironment.getApplication()).open();
        IntervalAlertData bell = db.getBeginningInterval();
        assertNotNull(bell);
        assertEquals(4, bell.sound);
        assertEquals(5, bell.delay);
        db.close();
    }

    @Test
    public void showsTheChangeLogOncePerVersionAfterAnUpdate() {
        Context ctx = RuntimeEnvironment.getApplication();
        // An existing "sound" key is what makes this launch open the change log before the start
        // page.
        ctx.getSharedPreferences("ZenTimerPrefs", 0).edit().putInt("sound", 4).putInt("sk_start_page", 1).commit();
        Activity a = Robolectric.buildActivity(ZtLauncher.class).setup().get();
        Intent log = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(ZtHelp.class.getName(), log.getComponent().getClassName());
        assertEquals("changelog.html", log.getStringExtra("HTMLFILE"));
        // A cancelled result from the change log still leads on to the start page: ZenTimer for
        // page 1.
        org.robolectric.Shadows.shadowOf(a).receiveResult(log, Activity.RESULT_CANCELED, null);
        assertEquals(ZenTimer.class.getName(),
                org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A further launch goes straight to the timer, so the change log is not shown again.
        assertEquals(ZenTimer.class.getName(), launch(1).getComponent().getClassName());
    }

    /** The denial meets a start page of Presets where it opens (the launcher), not Home from the timer; the timer opens with no bell sample. */
    @Test
    public void aPresetsStartPageMeetsTheFullVersionDenialAtTheStartOnly() {
        // Start on Home opens a chooser dialog. The item chosen here is stored, since the launcher
        // built next opens ZtHome.
        ZtHome home = Robolectric.buildActivity(ZtHome.class).setup().get();
        home.findViewById(R.id.home_btn_start).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

        Activity launcher = Robolectric.buildActivity(ZtLauncher.class).setup().get();
        Intent start = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(ZtHome.class.getName(), start.getComponent().getClassName());
        // Home, opened with the launcher's own intent, shows the denial and starts nothing.
        ZtHome startPage = Robolectric.buildActivity(ZtHome.class, start).setup().get();
        assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Presets are only available in the full version"));
        assertNull(Shadows.shadowOf(startPage).getNextStartedActivity());
        // Not declared: no start (am start) opens the full-version screens either.
        assertNull(launcher.getPackageManager().resolveActivity(new Intent(launcher, ZtPresets.class), 0));

        // The denial is kept so the final check can show that Home, reached from the timer, raised
        // no new dialog.
        android.app.AlertDialog denial = ShadowAlertDialog.getLatestAlertDialog();
        ZenTimer timer = Robolectric.buildActivity(ZenTimer.class).setup().get();
        assertEquals(android.view.View.INVISIBLE, timer.findViewById(R.id.config_mute).getVisibility());
        timer.findViewById(R.id.home_button).performClick();
        Robolectric.buildActivity(ZtHome.class, Shadows.shadowOf(timer).getNextStartedActivity()).setup();
        assertSame(denial, ShadowAlertDialog.getLatestAlertDialog());
    }
}
