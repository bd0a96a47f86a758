/*
 * Checks the settings screens that show web pages through a WebNavigator. It tests which URL each
 * screen loads from the loopback AppServer and how page commands are handled. Setup saves a
 * signed-in user with id u-1, which the help URL must carry. The loaded helper idles the main
 * looper and then reads the last URL the navigator's current WebView was asked to load.
 * Robolectric's WebView records that URL without fetching the page.
 */
package co.welvotro.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.users.User;
import co.welvotro.timer2.backend.AppServer;
import co.welvotro.ui.WebNavigator;
import unnamed.LoggedInUserRepository;

/** The settings' web screens: their page of the old server, loaded from the loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class WebSettingsScreensTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppServer.start();
        InsightApplication.component().get(LoggedInUserRepository.class)
                .saveLoggedInUser("tok-1", new User("u-1", null, "Bo", null));
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String loaded(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        WebNavigator navigator = activity.findViewById(R.id.web_navigator);
        return shadowOf(navigator.getCurrent().webView).getLastLoadedUrl();
    }

    /** Help shows the help site's page, from the server the setting names, for the signed-in user. */
    @Test
    public void helpShowsTheHelpPage() {
        FragmentActivity activity = SettingsScreensTest.open(HelpFragment.class);
        // The toolbar title is checked before the page URL.
        assertEquals("Help", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        String url = loaded(activity);
        // The base of the URL comes from the timer2.api system property.
        assertTrue(url, url.startsWith(System.getProperty("timer2.api")));
        // The query must carry the saved user's id, u-1, under r1.
        assertTrue(url, url.contains("r1=u-1"));
    }

    /** The reminder shows the old server's reminder page; its page's "options" command goes back. */
    @Test
    public void reminderShowsItsPageAndOptionsGoesBack() {
        FragmentActivity activity = SettingsScreensTest.open(DailyReminderFragment.class);
        String url = loaded(activity);
        assertTrue(url, url.startsWith(System.getProperty("timer2.api") + "/devweb/showalert"));
        WebNavigator navigator = activity.findViewById(R.id.web_navigator);
        // shouldOverrideUrlLoading returns true when the navigator handles the command itself. The
        // OPTIONS command finishes the activity, which goes back.
        assertTrue(navigator.shouldOverrideUrlLoading("CMDICC:OPTIONS"));
        assertTrue(activity.isFinishing());
    }

    /** A page's mobile command (Navigator) opens its screen: "stats" opens the native stats. */
    @Test
    public void pageCommandOpensTheStats() {
        FragmentActivity activity = SettingsScreensTest.open(HelpFragment.class);
        loaded(activity);
        android.webkit.WebView page = ((WebNavigator) activity.findViewById(R.id.web_navigator)).getCurrent().webView;
        // The command goes through the WebView's own client, the path a link in the page takes,
        // here in lower case.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "cmdicc:STATS"));
        android.content.Intent stats = shadowOf(activity).getNextStartedActivity();
        // The stats open as an ActivityFragment intent that names FragmentNativeStats under
        // INTENT_KEY_FRAGMENT_NAME.
        assertEquals(co.welvotro.ui.fragment.FragmentNativeStats.class.getName(), stats.getStringExtra("INTENT_KEY_FRAGMENT_NAME"));
    }
}
