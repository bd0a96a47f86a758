/*
 * Drives the modal web host with a local AppServer and the app marked as launched.
 * shouldOverrideUrlLoading is called directly. Addresses under the server's base push a page onto
 * the web navigator's stack, while other addresses start a browser view intent. Back pops one page
 * at a time and finishes on the last. Each test idles the main looper so the first page has loaded
 * before it is inspected.
 */
package co.welvotro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.LauncherActivity;
import co.welvotro.timer2.backend.AppServer;
import unnamed.BaseRequest;

/** The modal web host: the old server's pages stack in it, other sites go to the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class ActivityModalWebHostTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppServer.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(LauncherActivity.IS_LAUNCHED, true).commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pagesStackAndBackReturns() {
        ActivityModalWebHost host = openMe();
        WebNavigator navigator = host.findViewById(R.id.web_navigator);
        // The first loaded address is expected to be the timer2.api system property plus the me
        // path, the same base the later calls take from BaseRequest.API.
        assertEquals(System.getProperty("timer2.api") + "/devweb/me", shadowOf(navigator.getCurrent().webView).getLastLoadedUrl());

        assertTrue(host.shouldOverrideUrlLoading(BaseRequest.API + "/devweb/me/friends"));
        // Idled before the stack size is read, so work posted by the navigation has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, navigator.getStackSize());
        // An outside address is also claimed with true, but it is handed to a browser view intent.
        assertTrue(host.shouldOverrideUrlLoading("https://example.org/page"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(host).getNextStartedActivity().getAction());

        host.onBackPressed();
        // The first back press returns to page 0 rather than closing the host; only the second,
        // with one page left, finishes it.
        assertEquals(navigator.getCurrent(), navigator.adapter.getPage(0));
        assertFalse(host.isFinishing());
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    /** A site whose host name only begins with the server's host is another site: it opens in the browser. */
    @Test
    public void otherSiteWithTheServersHostAsPrefixOpensInTheBrowser() {
        ActivityModalWebHost host = openMe();
        WebNavigator navigator = host.findViewById(R.id.web_navigator);

        // Appending a suffix without a slash lengthens the host name itself, so a check on the
        // string prefix alone would still accept it; here the stack stays at its one page.
        assertTrue(host.shouldOverrideUrlLoading(BaseRequest.API + ".org/page"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, navigator.getStackSize());
        assertEquals(Intent.ACTION_VIEW, shadowOf(host).getNextStartedActivity().getAction());
    }

    /** Opened with a title (startUrlWithTitle, as a meditating friend's profile opens), its page shows the title. */
    @Test
    public void pageOpenedWithATitleShowsIt() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // startUrlWithTitle only starts an activity from the caller; the intent it started is then
        // used to build the host under test.
        ActivityModalWebHost.startUrlWithTitle(caller, BaseRequest.API + "/devweb/me", "Profile");
        ActivityModalWebHost host = Robolectric.buildActivity(ActivityModalWebHost.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The title view lives in the current page's fragment view, not in the activity's own
        // layout.
        TextView title = host.<WebNavigator>findViewById(R.id.web_navigator).getCurrent().requireView().findViewById(R.id.page_title);
        assertEquals("Profile", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
    }

    /** The host opened on the server's "me" page, loaded. */
    private static ActivityModalWebHost openMe() {
        // The start page is passed in the KEY_URL extra as the server's me page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityModalWebHost.class)
                .putExtra("KEY_URL", BaseRequest.API + "/devweb/me");
        ActivityModalWebHost host = Robolectric.buildActivity(ActivityModalWebHost.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }
}
