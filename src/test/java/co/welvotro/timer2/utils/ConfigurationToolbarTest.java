/*
 * Checks that the configuration toolbar starts with its exit button gone, and that its save,
 * back-to-alarms and cancel buttons each report one action to the registered listener.
 */
package co.welvotro.timer2.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationToolbarTest {
    @Test
    public void buttonsReportTheirActionsAndExitStartsHidden() {
        ConfigurationToolbar toolbar = new ConfigurationToolbar(RuntimeEnvironment.getApplication(), null);
        List<ConfigurationToolbar.Action> actions = new ArrayList<>();
        // The listener is the list's add method, so each reported action is appended in turn and
        // the final comparison also checks that the three arrive in click order.
        toolbar.setOnToolbarActionListener(actions::add);
        assertEquals(View.GONE, toolbar.findViewById(R.id.exit_configurator_button).getVisibility());
        toolbar.findViewById(R.id.alarm_configuration_save_timer).performClick();
        toolbar.findViewById(R.id.to_alarms_button).performClick();
        toolbar.findViewById(R.id.alarm_configuration_cancel_timer).performClick();
        assertEquals(List.of(ConfigurationToolbar.Action.SAVE, ConfigurationToolbar.Action.BACK,
                ConfigurationToolbar.Action.CANCEL), actions);
    }
}
