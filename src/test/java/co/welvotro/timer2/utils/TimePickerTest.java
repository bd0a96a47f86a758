/*
 * Exercises the time picker, and the text view that sizes its own text, inside Robolectric
 * activities. The picker is given the numbers each wheel holds before values are set. A 24 on the
 * hour wheel zeroes and locks the lower wheels until a smaller hour is chosen. The drawing and
 * scrolling tests measure and lay out the window's root view at 480 by 800 themselves, so views
 * have real sizes before they draw or scroll.
 */
package co.welvotro.timer2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import co.welvotro.android.InsightApplication;

import com.dortevik.zentimerlite2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class TimePickerTest {
    @Test
    public void wheelsHoldTheirNumbersAndTwentyFourHoursLocksTheRest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimePicker picker = new TimePicker(activity);
        activity.setContentView(picker);
        // Twenty-five hour entries, 0 through 24 inclusive, so that 24 can be chosen and the lock
        // below can be reached.
        int[] hours = new int[25];
        for (int i = 0; i < hours.length; i++) hours[i] = i;
        picker.setHourValues(hours);
        picker.setMinuteValues(0, 15, 30, 45);
        picker.setSecondValues(0, 30);

        // Set in hour, minute, second order: with 23 hours the other two wheels still take 45 and
        // 30 from their own lists.
        picker.setHours(23);
        picker.setMinutes(45);
        picker.setSeconds(30);
        assertEquals(45, picker.getMinutes());
        assertEquals(30, picker.getSeconds());

        // Twenty-four is the top of the hour range: the 45 and 30 chosen above drop to 0 and the
        // minute wheel stops taking input.
        picker.setHours(24);
        assertEquals(24, picker.getHours());
        assertEquals(0, picker.getMinutes());
        assertEquals(0, picker.getSeconds());
        assertFalse(picker.findViewById(R.id.view_time_picker_minute).isEnabled());

        // Any hour below 24 lifts the lock; here the second wheel is the one checked to be enabled
        // again.
        picker.setHours(2);
        assertTrue(picker.findViewById(R.id.view_time_picker_second).isEnabled());
    }

    /** Shown without a background, the picker draws its two divider lines around the chosen numbers. */
    @Test
    public void dividerLinesAreDrawn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new TimePicker(activity));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // A one-element array so the anonymous canvas below can increment the count, which a
        // captured local int could not.
        int[] lines = {0};
        // The canvas subclass counts only lines drawn with that exact opaque colour, so lines the
        // view tree draws in any other colour do not change the expected count of two.
        root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                if (paint.getColor() == 0xFF555555) lines[0]++;
            }
        });
        assertEquals(2, lines[0]);
    }

    /** A wheel of 0, 15, 30 and 45 at 30, dragged up by one entry, turns to 45. */
    @Test
    public void wheelOfOtherNumbersTurnsToTheNextEntry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimePicker picker = new TimePicker(activity);
        activity.setContentView(picker);
        picker.setMinuteValues(0, 15, 30, 45);
        // 30 is the third of four entries, so a scroll of one entry should land on 45, the fourth.
        picker.setMinutes(30);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        View wheel = picker.findViewById(R.id.view_time_picker_minute);
        wheel.scrollBy(0, -wheel.getHeight() / 3); // the wheel shows three entries; a finger's drag scrolls it so
        assertEquals(45, picker.getMinutes());
    }

    /** AutoResizeTextView, beside the picker in utils: short text in a wide view grows to the maximum set, no further. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measures that follow the size, so the growth ends
    public void autoResizeTextGrowsNoPastItsMaximum() {
        AutoResizeTextView text = new AutoResizeTextView(Robolectric.buildActivity(Activity.class).setup().get());
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        text.setText("12");
        text.setMaxTextSize(30);
        text.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 300, 200);
        assertEquals(30, text.getTextSize(), 0.01);
    }
}
