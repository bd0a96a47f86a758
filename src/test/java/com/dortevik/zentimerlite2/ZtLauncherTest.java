package com.dortevik.zentimerlite2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZtLauncherTest {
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
        assertEquals(ZtPresets.class.getName(), launch(2).getComponent().getClassName());
        assertEquals(ZenTimer.class.getName(), launch(7).getComponent().getClassName());

        ZtDbAdapter db = new ZtDbAdapter(RuntimeEnvironment.getApplication()).open();
        IntervalAlertData bell = db.getBeginningInterval();
        assertNotNull(bell);
        assertEquals(4, bell.sound);
        assertEquals(5, bell.delay);
        db.close();
    }
}
