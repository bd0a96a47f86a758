/*
 * Lays out a toolbar as a RelativeLayout whose direct children are an inflated container plus an
 * optional back button, title and exit button, created from XML attributes or on demand. Children
 * added from outside, including those declared inside the toolbar in XML, are redirected into the
 * container. The toolbar's own parts go in through addChildSafely, which keeps the container as
 * the last child. The back and exit buttons call onBackPressed and finish on the hosting activity,
 * which is known only when the view's context is an Activity.
 */
package co.welvotro.timer2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.R;

/**
 * Custom toolbar with an optional title view and two optional buttons; a back button and an exit
 * button.
 */
public class InsightToolbar extends RelativeLayout implements View.OnClickListener {
    private final String className = getClass().getName();
    private ViewGroup container;
    private TextAnimator titleView;
    private View backButton, exitButton;
    private LayoutInflater inflater;
    public Activity activity;

    public InsightToolbar(Context context) {
        super(context);
        init(null);
    }

    public InsightToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public InsightToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public InsightToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflater = LayoutInflater.from(getContext());

        // Get a reference to the activity, if the context is an activity
        if (getContext() instanceof Activity) {
            // This stays null for contexts that aren't an Activity, and back or exit clicks then
            // only log a warning.
            activity = (Activity) getContext();
        }

        // Inflate & add the toolbar container
        container = (ViewGroup) inflater.inflate(R.layout.include_toolbar_container, this, false);
        // The container is added first: with a child count of 0 the clamped index is -1, which
        // appends, and every later part is inserted before it.
        addChildSafely(container, 1);

        // Check if we should show back/exit buttons
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.InsightToolbar);
        try {
            // Order matters here: the back button is placed first, then the title, then the exit
            // button, each positioned relative to the children already present.
            if (a.getBoolean(R.styleable.InsightToolbar_showBackButton, false)) {
                showBackButton();
            }
            setTitleQuietly(a.getString(R.styleable.InsightToolbar_title));
            if (a.getBoolean(R.styleable.InsightToolbar_showExitButton, false)) {
                showExitButton();
            }
        }
        finally {
            a.recycle();
        }
    }

    public final void showBackButton() {
        // Any previous back button is removed first, so repeated calls replace it instead of
        // stacking copies.
        detachFromParent(backButton);
        backButton = inflater.inflate(R.layout.include_toolbar_button_back, this, false);
        backButton.setOnClickListener(this);
        addChildSafely(backButton, 0);
    }

    public final void showExitButton() {
        detachFromParent(exitButton);
        exitButton = inflater.inflate(R.layout.include_toolbar_button_exit, this, false);
        exitButton.setOnClickListener(this);
        // An index of getChildCount() - 1 places the exit button just before the container, after
        // the back button and title.
        addChildSafely(exitButton, getChildCount() - 1);
    }

    private void addTitleView() {
        detachFromParent(titleView);
        titleView = (TextAnimator) inflater.inflate(R.layout.include_toolbar_title, this, false);
        // Example: with a back button and the container present, index 2 clamps to 1, giving back,
        // title, container; without a back button it clamps to 0.
        addChildSafely(titleView, 2);
    }

    /**
     * Sets the text at once, unlike setTitle, which fades it in; a null title is ignored and
     * doesn't clear the current one.
     */
    public void setTitleQuietly(CharSequence title) {
        if (title == null) {
            return;
        }
        if (titleView == null) {
            addTitleView();
        }
        titleView.setText(title);
    }

    public String getTitle() {
        // Returns null only while no title view has been created.
        return (titleView != null) ?  String.valueOf(titleView.getText()) : null;
    }

    public void setTitle(CharSequence title) {
        if (title == null) {
            return;
        }
        if (titleView == null) {
            addTitleView();
        }
        titleView.setTextAnimated(title);
    }

    /**
     * Creates the title view on the first call, so the returned view is never null.
     */
    public TextView getTitleView() {
        if (titleView == null) {
            addTitleView();
        }
        return titleView;
    }

    public View getBackButton() {
        return backButton;
    }

    public View getExitButton() {
        return exitButton;
    }

    // Removes the standard addView() capabilities of ViewGroup
    // Children are added to the toolbar container instead
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        container.addView(child, index, params);
    }

    @Override
    public void onClick(View v) {
        // Any other id throws, since only the back and exit buttons are given this class as their
        // click listener.
        switch (v.getId()) {
            case R.id.toolbar_button_back:
                if (activity != null) {
                    activity.onBackPressed();
                }
                else Log.w(className, "Couldn't handle the back click!");
                break;
            case R.id.toolbar_button_exit:
                if (activity != null) {
                    activity.finish();
                }
                else Log.w(className, "Couldn't handle the exit click!");
                break;
            default:
                throw new IllegalArgumentException("Unexpected view clicked: " + v);
        }
    }

    private void addChildSafely(View child, int index) {
        if (child == null) return;
        // The index is capped at the last slot so nothing is ever added after the container; with
        // no children the cap is -1, which ViewGroup treats as append. The child keeps the layout
        // params it got when inflated.
        super.addView(child, Math.min(index, getChildCount() - 1), child.getLayoutParams());
    }

    private static void detachFromParent(View child) {
        if (child != null && child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
    }
}
