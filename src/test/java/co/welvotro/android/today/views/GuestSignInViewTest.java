/*
 * Checks that a tap on the guest sign-in button comes out of GuestSignInView's click stream
 * exactly once. The view is hosted in an AppCompatActivity that has been given an AppCompat theme.
 */
package co.welvotro.android.today.views;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.android.controller.ActivityController;

import co.welvotro.android.InsightApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class GuestSignInViewTest {

    /** A guest's tap on the sign-in button comes out as a sign-in click. */
    @Test
    public void signInTapIsReported() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup() runs onCreate, because an
        // AppCompatActivity refuses to start without a Theme.AppCompat descendant.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        GuestSignInView view = new GuestSignInView(activity);
        activity.setContentView(view);
        List<Object> clicks = new ArrayList<>();
        // The emitted value is not checked, so clicks are collected as plain Objects.
        view.getGuestSignInClicks().subscribe(clicks::add);

        view.findViewById(R.id.guest_mode_sign_in_button).performClick();

        // A single tap must emit exactly once.
        assertEquals(1, clicks.size());
    }
}
