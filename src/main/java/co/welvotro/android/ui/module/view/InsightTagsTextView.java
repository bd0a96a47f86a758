/*
 * Presets a text view for tag chips with all-caps, centered, 14sp medium sans-serif text in the
 * primary blue colour over a grey rectangle background. The shorter constructors delegate to the
 * full one, so every instance gets this styling.
 */
package co.welvotro.android.ui.module.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.core.content.ContextCompat;
import unnamed.R2;

public class InsightTagsTextView extends AppCompatTextView {

    public InsightTagsTextView(Context context) {
        this(context, null);
    }

    public InsightTagsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsightTagsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Runs first, so the settings below come after any XML attributes applied by the
        // superclass and replace them.
        super(context, attrs, defStyleAttr);
        setAllCaps(true);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        setTextColor(ContextCompat.getColor(getContext(), R2.color.it_ui_app_primary_blue));
        setBackground(ContextCompat.getDrawable(getContext(), R2.drawable.it_ui_explore_tags_bg_rectangle_grey));
    }
}
