package co.welvotro.timer2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import co.welvotro.android.InsightApplication;

import com.dortevik.zentimerlite2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class TimePickerTest {
    @Test
    public void wheelsHoldTheirNumbersAndTwentyFourHoursLocksTheRest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimePicker picker = new TimePicker(activity);
        activity.setContentView(picker);
        int[] hours = new int[25];
        for (int i = 0; i < hours.length; i++) hours[i] = i;
        picker.setHourValues(hours);
        picker.setMinuteValues(0, 15, 30, 45);
        picker.setSecondValues(0, 30);

        picker.setHours(23);
        picker.setMinutes(45);
        picker.setSeconds(30);
        assertEquals(45, picker.getMinutes());
        assertEquals(30, picker.getSeconds());

        picker.setHours(24);
        assertEquals(24, picker.getHours());
        assertEquals(0, picker.getMinutes());
        assertEquals(0, picker.getSeconds());
        assertFalse(picker.findViewById(R.id.view_time_picker_minute).isEnabled());

        picker.setHours(2);
        assertTrue(picker.findViewById(R.id.view_time_picker_second).isEnabled());
    }
}
