package co.welvotro.timer2.utils.number_picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A wheel of numbers (the platform's picker): its entries are the numbers given to
 * setDisplayedValues. setValue takes and getNumber gives the number shown in the middle; getValue
 * stays its index, which the platform's picker reads to lay out and turn its wheel.
 */
public class NumberPicker extends android.widget.NumberPicker {
    /** Pixels between the middle number and each line drawn beside it. */
    public int dividerPadding;
    /** Pixel size of the numbers. */
    public int textSize;
    private int[] values = new int[0];

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = (int) getTextSize();
        dividerPadding = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public interface OnValueChangedListener {
        void onValueChanged(NumberPicker picker, int newVal);
    }

    public interface OnScrollListener {
        void onScrollStateChanged(NumberPicker picker, int scrollState);
    }

    public void setDisplayedValues(int... values) {
        this.values = values.clone();
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) labels[i] = String.valueOf(values[i]);
        super.setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, values.length - 1));
        super.setDisplayedValues(labels);
    }

    public int getNumber() {
        int index = getValue();
        return index < values.length ? values[index] : index;
    }

    /** Shows the entry holding this number; a number not among the entries changes nothing. */
    @Override
    public void setValue(int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                super.setValue(i);
                return;
            }
        }
    }

    public void setOnValueChangedListener(final OnValueChangedListener listener) {
        setOnValueChangedListener(listener == null ? null : new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChanged(NumberPicker.this, getNumber());
            }
        });
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        setOnScrollListener(listener == null ? null : new android.widget.NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(android.widget.NumberPicker picker, int scrollState) {
                listener.onScrollStateChanged(NumberPicker.this, scrollState);
            }
        });
    }
}
