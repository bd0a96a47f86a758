/*
 * Hands push messages to GCMMessageListener under Robolectric and checks what reaches the
 * NotificationManager, and runs GCMTokenListener for a token refresh. Each test starts an
 * ApiServer holding user "tok-1" and stops it afterwards. The tests show a notification is posted
 * only when the LoggedInUserRepository from the application component holds a session. Its tap
 * intent opens LauncherActivity with the message's meta type.
 */
package co.welvotro.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.network.api.ApiServer;
import co.welvotro.android.users.User;
import co.welvotro.gcm.models.Meta;
import co.welvotro.timer2.launcher.view.LauncherActivity;
import unnamed.LoggedInUserRepository;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class PushTest {
    private ApiServer server;
    /**
     * This is the application instance; it serves both the notification manager and the shared
     * preferences read below.
     */
    private final Context context = InsightApplication.instance;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        server.addUser("tok-1", "u-1", "Bo", "bo@example.com");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds a message carrying the from, title, message and meta extras, runs one start command
     * of the listener service, and returns the manager whose posted notifications the tests
     * inspect.
     */
    private NotificationManager deliver(String meta) {
        Intent message = new Intent().putExtra("from", "sender").putExtra("title", "Bo")
                .putExtra("message", "Bo thanked you").putExtra("meta", meta);
        Robolectric.buildService(GCMMessageListener.class, message).create().startCommand(0, 1);
        // Work the listener hands to the main looper runs only once the looper is idled. Without
        // this, the manager could be read before a notification is posted.
        shadowOf(Looper.getMainLooper()).idle();
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A message handed to the listener is shown to a signed-in user; its tap opens the launcher with the meta. */
    @Test
    public void messageIsNotifiedToSignedInUser() {
        // The session goes into the repository held by the application component, the one whose
        // state decides whether the message is shown.
        InsightApplication.component().get(LoggedInUserRepository.class)
                .saveLoggedInUser("tok-1", new User("u-1", null, "Bo", null));
        // The meta is JSON; its type, DAILY_REMINDER, comes back below as the meta_type extra of
        // the launch intent.
        NotificationManager manager = deliver("{\"type\":\"DAILY_REMINDER\"}");

        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bo", shadowOf(notification).getContentTitle().toString());
        // getSavedIntent reads the intent wrapped inside the notification's PendingIntent.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.hasCategory("gcm_notification_launch"));
        assertEquals(co.welvotro.gcm.models.MetaType.DAILY_REMINDER.name(), opened.getStringExtra("meta_type"));
    }

    /** Without a session the message is dropped. */
    @Test
    public void messageWithoutSessionIsDropped() {
        // No saveLoggedInUser call is made here, so no session exists and nothing is posted.
        NotificationManager manager = deliver("{\"type\":\"DAILY_REMINDER\"}");
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    /** A token refresh obtains the push token and keeps it. */
    @Test
    public void tokenRefreshKeepsToken() {
        Robolectric.buildService(GCMTokenListener.class, new Intent()).create().startCommand(0, 1);
        // The refresh must leave a non-null "gcm_token" in the "ZenTimerPrefs" preferences.
        assertNotNull(context.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).getString("gcm_token", null));
    }
}
