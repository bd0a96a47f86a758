/*
 * Inflates its own layout, holding a title and an AdaptingViewSwitcher with back, exit, cancel and
 * save controls, and turns clicks on those four controls into Action values for one listener. Each
 * constructor inflates and wires the views through readAttributes, and styled attributes give the
 * title text and the exit control's visibility. reset moves the switcher to its second child with
 * an animation.
 */
package co.welvotro.timer2.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.R;

public class ConfigurationToolbar extends RelativeLayout implements View.OnClickListener {
    public AdaptingViewSwitcher switcher;
    public TextAnimator titleView;
    private View backView, exitView;
    private TextView cancelView, saveView;
    private OnToolbarActionListener actionListener;

    public ConfigurationToolbar(Context context) {
        super(context);
        readAttributes(null);
    }

    public ConfigurationToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ConfigurationToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public ConfigurationToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // configuration toolbar inflation
        LayoutInflater.from(getContext()).inflate(R.layout.configuration_toolbar, this, true);
        // The layout was inflated into this view just above, so these lookups find its children;
        // the four controls are searched inside the switcher.
        switcher = (AdaptingViewSwitcher) findViewById(R.id.configuration_toolbar_switcher);
        backView = switcher.findViewById(R.id.to_alarms_button);
        exitView = switcher.findViewById(R.id.exit_configurator_button);
        cancelView = (TextView) switcher.findViewById(R.id.alarm_configuration_cancel_timer);
        saveView = (TextView) switcher.findViewById(R.id.alarm_configuration_save_timer);
        titleView = (TextAnimator) findViewById(R.id.configuration_toolbar_title);

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ConfigurationToolbar);
        try {
            titleView.setText(a.getString(1));
            // The exit control is set to GONE unless the attribute asks for it, so by default it
            // takes no space.
            final boolean showExit = a.getBoolean(0, false);
            exitView.setVisibility(showExit ? View.VISIBLE : View.GONE);
        } finally {
            a.recycle();
        }

        // This view handles clicks for all four controls itself and dispatches them in onClick.
        exitView.setOnClickListener(this);
        backView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    /**
     * Calls setFirstVisible with showFirst false and immediate false, so nothing happens when the
     * second child is already shown.
     */
    public final void reset() {
        // animated switch to the second child of the switcher
        switcher.setFirstVisible(false, false);
    }

    public void setOnToolbarActionListener(final OnToolbarActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, clicks are dropped before the id is checked, so even an unknown view
        // does not throw.
        if (actionListener == null)
            return;
        switch (view.getId()) {
            case R.id.alarm_configuration_cancel_timer:
                actionListener.onAction(Action.CANCEL);
                return;
            case R.id.alarm_configuration_save_timer:
                actionListener.onAction(Action.SAVE);

                return;
            case R.id.to_alarms_button:
                actionListener.onAction(Action.BACK);
                return;
            case R.id.exit_configurator_button:
                actionListener.onAction(Action.EXIT);
                return;
        }
        // Only the four wired ids return above; a click from any other view this listener is
        // attached to reaches this exception.
        throw new IllegalStateException("Unexpected view click received! Clicked: "+view);
    }

    public enum Action {
        BACK, CANCEL, SAVE, EXIT
    }

    public interface OnToolbarActionListener {
        void onAction(Action action);
    }
}
