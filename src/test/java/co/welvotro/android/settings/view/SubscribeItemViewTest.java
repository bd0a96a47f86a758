/*
 * Checks that the settings subscribe item, once bound, labels its button with the seven-day-trial
 * string and emits true once when tapped. The view is placed in a bare FragmentActivity so that it
 * inflates and works as it would on a real screen.
 */
package co.welvotro.android.settings.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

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
public class SubscribeItemViewTest {

    /** The settings' subscribe item offers the trial and reports a tap on it. */
    @Test
    public void subscribeTapIsReported() throws Throwable {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SubscribeItemView view = new SubscribeItemView(activity);
        activity.setContentView(view);
        List<Boolean> clicks = new ArrayList<>();
        // Subscribing before bind and before the click lets every emission be collected into the
        // list.
        view.getProfileSettingsSubscribeClicks().subscribe(clicks::add);

        // The button text is read only after bind(), which is expected to set it.
        view.bind();
        TextView button = view.findViewById(R.id.profileSettingsItemSubscribe);
        assertEquals(activity.getString(R.string.start_seven_day_trial), button.getText().toString());
        button.performClick();

        // Exactly one emission, true, must follow one tap.
        assertEquals(List.of(true), clicks);
    }
}
