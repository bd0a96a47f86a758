/*
 * Text view that collapses its text to a set number of lines, ending in a colored ellipsis, and
 * expands to the full text when tapped. The untouched text is kept in originalText. onMeasure
 * rebuilds the shown text from it on each pass, so changing the text must go through
 * setOriginalText.
 */
package co.welvotro.android.ui.module.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.R2;
import androidx.core.content.ContextCompat;

public class InsightExpandableTextView extends AppCompatTextView {
    /**
     * Color, line count and ellipsis text all come from XML attributes, with defaults filled in by
     * initAttributes.
     */
    private int ellipsisColor;
    private int truncateLine;
    private String ellipsisContent;
    private ForegroundColorSpan ellipsisSpan;
    private CharSequence originalText;
    private boolean expanded = false;

    public InsightExpandableTextView(Context context) {
        super(context);
        initAttributes(context,null);
    }

    public InsightExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
    }

    public InsightExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs){
        // Line limiting is done by cutting the text in onMeasure, so the platform line cap is
        // lifted to avoid a second, conflicting limit.
        setMaxLines(Integer.MAX_VALUE);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R2.styleable.it_ui_expandable_textview, 0, 0);
        try {
            ellipsisColor = ta.getColor(R2.styleable.it_ui_expandable_textview_ellipsisColor, ContextCompat.getColor(getContext(), R2.color.it_ui_app_primary_red));
            ellipsisContent = ta.getString(R2.styleable.it_ui_expandable_textview_ellipsisContent);
            // Falls back to three dots when the attribute is absent, since onMeasure uses this
            // string's length.
            if (ellipsisContent == null) ellipsisContent = "...";
            // Defaults to three visible lines when the attribute is not set.
            truncateLine = ta.getInt(R2.styleable.it_ui_expandable_textview_truncateLine, 3);
        } finally {
            ta.recycle();
        }
        ellipsisSpan = new ForegroundColorSpan(ellipsisColor);
        // Captures any text given in XML as the full text, so later truncation can always be
        // undone.
        originalText = getText();
        setText(originalText);
        // Taps flip between collapsed and expanded; requestLayout makes onMeasure run again and
        // rebuild the shown text.
        super.setOnClickListener(v -> {
            expanded = !expanded;
            requestLayout();
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (expanded) {
            // When expanding, the full text is restored only if the shown text differs, ignoring
            // case. The view is then measured again so its height fits the full text.
            if (!getText().toString().equalsIgnoreCase(originalText.toString())) {
                setText(originalText);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            if (getLayout() != null && getLayout().getLineCount() > truncateLine) {
                // Finds where the last allowed line ends and steps back by the ellipsis length.
                // For example, with 3 lines and line index 2 ending at 120, a three-character
                // ellipsis gives position 117.
                int position = getLayout().getLineVisibleEnd(truncateLine - 1) - ellipsisContent.length();
                // Skips truncation when the cut point would be negative or past the end, which can
                // happen with very short lines or a long ellipsis.
                if(getText().length()>position && position>=0) {
                    // Keeps characters 0 to position and appends the ellipsis; in the example, 117
                    // characters plus "..." colored from 117 to 120.
                    SpannableString newText = new SpannableString(getText().subSequence(0, position) + ellipsisContent);
                    newText.setSpan(ellipsisSpan, position, position+ellipsisContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(newText);
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

    /**
     * Use this instead of setText to change content, so onMeasure keeps the new text as the source
     * for truncating and expanding.
     */
    public void setOriginalText(CharSequence text) {
        originalText = text;
        setText(originalText);
    }
}
