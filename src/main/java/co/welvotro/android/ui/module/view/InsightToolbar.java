package co.welvotro.android.ui.module.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/** The old app's toolbar: a Toolbar whose title is set with setCustomTitle. */
public class InsightToolbar extends Toolbar {
    public InsightToolbar(Context context) {
        super(context);
    }

    public InsightToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomTitle(CharSequence title) {
        setTitle(title);
    }

    /** The title's look (part: ui). */
    public enum TitleStyle { NormalRegular }

    public void setTitleStyle(TitleStyle titleStyle) {
        setTitleTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
    }
}
