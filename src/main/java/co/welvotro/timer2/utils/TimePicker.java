/*
 * Combines three number wheels for hours, minutes and seconds with their labels and two horizontal
 * lines marking the centre row. init inflates the layout, registers this view as the value, scroll
 * and pre-draw listener, and loads the wheels' starting values. Each value change is forwarded to
 * an OnTimeChangedListener as a full hour, minute and second triple, and scroll changes go to a
 * separate NumberPicker.OnScrollListener. A one-time pre-draw pass works out the centre-line
 * positions from the hour wheel's text size and padding and aligns the labels between them; onDraw
 * then draws the lines.
 */
package co.welvotro.timer2.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.welvotro.timer2.utils.number_picker.NumberPicker;

import unnamed.AppUtils;
import unnamed.R;

/**
 * A view to enter time.
 */
public class TimePicker extends RelativeLayout implements ViewTreeObserver.OnPreDrawListener, NumberPicker.OnScrollListener,
        NumberPicker.OnValueChangedListener {

    private static final int dividerColor = Color.parseColor("#555555"); // 100% alpha
    private NumberPicker.OnScrollListener numberPickerScrollListener;
    private NumberPicker hourPicker, minutePicker, secondPicker;
    private TextView hourLabel, minuteLabel, secondLabel;
    private OnTimeChangedListener onTimeChangedListener;
    private Paint dividerPaint;
    private float topLineY, bottomLineY, dividerStrokeWidth;

    public TimePicker(Context context) {
        super(context);
        init();
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerStrokeWidth);
        // A layout without a background skips onDraw, where the divider lines are drawn.
        setWillNotDraw(false);

        // In the layout editor nothing is inflated, so the wheels, labels and pre-draw listener
        // are absent and onDraw skips the lines.
        if (isInEditMode()) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.view_time_picker, this, true);
        hourPicker = (NumberPicker) findViewById(R.id.view_time_picker_hour);
        minutePicker = (NumberPicker) findViewById(R.id.view_time_picker_minute);
        secondPicker = (NumberPicker) findViewById(R.id.view_time_picker_second);
        hourLabel = (TextView) findViewById(R.id.view_time_picker_hour_label);
        minuteLabel = (TextView) findViewById(R.id.view_time_picker_minute_label);
        secondLabel = (TextView) findViewById(R.id.view_time_picker_second_label);
        // The pre-draw listener runs before the first draw, once the view's height is known, to
        // place the lines and labels.
        getViewTreeObserver().addOnPreDrawListener(this);
        hourPicker.setOnValueChangedListener(this);
        minutePicker.setOnValueChangedListener(this);
        secondPicker.setOnValueChangedListener(this);
        // 1 dp converted to pixels; onPreDraw uses it as an offset in the line positions.
        dividerStrokeWidth = AppUtils.dpToPx(1F);
        minutePicker.setOnScrollListener(this);
        secondPicker.setOnScrollListener(this);
        hourPicker.setOnScrollListener(this);
        // The wheels start on the whole clock (0-23 hours, 0-59 minutes and seconds), which the
        // duration and interval screens pick from; setXValues narrows them.
        setHourValues(range(24));
        setMinuteValues(range(60));
        setSecondValues(range(60));
    }

    /**
     * Returns the values 0 to count - 1; for example, range(24) gives the 24 values 0 to 23.
     */
    private static int[] range(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) values[i] = i;
        return values;
    }

    /**
     * Replaces the set of values this wheel offers.
     */
    public void setSecondValues(int... values) {
        secondPicker.setDisplayedValues(values);
    }

    public void setMinuteValues(int... values) {
        minutePicker.setDisplayedValues(values);
    }

    public void setHourValues(int... values) {
        hourPicker.setDisplayedValues(values);
    }

    public int getHours() {
        return hourPicker.getNumber();
    }

    /**
     * Also applies the 24-hour rule, so setting 24 zeroes and locks the minutes and seconds.
     */
    public void setHours(int hour) {
        hourPicker.setValue(hour);
        setMinuteSecondEnabled(hour);
    }

    public int getMinutes() {
        return minutePicker.getNumber();
    }

    public void setMinutes(int minutes) {
        minutePicker.setValue(minutes);
    }

    public int getSeconds() {
        return secondPicker.getNumber();
    }

    public void setSeconds(int seconds) {
        secondPicker.setValue(seconds);
    }

    @Override
    public final void onValueChanged(NumberPicker picker, int newVal) {
        if (onTimeChangedListener != null) {
            onTimeChangedListener.onTimeChanged(getHours(), getMinutes(), getSeconds());
        }
        // Only the hour wheel can lock the other two; its newVal is the value compared against 24.
        if (picker == hourPicker) {
            setMinuteSecondEnabled(newVal);
        }
    }

    private void setMinuteSecondEnabled(int hours) {
        // At 24 hours, minutes and seconds are set to 0 and disabled, so the largest time is
        // 24:00:00; any other hour re-enables them. Reaching 24 requires hour values that include
        // it, since the default range stops at 23.
        if (hours == 24) {
            secondPicker.setEnabled(false);
            minutePicker.setEnabled(false);
            secondPicker.setValue(0);
            minutePicker.setValue(0);
        }
        else {
            secondPicker.setEnabled(true);
            minutePicker.setEnabled(true);
        }
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.onTimeChangedListener = onTimeChangedListener;
    }

    @Override
    public boolean onPreDraw() {
        // Returning true while the view is hidden or unmeasured lets this draw go ahead and keeps
        // the listener for a later frame.
        if (!isShown() || getHeight() <= 0 || getWidth() <= 0) {
            return true;
        }

        // Calculate the location of the lines to show on the center number
        topLineY = (getHeight() / 2F) - hourPicker.dividerPadding - dividerStrokeWidth;
        // Example: height 300, dividerPadding 10, textSize 40 and stroke 3 give top = 150 - 10 - 3
        // = 137 and bottom = 150 + 20 + 10 - 3 = 177, so each label gets a height of 40.
        bottomLineY = (getHeight() / 2F) + ((float) hourPicker.textSize / 2)
                + hourPicker.dividerPadding - dividerStrokeWidth;

        // Adjust label position to align with divider lines
        final int linesDifference = (int) (bottomLineY - topLineY);
        hourLabel.setY(topLineY);
        hourLabel.getLayoutParams().height = linesDifference;
        minuteLabel.getLayoutParams().height = linesDifference;
        minuteLabel.setY(topLineY);
        secondLabel.getLayoutParams().height = linesDifference;
        secondLabel.setY(topLineY);

        // Clean up
        getViewTreeObserver().removeOnPreDrawListener(this);
        // Removing the listener makes this run once; requestLayout applies the new label heights,
        // and returning false skips the current frame, which would still use the old layout.
        requestLayout();
        return false;
    }

    @Override
    public final void onScrollStateChanged(NumberPicker picker, int scrollState) {
        // Scroll state changes from all three wheels are forwarded unchanged whenever a listener
        // is set.
        if (numberPickerScrollListener == null) return;
        numberPickerScrollListener.onScrollStateChanged(picker, scrollState);
    }

    public void setOnNumberPickerScrollListener(NumberPicker.OnScrollListener scrollListener) {
        this.numberPickerScrollListener = scrollListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // topLineY and bottomLineY are set by onPreDraw, which runs before the first frame is
        // drawn.
        if (isInEditMode()) return;

        // Draw two lines to highlight the center number
        canvas.drawLine(0, topLineY, getWidth(), topLineY, dividerPaint);
        canvas.drawLine(0, bottomLineY, getWidth(), bottomLineY, dividerPaint);
    }

    public enum Type {
        SECONDS,
        MINUTES,
        HOURS
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(int hour, int minute, int second);
    }
}
