/*
 * Robolectric test of a guided meditation from its start to being saved. Before each test it
 * commits a launch flag and a session token, registers a 4000 ms media file with the shadow media
 * player and starts a local server, which is stopped after the test. The test creates and starts
 * the guided service, hands its binder to Robolectric so the activity binds to that same instance,
 * then taps begin. It waits until the server holds one finished record for the token. Then it
 * checks the service state, the progress text and the unsynced session saved in the database.
 */
package co.welvotro.timer2.timer.ui.guided;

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
import co.welvotro.timer2.backend.AppServer;
import co.welvotro.timer2.db.model.Session;
import co.welvotro.timer2.db.model.SynchronizableEntity;

import com.dortevik.zentimerlite2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class GuidedActivityTest {
    /**
     * The token stored in preferences is the key under which the server's finished records are
     * looked up.
     */
    private static final String TOKEN = "3b8d2f6a";
    private static final String MEDIA = "https://media.example/guided/body-scan.mp3";
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(co.welvotro.timer2.LauncherActivity.IS_LAUNCHED, true).commit();
        app.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit().putString("sk_token", TOKEN).commit();
        // The shadow player will report a duration of 4000 ms with no preparation delay for this
        // data source, so playback ends after 4 s of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA), new ShadowMediaPlayer.MediaInfo(4000, 0));
        server = AppServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each round moves the looper 500 ms and also sleeps 20 ms of real time, so work on other
     * threads, such as the server, can go on. There are at most 1500 rounds, and the test fails if
     * the condition still does not hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aGuidedMeditationPlaysTellsTheServerAndIsSavedWhenItEnds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A duration of 4 matches the 4000 ms media and is the duration the saved session must
        // carry.
        Intent intent = new Intent(app, GuidedActivity.class).putExtra(GuidedService.KEY_DURATION, 4)
                .putExtra(GuidedService.KEY_MEDIA_URL, MEDIA).putExtra(GuidedService.KEY_MEDIA_ID, "body-scan")
                .putExtra(GuidedService.KEY_TITLE, "Body scan");
        // The service is created and started first. Registering its binder below makes the
        // activity's bindService call return this instance, so the test can read its state.
        GuidedService service = Robolectric.buildService(GuidedService.class, intent).create().startCommand(0, 1).get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, GuidedService.class), service.onBind(intent));
        GuidedActivity activity = Robolectric.buildActivity(GuidedActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Body scan", ((TextView) activity.findViewById(R.id.guided_title)).getText().toString());

        activity.findViewById(R.id.guided_begin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.guided_progress));
        // Waits for exactly one finished record, which means playback ran to its end and the
        // service reported it.
        await(() -> server.finished(TOKEN).size() == 1);

        assertEquals(unnamed.GuidedState.COMPLETED, service.state);
        assertEquals(app.getString(R.string.guided_completed), ((TextView) activity.findViewById(R.id.guided_progress)).getText().toString());
        // The session is read back from the unsynced rows, so the test expects it to be stored
        // locally and not yet synced.
        List<Session> sessions = SynchronizableEntity.findAllUnsynced(Session.class, new DatabaseHelper(app).getReadableDatabase());
        assertEquals("body-scan", sessions.get(0).mediaId);
        assertEquals(4, sessions.get(0).duration);
    }
}
