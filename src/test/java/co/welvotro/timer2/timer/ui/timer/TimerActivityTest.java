/*
 * Robolectric test of a short timed session from countdown to sync. Before each test it commits a
 * launch flag and a token and starts two local servers, both stopped after the test. The test
 * starts the timer service with no preparation, a 2000 ms execution and bells at 0 and 2000 ms,
 * and hands its binder to Robolectric so the activity binds to that instance. After the completion
 * fragment appears, it checks ticks and bell strikes, then taps done. It waits for the server to
 * receive the session and for the local row to be marked synced, and then destroys the service.
 */
package co.welvotro.timer2.timer.ui.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.network.api.ApiServer;
import co.welvotro.timer2.backend.AppServer;
import co.welvotro.timer2.backend.sync.SyncStatus;
import co.welvotro.timer2.db.model.Session;
import co.welvotro.timer2.model.Marker;
import co.welvotro.timer2.model.MeditationType;
import co.welvotro.timer2.model.Ring;
import co.welvotro.timer2.model.Sound;

import com.dortevik.zentimerlite2.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import unnamed.CompletionFragment;
import unnamed.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class TimerActivityTest {
    /**
     * The token is stored in preferences, and the server's synced records are looked up under it.
     */
    private static final String TOKEN = "9a7c3e1b5d";
    private AppServer appServer;
    private ApiServer apiServer;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(co.welvotro.timer2.LauncherActivity.IS_LAUNCHED, true).commit();
        app.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit().putString("sk_token", TOKEN).commit();
        appServer = AppServer.start();
        apiServer = ApiServer.start();
    }

    @After
    public void tearDown() {
        appServer.stop();
        apiServer.stop();
    }

    /**
     * Each round sleeps 50 ms of real time so the servers' threads can run, then drains the main
     * looper. There are at most 600 rounds, 30 s, and the test fails if the condition still does
     * not hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aSessionCountsDownRingsItsBellsAndIsSavedAndSynced() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Sound bell = Sound.BELLS.get(1);
        ArrayList<Marker> markers = new ArrayList<>();
        // Both bells use the same sound, so lastSound is that sound whichever one rang last.
        markers.add(new Marker(0L, 100, new Ring(bell, 1, false)));
        markers.add(new Marker(2000L, 100, new Ring(bell, 2, false)));
        Intent intent = new Intent(app, TimerActivity.class)
                .putExtra("arg_prep_duration", 0L).putExtra("arg_exec_duration", 2000L)
                .putExtra("arg_meditation_type", MeditationType.DEFAULT)
                .putParcelableArrayListExtra("arg_markers", markers);
        // The controller is kept so the service can be destroyed at the end of the test.
        org.robolectric.android.controller.ServiceController<TimerService> controller =
                Robolectric.buildService(TimerService.class, intent).create().startCommand(0, 1);
        TimerService service = controller.get();
        // The activity's bindService call will return this service's binder, so the activity
        // drives the same instance that the test inspects.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, TimerService.class), service.onBind(intent));

        TimerActivity activity = Robolectric.buildActivity(TimerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((TextView) activity.findViewById(R.id.timer_time)).getText());

        // The completion screen may sit in the container or anywhere among the fragments, so
        // either case ends the wait.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CompletionFragment
                || activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CompletionFragment));
        // A 2000 ms execution gives 2 execution ticks.
        assertEquals(2, service.executionTicks);
        assertEquals(bell, service.soundPlayer.lastSound);
        // At least two strikes are expected from the bells at 0 and 2000 ms; more are allowed.
        assertTrue(service.soundPlayer.strikes >= 2);

        activity.findViewById(R.id.completion_done).performClick();
        await(() -> !appServer.synced(TOKEN).isEmpty());
        // The first record synced under the token; its "data" object holds the session.
        JsonObject synced = appServer.synced(TOKEN).values().iterator().next().getAsJsonObject("data");
        // The 2000 ms execution is sent as a duration of 2.
        assertEquals(2, synced.get("duration").getAsInt());
        // The server's answer marks it synced here, so the next sync does not send it again.
        await(() -> Session.loadAllNotDeleted(new DatabaseHelper(app).getReadableDatabase()).get(0).syncStatus == SyncStatus.SYNCED);
        assertTrue(activity.isFinishing());
        // The platform destroys the stopped service, which cancels its timer (its overtime ticks
        // would go on into later tests).
        controller.destroy();
    }
}
