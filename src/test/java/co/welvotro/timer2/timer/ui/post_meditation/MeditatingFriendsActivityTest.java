/*
 * Robolectric test that the meditating-friends screen shows the friends reported by the server.
 * Before each test it commits a launch flag and the user's token and starts a local server,
 * stopped after the test. The test posts two meditation starts for other tokens straight to the
 * server, then opens the activity with a start time and duration. It polls until the pager gets an
 * adapter. Then it checks the shown count, the token in the request and the number of rows in the
 * first page's list.
 */
package co.welvotro.timer2.timer.ui.post_meditation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.backend.AppServer;

import com.dortevik.zentimerlite2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class MeditatingFriendsActivityTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(co.welvotro.timer2.LauncherActivity.IS_LAUNCHED, true).commit();
        app.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit().putString("sk_token", "me-7c1e").commit();
        server = AppServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheFriendsSittingNow() throws Exception {
        // The two starts are posted 30 s before and 30 s after the activity's start time of
        // 1_700_000_030.
        start("friend-a", 1_700_000_000L);
        start("friend-b", 1_700_000_060L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeditatingFriendsActivity.class)
                .putExtra("arg_start_time", 1_700_000_030L).putExtra("arg_duration", 600);
        ActivityController<MeditatingFriendsActivity> controller =
                Robolectric.buildActivity(MeditatingFriendsActivity.class, intent).setup();
        MeditatingFriendsActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Waits up to 600 rounds of 50 ms, 30 s in real time, for the server's answer to be
        // handled and an adapter set. The loop does not fail on its own; the count assertion below
        // does.
        for (int i = 0; i < 600 && pager.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("2", ((TextView) activity.toolbar.findViewById(R.id.count)).getText().toString());
        // The request to the server carries the user's own token as "r1".
        assertEquals("me-7c1e", server.next("/medfriends").get("r1").getAsString());
        shadowOf(Looper.getMainLooper()).idle();
        // The first page of the pager is a RecyclerView, whose adapter holds one row per friend.
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        assertEquals(2, list.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }

    /**
     * Posts a meditation start over plain HTTP. The base URL comes from the "timer2.api" system
     * property, read after the server has started in setUp. The body carries the token as "r1",
     * the start time as "t1" and 900 as "d1". The test fails unless the server answers 200.
     */
    private static void start(String token, long startTime) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("timer2.api") + "/meditation/start").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"r1\":\"" + token + "\",\"t1\":" + startTime + ",\"d1\":900}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
