/*
 * Sends an alarm intent to ZtAlarmReceiver, then runs the BellService it started and checks the
 * strikes that follow. The receiver must forward the strike count and interval on the service
 * intent. With two strikes asked for, the first two bell players sound and the third does not. A
 * second alarm with zero strikes must start no service.
 */
package com.dortevik.zentimerlite2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import unnamed.BellPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = co.welvotro.timer2.ShadowAppSounds.class)
public class ZtAlarmReceiverTest {
    @Test
    public void alarmStartsTheBellServiceWhichStrikes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two strikes, 10 apart, at volume 50. Only the count and the interval are checked on the
        // forwarded intent.
        Intent alarm = new Intent().putExtra("num_strikes", 2).putExtra("volume", 50).putExtra("strike_interval", 10);
        new ZtAlarmReceiver().onReceive(app, alarm);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(BellService.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("num_strikes", 0));
        assertEquals(10, started.getIntExtra("strike_interval", 0));

        // The service is built from the intent the receiver started, so it reads the forwarded
        // extras rather than the original alarm.
        BellService service = Robolectric.buildIntentService(BellService.class, started).create().get();
        service.onHandleIntent(started);
        // Striking runs on its own thread. The join waits at most two seconds for it, and the play
        // checks below see whatever state was reached by then.
        BellPlayer.strikeThread.join(2000);
        assertTrue(BellPlayer.player1.isPlaying());
        assertTrue(BellPlayer.player2.isPlaying());
        assertFalse(BellPlayer.player3.isPlaying());

        // no strikes, no service
        new ZtAlarmReceiver().onReceive(app, new Intent().putExtra("num_strikes", 0));
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }
}
