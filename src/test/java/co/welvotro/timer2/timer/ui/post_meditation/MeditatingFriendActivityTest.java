/*
 * Robolectric test of sending a message to a friend shown in the meditating-friends pager. Before
 * each test it commits a launch flag and a token and starts a local server, stopped after the
 * test. The test puts one meditator, parsed from JSON, into the shared static list for the ALL
 * type and opens the activity on that type. It opens the message view from the first page, types a
 * message and sends it. It then reads the posted body back from the server.
 */
package co.welvotro.timer2.timer.ui.post_meditation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.backend.AppServer;
import co.welvotro.timer2.backend.models.medfriends.MeditatingFriendsRequestType;
import co.welvotro.timer2.backend.models.medfriends.Meditator;

import com.dortevik.zentimerlite2.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class MeditatingFriendActivityTest {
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
    public void sendsAMessageToTheMeditatorShown() throws Exception {
        // Gson fills the meditator from its JSON field names, "pref_id" and "name", which is how
        // they arrive from the server.
        Meditator ana = new Gson().fromJson("{\"pref_id\":\"m-ana\",\"name\":\"Ana\"}", Meditator.class);
        // The meditator lists are static and outlive a single test, so the ALL list is cleared
        // before the one entry is added.
        MeditatingFriendsActivity.getMeditators(MeditatingFriendsRequestType.ALL).clear();
        MeditatingFriendsActivity.addMeditators(Collections.singletonList(ana), MeditatingFriendsRequestType.ALL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeditatingFriendActivity.class)
                .putExtra("arg_meditators_type", MeditatingFriendsRequestType.ALL)
                .putExtra("arg_start_time", 1_700_000_030L).putExtra("arg_duration", 600).putExtra("arg_is_last", true);
        ActivityController<MeditatingFriendActivity> controller =
                Robolectric.buildActivity(MeditatingFriendActivity.class, intent).setup();
        MeditatingFriendActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals("Ana", ((TextView) pager.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The message button switches the screen to composing, and the toolbar title then names
        // the friend.
        pager.getChildAt(0).findViewById(R.id.message_button).performClick();
        assertEquals("Message Ana", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        ((TextView) activity.findViewById(R.id.message)).setText("Thank you for sitting");
        activity.findViewById(R.id.send).performClick();
        // server.next returns the JSON body of the next request posted to this path. Its "r2" is
        // the recipient's pref_id and its "msg" is the typed text.
        JsonObject sent = server.next("/medfriends/text");
        assertEquals("m-ana", sent.get("r2").getAsString());
        assertEquals("Thank you for sitting", sent.get("msg").getAsString());
        // Runs the handling of the server's reply on the main thread before the activity is torn
        // down.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the activity through pause, stop and destroy so nothing it started runs on into
        // later tests.
        controller.pause().stop().destroy();
    }
}
