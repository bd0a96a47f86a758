/*
 * Provides a collapsing header view. It inflates its own layout, moves any children declared
 * inside it into the menu area, and lets the back button call onBackPressed on the hosting
 * Activity found from its context. A left-aligned title and a centered title hold the same text,
 * and setScrollingOffset shrinks the height, the back button and the menu margin while
 * cross-fading between the two titles as content scrolls. showWarning shows a message bar that a
 * shared Handler hides again after three seconds; the Handler's pending work is dropped on each
 * new warning and when the view leaves the window.
 */
package co.welvotro.timer.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.R2;
import unnamed.TimeFormatter;

public class InsightToolbar extends RelativeLayout {
    private final String className = getClass().getName();

    private RelativeLayout toolbarRootLayout;
    private View backButton;
    private TextView titleView;
    private TextView centerTitleView;
    private TextView previousTitleView;
    private LinearLayout menuLayout;
    public RelativeLayout warningLayout;
    private ImageView warningIndicator;
    private TextView warningTextView;
    private Handler handler;

    /**
     * Null when the context does not lead to an Activity; the back button then only logs.
     */
    private Activity activity;

    private int screenWidth;

    public InsightToolbar(Context context) {
        super(context);
        init(context, null);
    }

    public InsightToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InsightToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public InsightToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Called from every constructor, so all view fields are set before any public method runs.
     * Attributes are null from the single-argument constructor, in which case both titles stay
     * empty and the colors take their default resources.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R2.layout.it_layout_insight_toolbar, this);
        handler = new Handler();
        toolbarRootLayout = (RelativeLayout) findViewById(R2.id.toolbar_root_layout);
        backButton = findViewById(R2.id.toolbar_back);
        previousTitleView = (TextView) findViewById(R2.id.tv_toolbar_previous_title);
        titleView = (TextView) findViewById(R2.id.tv_toolbar_title);
        centerTitleView = (TextView) findViewById(R2.id.tv_toolbar_title_center);
        menuLayout = (LinearLayout) findViewById(R2.id.ll_toolbar_menu);
        warningLayout = (RelativeLayout) findViewById(R2.id.rl_warning);
        warningTextView = (TextView) findViewById(R2.id.tv_warning);
        warningIndicator = (ImageView) findViewById(R2.id.iv_indicator);

        // The Activity check is made on what TimeFormatter.unwrap returns, not on the context
        // itself.
        Context baseContext = TimeFormatter.unwrap(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        if (baseContext instanceof Activity) {
            activity = (Activity) baseContext;
        } else {
            Log.w(className, "This toolbar is not being used in Activity so it couldn't handle the back click!");
        }

        TypedArray a = getContext().obtainStyledAttributes(attrs, R2.styleable.InsightToolbar);
        try {
            // set Title
            setTitle(a.getString(R2.styleable.InsightToolbar_titleText));

            // set previous Title
            setPreviousTitle(a.getString(R2.styleable.InsightToolbar_previousTitleText));

            // set text color
            titleView.setTextColor(a.getColor(R2.styleable.InsightToolbar_toolbarTitleTextColor,
                    getResources().getColor(R2.color.new_toolbar_title_text_default)));
            centerTitleView.setTextColor(a.getColor(R2.styleable.InsightToolbar_toolbarTitleTextColor,
                    getResources().getColor(R2.color.new_toolbar_title_text_default)));
            previousTitleView.setTextColor(a.getColor(R2.styleable.InsightToolbar_toolbarPreviousTitleTextColor,
                    getResources().getColor(R2.color.new_toolbar_previous_title_text_default)));
        } finally {
            // A TypedArray must be recycled after use; the finally block does so even if reading
            // an attribute throws.
            a.recycle();
        }

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.onBackPressed();
                } else {
                    Log.w(className, "Couldn't handle the back click!");
                }
            }
        });
    }

    /**
     * Runs after XML children of this toolbar have been added next to the inflated root. Every
     * child except that root is moved, in declaration order, into menuLayout, so menu items can be
     * written directly inside the toolbar tag.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are collected first and moved afterwards, because removing them inside the
        // index loop would shift later children down and skip some.
        ArrayList<View> removedChildren = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != toolbarRootLayout) {
                removedChildren.add(child);
            }
        }

        if (removedChildren.size() > 0) {
            for (int i = 0; i < removedChildren.size(); i++) {
                View child = removedChildren.get(i);

                // move menu to menu layout
                removeView(child);
                menuLayout.addView(child);
            }
        }
    }

    public void setPreviousTitle(CharSequence title) {
        previousTitleView.setText(title);
    }

    public String getTitle() {
        if (titleView != null) {
            return String.valueOf(titleView.getText());
        }

        return null;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        centerTitleView.setText(title);
    }

    /**
     * Clearing the Handler first drops a pending hide from an earlier warning, so each call shows
     * its text for a full 3000 ms. The show step is posted, so the views are changed on the
     * Handler's thread even when showWarning is called from another.
     */
    public final void showWarning(final String text, final OnClickListener listener) {
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (!warningLayout.isShown()) {
                    warningLayout.setVisibility(View.VISIBLE);
                }
                warningTextView.setText(text);
                // The indicator appears only when there is a click listener; passing null also
                // clears any earlier listener.
                warningIndicator.setVisibility(listener == null ? View.GONE : View.VISIBLE);
                warningLayout.setOnClickListener(listener);
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                warningLayout.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Dropping pending work here keeps the show and hide runnables from touching the views after
     * the toolbar leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Only the absolute offset is used, so positive and negative offsets act alike. offset is the
     * scrolled fraction of the collapsible height. With a full height of 200 px and a minimum of
     * 100 px, an offset of -50 gives 0.5 and a height of 150 px, with both margins halfway between
     * their maxima and minima.
     */
    public void setScrollingOffset(int verticalOffset) {
        float toolbarHeightMax = getResources().getDimension(R2.dimen.new_toolbar_height);
        float toolbarHeightMin = getResources().getDimension(R2.dimen.new_toolbar_height_min);
        float toolbarBackButtonTopMarginMax = getResources().getDimension(R2.dimen.margin_top_toolbar_back_max);
        float toolbarBackButtonTopMarginMin = getResources().getDimension(R2.dimen.margin_top_toolbar_back_min);
        float menuLayoutBottomMarginMax = getResources().getDimension(R2.dimen.margin_bottom_toolbar_menu_max);
        float menuLayoutBottomMarginMin = getResources().getDimension(R2.dimen.margin_bottom_toolbar_menu_min);

        float offset = Math.abs(verticalOffset) / (toolbarHeightMax - toolbarHeightMin);

        ViewGroup.LayoutParams toolbarParam = getLayoutParams();
        // The height drops one pixel per pixel scrolled, starting from the full height. Params are
        // set only when they change: the app bar reports its offset during its own layout, and a
        // new layout request there would start another pass, frame after frame.
        int height = (int) (toolbarHeightMax - Math.abs(verticalOffset));
        if (toolbarParam.height != height) {
            toolbarParam.height = height;
            setLayoutParams(toolbarParam);
        }

        LayoutParams backButtonParam = (LayoutParams) backButton.getLayoutParams();
        int marginTop = (int) (toolbarBackButtonTopMarginMax - (toolbarBackButtonTopMarginMax - toolbarBackButtonTopMarginMin) * offset);
        // The percentage shrinks with the scrolled distance, with a floor of 35.
        int margin = 100 - Math.abs(verticalOffset);
        if (margin <= 35) {
            margin = 35;
        }
        // The percentage counts whole pixels scrolled: 20 px gives 80%, and on a 1080 px wide
        // screen a width of 1080 * 80 / 100 = 864 px.
        int width = screenWidth * margin / 100;
        if (backButtonParam.topMargin != marginTop || backButtonParam.width != width) {
            backButtonParam.topMargin = marginTop;
            backButtonParam.width = width;
            backButton.setLayoutParams(backButtonParam);
        }

        LayoutParams menuLayoutParam = (LayoutParams) menuLayout.getLayoutParams();
        int marginBottom = (int) (menuLayoutBottomMarginMax - (menuLayoutBottomMarginMax - menuLayoutBottomMarginMin) * offset);
        if (menuLayoutParam.bottomMargin != marginBottom) {
            menuLayoutParam.bottomMargin = marginBottom;
            menuLayout.setLayoutParams(menuLayoutParam);
        }

        // The titles cross-fade around the halfway point: the left title fades out over offset 0
        // to 0.5 and the centered one fades in over 0.5 to 1, so at 0.5 both are fully
        // transparent.
        titleView.setAlpha(1.0f - offset * 2);
        centerTitleView.setAlpha((offset - 0.5f) * 2);
    }

    /**
     * A null bundle or a missing previous-title key leaves the current previous title unchanged.
     */
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            String previousTitle = bundle.getString("intent_toolbar_previous_title");
            if (previousTitle != null) {
                setPreviousTitle(previousTitle);
            }
        }
    }
}
