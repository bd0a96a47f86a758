/*
 * Checks the older home screen against a local AppServer started before each test and stopped
 * after it. Two tests open ActivityHome and compare the URL last loaded by the visible web page
 * with the API path rebased onto the local server. The third registers an account on a local
 * ConnectServer and stores its token in the timer's preferences. It then writes an unsent log
 * record to the timer database and polls the Connect server until the home screen has sent that
 * record. The launcher flag is set before every test.
 */
package co.welvotro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dortevik.zentimerlite2.ConnectServer;
import com.dortevik.zentimerlite2.LogRecordData;
import com.dortevik.zentimerlite2.ZtDbAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import co.welvotro.android.InsightApplication;
import co.welvotro.gcm.models.FriendAccepted;
import co.welvotro.gcm.models.Meta;
import co.welvotro.gcm.models.MetaType;
import co.welvotro.timer2.LauncherActivity;
import co.welvotro.timer2.backend.AppServer;
import co.welvotro.timer2.timer.ui.configuration.ConfigurationActivity;
import unnamed.Urls;

/** The old home: web tabs of the old server, a push message's page, and the log's cloud sync. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class OldHomeTest {
    /**
     * The local backend for the screens; one instance is created per test.
     */
    private AppServer server;
    private Context context;

    @Before
    public void start() throws Exception {
        server = AppServer.start();
        context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the flag is stored before any activity is built in the
        // test body.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(LauncherActivity.IS_LAUNCHED, true).commit();
    }

    @After
    public void stop() {
        // Runs even when a test fails, so the next test's start() begins without a running server
        // left over.
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume; idling the main looper then
     * runs the work it posted, such as fragment transactions, before anything is asserted.
     */
    private static ActivityHome open(Intent intent) {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Picks the first fragment that is both visible and a WebNavigatorHost, and reads the URL last
     * loaded into its navigator's current WebView; if no such fragment is shown, findFirst().get()
     * throws and the test fails.
     */
    private static String current(ActivityHome home) {
        WebNavigator navigator = ((unnamed.WebNavigatorHost) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isVisible() && f instanceof unnamed.WebNavigatorHost).findFirst().get()).getWebNavigator();
        return shadowOf(navigator.getCurrent().webView).getLastLoadedUrl();
    }

    private static String local(String url) {
        // Keeps the part of the URL after the BaseRequest.API prefix and puts the timer2.api
        // system property in front of it. For example, with API "A/" and the property "L/",
        // "A/groups" becomes "L/groups".
        return System.getProperty("timer2.api") + url.substring(unnamed.BaseRequest.API.length());
    }

    /** It opens on the community page; a tab shows its page; the timer tab opens the timer. */
    @Test
    public void tabsShowTheirPages() {
        ActivityHome home = open(new Intent(context, ActivityHome.class));
        // The first page is the one behind NOW_URL, and the community tab is the activated one.
        assertEquals(local(Urls.NOW_URL), current(home));
        assertTrue(home.findViewById(R.id.tab_community).isActivated());

        home.findViewById(R.id.tab_groups).performClick();
        // The tab click posts its work, so the looper must run before the loaded URL changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(local(Urls.GROUPS_URL), current(home));
        home.findViewById(R.id.tab_timer).performClick();
        // The timer tab loads no web page and starts ConfigurationActivity instead.
        assertEquals(ConfigurationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A friend's acceptance opens that user's page over the community tab. */
    @Test
    public void notificationOpensTheUser() {
        Meta meta = new Meta();
        meta.type = MetaType.FRIEND_ACCEPTED;
        FriendAccepted accepted = new FriendAccepted();
        accepted.userId = "u-2";
        meta.data = accepted;
        // The gcm_notification_launch category and the parcelable_meta extra are what mark this
        // launch as coming from a push message.
        ActivityHome home = open(new Intent(context, ActivityHome.class).addCategory("gcm_notification_launch")
                .putExtra("parcelable_meta", meta));
        assertEquals(local(Urls.userUrl("u-2")), current(home));
    }

    /** For a signed-in account, the timer's log records not sent yet go to the Connect cloud. */
    @Test
    public void logRecordsSyncToTheCloud() throws Exception {
        // The Connect server runs only in this test, and the finally block stops it.
        ConnectServer connect = ConnectServer.start();
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("zentimer.login") + "/devserve/ic_register").openConnection();
            // Setting doOutput makes HttpURLConnection send the request as a POST carrying the
            // JSON body written below.
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write("{\"e1\":\"sam@mail.example\",\"p1\":\"pw\",\"n1\":\"Sam\"}".getBytes(StandardCharsets.UTF_8));
            }
            // The account token is read from the r2 field of the JSON reply and used both for the
            // stored session and for looking up what was sent.
            String token = JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("r2").getAsString();
            // The token and email go into ZenTimerPrefs before the home opens, so the screen finds
            // a signed-in account when it starts.
            context.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit()
                    .putString("sk_token", token).putString("sk_email", "sam@mail.example").commit();
            ZtDbAdapter db = new ZtDbAdapter(context).open();
            LogRecordData record = new LogRecordData();
            record.duration = 900;
            record.startTime = new Date(1_300_000_000_000L);
            // The record is created with a 900 duration and a fixed start time and has not been
            // sent yet.
            db.createLogRecord(record);

            open(new Intent(context, ActivityHome.class));
            // Polls for up to 600 rounds of 50 ms (about 30 s), idling the main looper each round
            // so posted callbacks run. On timeout the loop just ends, and get(0) below fails.
            for (int i = 0; i < 600 && connect.sessions(token).isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            JsonObject sent = connect.sessions(token).get(0);
            // The d1 field of the first sent session must carry the record's duration.
            assertEquals(900, sent.get("d1").getAsInt());
        } finally {
            connect.stop();
        }
    }
}
