package com.wdullaer.materialdatetimepicker.time;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Stand-in for the time picker of com.wdullaer:materialdatetimepicker (not on Maven Central): the
 * members the add-session screen calls, on the platform's time picker dialog (no seconds: the
 * second given is kept); the time set goes to the listener.
 */
public class TimePickerDialog extends DialogFragment {
    public enum Version { VERSION_1, VERSION_2 }

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second);
    }

    private OnTimeSetListener listener;
    private int hour;
    private int minute;
    private int second;
    private boolean is24HourMode;
    private Version version = Version.VERSION_1;
    private int accentColor;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, int second, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.initialize(listener, hourOfDay, minute, second, is24HourMode);
        return dialog;
    }

    public void initialize(OnTimeSetListener listener, int hourOfDay, int minute, int second, boolean is24HourMode) {
        this.listener = listener;
        this.hour = hourOfDay;
        this.minute = minute;
        this.second = second;
        this.is24HourMode = is24HourMode;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public void setAccentColor(int color) {
        accentColor = color;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.TimePickerDialog(getActivity(),
                (picker, h, m) -> listener.onTimeSet(this, h, m, second), hour, minute, is24HourMode);
    }
}
