/*
 * Drives the location screen under Robolectric against the loopback API server as the user signed
 * in during setup, then checks what the server stored. One test types a partial city name, waits
 * for the result list, clicks its single row and checks the saved location name. The other
 * dismisses the screen with the field empty and checks that no location is stored. Background work
 * is waited out by sleeping in real time and idling the main looper between checks.
 */
package co.welvotro.timer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.network.api.ApiServer;
import co.welvotro.android.users.User;
import unnamed.LoggedInUserRepository;
import unnamed.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class ActivityLocationUpdateTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        server.addUser("tok-1", "u-1", "Bo", "bo@example.com");
        // Saves the session through the app graph's repository, using the token just registered on
        // the server.
        InsightApplication.component().get(LoggedInUserRepository.class)
                .saveLoggedInUser("tok-1", new User("u-1", null, "Bo", null));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Until the views show what the condition waits for, runs the main looper (the search waits a second of real time). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Stops after 600 rounds of 50 ms, about 30 seconds, without failing, so the caller's own
        // assertions report the timeout.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Each idle runs whatever background work has posted to the main thread since the
            // previous round.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A search answered by the server lists its cities; the city picked is saved to the user's profile there. */
    @Test
    public void searchedCityPickedIsSavedOnTheServer() throws Exception {
        ActivityController<ActivityLocationUpdate> controller = Robolectric.buildActivity(ActivityLocationUpdate.class).setup();
        ActivityLocationUpdate activity = controller.get();
        ((EditText) activity.findViewById(R.id.text_input_city_name)).setText("lon");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // "lon" matches exactly one city on the server, the one later saved as "London".
        assertEquals(1, list.getAdapter().getItemCount());

        // A RecyclerView has no child views until it is measured and laid out, so without these
        // two calls findViewHolderForAdapterPosition(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("London", server.user("tok-1").getAsJsonObject("location").get("name").getAsString());
    }

    /** Dismissed with an empty field, the screen clears the user's location on the server. */
    @Test
    public void emptySearchClearsTheLocation() throws Exception {
        ActivityLocationUpdate activity = Robolectric.buildActivity(ActivityLocationUpdate.class).setup().get();
        activity.findViewById(R.id.button_cancel).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // Clearing removes the "location" key from the stored profile altogether rather than
        // leaving it set to an empty value.
        assertFalse(server.user("tok-1").has("location"));
    }
}
