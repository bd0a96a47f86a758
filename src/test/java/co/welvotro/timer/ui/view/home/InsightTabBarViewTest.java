/*
 * Exercises the home tab bar under Robolectric with a signed-in user on the loopback API server.
 * It checks three things: the position each tab reports to the click listener, that activating the
 * courses tab records the current course as seen in shared preferences, and that an unread count
 * set on the server makes the profile tab's red dot visible. The unread count is written with a
 * direct HTTP PUT, and the test then polls while idling the main looper until the dot appears.
 */
package co.welvotro.timer.ui.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.network.api.ApiServer;
import unnamed.R2;
import unnamed.TabSelectionState;
import unnamed.UnreadStatusObserver;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class InsightTabBarViewTest {

    /** Tabs report their position; the courses tab marks its course seen; unread notifications show the red dot. */
    @Test
    public void tabsCoursesAndUnreadDot() throws Exception {
        ApiServer server = ApiServer.start();
        server.addUser("tok-1", "u-1", "Bo", "bo@example.com");
        InsightApplication.component().get(unnamed.LoggedInUserRepository.class)
                .saveLoggedInUser("tok-1", new co.welvotro.android.users.User("u-1", null, "Bo", null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InsightTabBarView bar = new InsightTabBarView(activity);
        activity.setContentView(bar);
        List<Integer> clicked = new ArrayList<>();
        bar.setOnTabItemClickListener(clicked::add);
        bar.findViewById(R2.id.tabBarTabTimer).performClick();
        bar.findViewById(R2.id.tabBarTabCourses).performClick();
        // The timer tab reports -1 and the courses tab reports 2, in the order of the clicks.
        assertEquals(List.of(-1, 2), clicked);

        // setActivatedTab reads the course id from the shared TabSelectionState held by the app
        // graph, so the id is set first.
        InsightApplication.component().get(TabSelectionState.class).courseId = "c-7";
        bar.setActivatedTab(2);
        assertTrue(bar.findViewById(R2.id.tabBarTabCourses).isActivated());
        // The seen flag is stored in "ZenTimerPrefs" under KEY_PREFIX followed by the course id,
        // here KEY_PREFIX + "c-7".
        assertTrue(activity.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE)
                .getBoolean(TabSelectionState.KEY_PREFIX + "c-7", false));

        // The server counts 3 unread notifications; the observer reads them.
        java.net.HttpURLConnection put = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty("insight.api").replaceAll("/$", "") + "/api/v1/notifications/u-1/count").openConnection();
        // The base URL comes from the "insight.api" system property with any trailing slash
        // removed, so the path is not joined with a double slash.
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        // The same bearer token registered in the server, so the request is accepted for user
        // "u-1".
        put.setRequestProperty("Authorization", "Bearer tok-1");
        put.setRequestProperty("Content-Type", "application/json");
        put.getOutputStream().write("{\"count\":3}".getBytes());
        // A 200 confirms the server took the count before the observer is asked to read it.
        assertEquals(200, put.getResponseCode());
        InsightApplication.component().get(UnreadStatusObserver.class).refresh();
        View dot = bar.findViewById(R2.id.tabBarTabProfileRedDot);
        // Polls up to 1500 times at 20 ms each, about 30 seconds, idling the main looper so the
        // observer's result can reach the view.
        for (int i = 0; i < 1500 && dot.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, dot.getVisibility());
        server.stop();
    }
}
