package co.welvotro.android.ui.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A settings row with a title; the selected row shows as selected. */
public class InsightSettingsTextLayout extends LinearLayout {
    public InsightSettingsTextLayout(Context context) {
        super(context);
    }

    public InsightSettingsTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelection(boolean selected) {
        setSelected(selected);
    }
}
