/*
 * Follow button that shows a title, an optional secondary line and a progress spinner over a
 * rounded background. Styling comes from XML attributes in readAttributes, which then builds the
 * child views. The setFollowed family repaints the background and colors for the followed state in
 * three visual schemes, and setLoading swaps the text for the spinner.
 */
package co.welvotro.android.ui.module.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.R2;
import unnamed.DimensionUtils;
import androidx.core.content.ContextCompat;

public class InsightFollowButton extends FrameLayout {
    private int backgroundRadius;
    private int textColor;
    private int progressTint;
    private float textSize;
    private float secondaryTextSize;
    private int textFont;
    private String text;
    private boolean textCaps;
    private TextView titleTextView;
    private TextView secondaryTextView;
    private ProgressBar progressBar;
    private boolean followed = false;

    public InsightFollowButton(Context context) {
        super(context);
        // Sets defaults before readAttributes runs; readAttributes then overwrites each of these
        // fields with the attribute value or its own default.
        textCaps = true;
        progressTint = Color.WHITE;
        text = "";
        textColor = Color.BLACK;
        readAttributes(context, null);
    }

    public InsightFollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        textCaps = true;
        progressTint = Color.WHITE;
        text = "";
        textColor = Color.BLACK;
        readAttributes(context, attrs);
    }

    public InsightFollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textCaps = true;
        progressTint = Color.WHITE;
        text = "";
        textColor = Color.BLACK;
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R2.styleable.it_ui_insightFollowButton, 0, 0);
        try {
            // Corner radius defaults to 4 dp and both text sizes to 12 dp, all converted to
            // pixels.
            backgroundRadius = array.getDimensionPixelSize(R2.styleable.it_ui_insightFollowButton_it_ui_background_radius, DimensionUtils.dpToPx(context, 4f));
            textSize = array.getDimensionPixelSize(R2.styleable.it_ui_insightFollowButton_it_ui_text_size, DimensionUtils.dpToPx(context, 12f));
            secondaryTextSize = array.getDimensionPixelSize(R2.styleable.it_ui_insightFollowButton_it_ui_secondary_text_size, DimensionUtils.dpToPx(context, 12f));
            textCaps = array.getBoolean(R2.styleable.it_ui_insightFollowButton_it_ui_text_cap, true);
            progressTint = array.getColor(R2.styleable.it_ui_insightFollowButton_it_ui_progressbar_tint, Color.WHITE);
            // Assigned straight from the attribute, so it becomes null when the attribute is
            // absent.
            this.text = array.getString(R2.styleable.it_ui_insightFollowButton_it_ui_text);
            // 0 selects the regular sans-serif face; any other value selects sans-serif-medium in
            // initViews.
            textFont = array.getInteger(R2.styleable.it_ui_insightFollowButton_it_ui_text_font, 0);
            textColor = array.getColor(R2.styleable.it_ui_insightFollowButton_it_ui_text_color, Color.BLACK);
        } finally {
            array.recycle();
        }
        // Views are built only here, so they exist once any constructor returns.
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R2.layout.it_ui_button_follow, this);
        titleTextView = (TextView) findViewById(R2.id.it_ui_primary_textview);
        // Sizes are already in pixels, so they are applied with the pixel unit to avoid a second
        // scale.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleTextView.setTypeface(Typeface.create(textFont == 0 ? "sans-serif" : "sans-serif-medium", Typeface.NORMAL));
        titleTextView.setAllCaps(textCaps);
        titleTextView.setText(text);
        titleTextView.setTextColor(textColor);

        secondaryTextView = (TextView) findViewById(R2.id.it_ui_secondary_textview);
        secondaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryTextSize);
        secondaryTextView.setTypeface(Typeface.create(textFont == 0 ? "sans-serif" : "sans-serif-medium", Typeface.NORMAL));
        secondaryTextView.setAllCaps(textCaps);
        // Clears the secondary line, which also hides it until non-empty text is set.
        setSecondaryText(null);

        progressBar = (ProgressBar) findViewById(R2.id.it_ui_progressbar);
        DimensionUtils.tintProgressBar(progressTint, progressBar);
    }

    /**
     * Guarded against calls made before the child views exist.
     */
    public void setText(String text) {
        if (titleTextView != null) {
            titleTextView.setText(text);
        }
    }

    public void setSecondaryText(String secondaryText) {
        if (secondaryTextView != null) {
            secondaryTextView.setText(secondaryText);
            // Visibility follows the text actually set: empty or null hides the line, anything
            // else shows it.
            secondaryTextView.setVisibility(TextUtils.isEmpty(secondaryTextView.getText()) ? GONE : VISIBLE);
        }

    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getSecondaryTextView() {
        return secondaryTextView;
    }

    /**
     * Followed uses the disabled-follow background with a dark gray spinner; not followed uses the
     * primary red background with a white spinner. Like the other two variants, it needs initViews
     * to have run, since titleTextView is used without a check.
     */
    public void setFollowed(boolean followed) {
        this.followed = followed;
        if (this.followed) {
            setBackground(DimensionUtils.roundedBackground(ContextCompat.getColor(getContext(), R2.color.it_ui_app_disabled_follow_button), backgroundRadius));
            titleTextView.setTextColor(ContextCompat.getColorStateList(getContext(), R2.color.it_ui_color_text_follow_button_followed));
            DimensionUtils.tintProgressBar(Color.DKGRAY, progressBar);
        } else {
            setBackground(DimensionUtils.roundedBackground(ContextCompat.getColor(getContext(), R2.color.it_ui_app_primary_red), backgroundRadius));
            titleTextView.setTextColor(ContextCompat.getColorStateList(getContext(), R2.color.it_ui_color_text_follow_button_unfollowed));
            DimensionUtils.tintProgressBar(Color.WHITE, progressBar);
        }
    }

    /**
     * Course scheme: both states share one background color and a dark gray spinner; only the
     * title color changes, with primary blue when not followed.
     */
    public void setFollowedFromCourses(boolean followed) {
        this.followed = followed;
        if (this.followed) {
            setBackground(DimensionUtils.roundedBackground(ContextCompat.getColor(getContext(), R2.color.it_ui_color_text_follow_button_unfollowed), backgroundRadius));
            titleTextView.setTextColor(ContextCompat.getColorStateList(getContext(), R2.color.it_ui_color_text_follow_button_followed));
            DimensionUtils.tintProgressBar(Color.DKGRAY, progressBar);
        } else {
            setBackground(DimensionUtils.roundedBackground(ContextCompat.getColor(getContext(), R2.color.it_ui_color_text_follow_button_unfollowed), backgroundRadius));
            titleTextView.setTextColor(ContextCompat.getColorStateList(getContext(), R2.color.it_ui_app_primary_blue));
            DimensionUtils.tintProgressBar(Color.DKGRAY, progressBar);
        }
    }

    /**
     * Publisher-profile scheme with its own background and text colors; the spinner is dark gray
     * when followed and white otherwise.
     */
    public void setFollowFromPublisherProfile(boolean followed) {
        this.followed = followed;
        if (this.followed) {
            setBackground(DimensionUtils.roundedBackground(ContextCompat.getColor(getContext(), R2.color.publisher_following_button_bg), backgroundRadius));
            titleTextView.setTextColor(ContextCompat.getColorStateList(getContext(), R2.color.publisher_following_button_text));
            DimensionUtils.tintProgressBar(Color.DKGRAY, progressBar);
        } else {
            setBackground(DimensionUtils.roundedBackground(ContextCompat.getColor(getContext(), R2.color.publisher_follow_button_bg), backgroundRadius));
            titleTextView.setTextColor(ContextCompat.getColorStateList(getContext(), R2.color.it_ui_color_text_follow_button_unfollowed));
            DimensionUtils.tintProgressBar(Color.WHITE, progressBar);
        }
    }

    /**
     * Loading hides the title and shows the spinner. The secondary line is touched only when it
     * has text, so an empty one stays hidden after loading ends.
     */
    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        titleTextView.setVisibility(loading ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(secondaryTextView.getText()))
            secondaryTextView.setVisibility(loading ? GONE : VISIBLE);
    }
}
