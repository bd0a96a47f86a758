/*
 * Builds and shows a full-screen, title-less dialog. Its visible part is a panel inside a
 * transparent root view, with an optional title, a message or custom view, and up to three
 * buttons. Builder collects the texts, listeners and options; create() then inflates the layout,
 * fills the panel and wires each button before passing the root and panel views to the private
 * constructor. show() stretches the window over the whole screen and applies the chosen status bar
 * mode, so the root view covers everything and touches beside the panel reach it. Outside touches
 * and back presses are handled by onTouch and onBackPressed.
 */
package co.welvotro.timer2.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;

import co.welvotro.android.InsightApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.OnBackPressedListener;
import unnamed.R;

public final class InsightDialog extends Dialog implements View.OnTouchListener {
    private final String className = getClass().getName();
    private final StatusBarVisibility statusBarVisibility;
    private final OnBackPressedListener backListener;
    /**
     * Views checked by dispatchTouchEvent; a touch inside any of them skips
     * AppUtils.handleOutsideTouch for that event.
     */
    private final List<View> touchableViews = new ArrayList<>();
    /**
     * Set only through setCanceledOnTouchOutside; enableTouchDismiss leaves it false, which makes
     * onTouch check the panel bounds instead of dismissing on any touch.
     */
    private boolean canceledOnTouchOutside;
    /**
     * panelView is the visible card; contentView is the full-screen root that holds it and
     * receives the outside-touch listener.
     */
    private View panelView;
    private View contentView;
    /**
     * Assigned by Builder.create for each button it adds; a button that was never configured
     * leaves its field null.
     */
    Button positiveButton;
    Button negativeButton;
    Button neutralButton;

    private InsightDialog(Context context, View contentView, View panelView, StatusBarVisibility statusBarVisibility
            , OnBackPressedListener backListener) {
        super(context);
        this.statusBarVisibility = statusBarVisibility;
        this.contentView =
                contentView;
        this.panelView =
                panelView;
        this.backListener = backListener;
    }

    /**
     * Each event is tested against the touchable views and passed to AppUtils.handleOutsideTouch
     * when it falls outside all of them, and in every case the normal dispatch still runs
     * afterwards.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        for (View v : touchableViews) {
            if (AppUtils.isTouchInside(ev, v)) {
                consumed = true;
                break;
            }
        }
        if (!consumed) {
            AppUtils.handleOutsideTouch(getWindow());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate and setContentView, because window features can't
        // be requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }

    @Override
    public final void setCanceledOnTouchOutside(boolean cancel) {
        // The flag is stored first because onTouch reads it on every event to choose between
        // dismissing at once and checking the panel bounds.
        canceledOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
        if (cancel) {
            contentView.setOnTouchListener(this);
        }
        else {
            contentView.setOnTouchListener(null);
        }
    }

    /** Dismisses the dialog when the area outside the panel is touched */
    public final void enableTouchDismiss() {
        // This only attaches the listener and leaves canceledOnTouchOutside unchanged, so with the
        // flag false the dialog closes only on a release outside the panel.
        contentView.setOnTouchListener(this);
    }

    @Override
    public final void show() {
        // Attributes are set after super.show(), once the window is showing, so the transparent
        // root view is stretched across the whole screen.
        super.show();

        /* Make the dialog fill the screen */
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        switch (statusBarVisibility) {
            case NORMAL:
                break;
            case TRANSPARENT:
                // Below API 19, TRANSPARENT ends up with the same window as NORMAL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                break;
            case HIDDEN:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }

        /* Transparent window background */
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public final void onBackPressed() {
        // A listener that returns true consumes the press and keeps the dialog open; with no
        // listener, or when it returns false, Dialog's default handling runs.
        if (backListener == null || !backListener.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public enum StatusBarVisibility {
        /** Leaves the status bar as it is. */
        NORMAL,
        /** Makes the status bar translucent (API 19 and up). */
        TRANSPARENT,
        /** Hides the status bar completely. */
        HIDDEN
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // With the flag set, any touch on the root view dismisses at once, including the first
        // down event.
        if (canceledOnTouchOutside) {
            dismiss();
            return true;
        }
        // Returning true for other actions such as ACTION_DOWN keeps the gesture coming to this
        // listener, so its ACTION_UP or ACTION_CANCEL arrives later.
        if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
            return true;
        }
        // Example: a release at a screen corner, outside the panel but inside the full-screen
        // root, dismisses; a release over the panel doesn't, and the panel usually takes those
        // touches itself.
        if (!AppUtils.isTouchInside(event, panelView) && AppUtils.isTouchInside(event, contentView)) {
            dismiss();
        }
        return true;
    }

    /**
     * The public fields can be set directly; create() reads all fields at the moment it is called,
     * so later changes don't reach a dialog already created.
     */
    public static final class Builder {
        public View customView;
        public int customViewResId;
        public boolean cancelOnTouchOutside;
        DialogInterface.OnClickListener negativeListener;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener neutralListener;
        private Context context;
        public CharSequence title;
        public CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        /**
         * TRANSPARENT is the default status bar mode; a backgroundResId of 0 keeps the panel
         * background from the layout.
         */
        private StatusBarVisibility statusBarVisibility = StatusBarVisibility.TRANSPARENT;
        private int backgroundResId;
        private OnBackPressedListener backListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The string resource is resolved through InsightApplication.instance rather than through
         * the builder's context.
         */
        public Builder setMessage(@StringRes int msgId) {
            return setMessage(InsightApplication.instance.getString(msgId));
        }

        public Builder setMessage(CharSequence msg) {
            message = msg;
            // Setting a message clears any custom view, because create() shows at most one of them
            // and gives the message priority.
            customView = null;
            customViewResId = 0;
            return this;
        }

        public Builder setNegativeButton(@StringRes int stringId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(InsightApplication.instance.getString(stringId), listener);
        }

        private Builder setNegativeButton(String txt, DialogInterface.OnClickListener listener) {
            negativeText = txt;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int stringId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(InsightApplication.instance.getString(stringId), listener);
        }

        private Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * Same as create() followed by show(); the dialog is returned so callers can dismiss it or
         * reach its buttons.
         */
        public InsightDialog show() {
            InsightDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public InsightDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(R.layout.dialog_alert, null);
            ViewGroup panel = (ViewGroup) contentView.findViewById(R.id.dialog_alert_panel);
            // The whole inflated layout becomes the root view, and the panel becomes the area that
            // counts as inside for touch dismissal.
            InsightDialog dialog = new InsightDialog(context, contentView, panel, statusBarVisibility, backListener);

            // The panel is made clickable so it consumes its own touches and they never reach the
            // root view's dismiss listener.
            panel.setClickable(true);
            if (backgroundResId != 0) {
                panel.setBackgroundResource(backgroundResId);
            }

            //get references to the containers
            ViewGroup content = (ViewGroup) contentView.findViewById(R.id.content);
            ViewGroup buttonBar = (ViewGroup) contentView.findViewById(R.id.buttonBar);

            //add the title, the message or custom view, and the buttons
            if (title != null) {
                TextView titleText = (TextView) inflater.inflate(R.layout.dialog_alert_title, panel, false);
                // Index 0 places the title above everything else inside the panel.
                panel.addView(titleText, 0);
                titleText.setText(title);
            }
            if (message != null) {
                // Precedence is message, then customView, then customViewResId; for example, with
                // both a message and customViewResId set, only the message is shown.
                TextView messageText = (TextView) inflater.inflate(R.layout.dialog_alert_message, content, false);
                content.addView(messageText, 0);
                messageText.setText(message);
            }
            else if (customView != null) {
                content.addView(customView, 0);
            }
            else if (customViewResId != 0) {
                content.addView(inflater.inflate(customViewResId, content, false), 0);
            }
            // A button is added when either its text or its listener is set; buttons are appended
            // in the order negative, neutral, positive within buttonBar.
            if (negativeText != null || negativeListener != null) {
                final Button negativeBtn = (Button) inflater.inflate(R.layout.dialog_alert_button, buttonBar, false);
                buttonBar.addView(negativeBtn);
                negativeBtn.setText(negativeText);
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A listener receives the dialog and BUTTON_NEGATIVE and has to dismiss
                        // the dialog itself if that is wanted; without a listener the click just
                        // dismisses.
                        if (negativeListener != null) negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        else dialog.dismiss();
                    }
                });
                // The corner shape depends on which other buttons exist: a lone button gets all
                // bottom corners, otherwise this button is the leftmost.
                if (positiveText == null && positiveListener == null && neutralText == null && neutralListener == null) {
                    //this is the only button, round all edges
                    negativeBtn.setBackgroundResource(R.drawable.dialog_bg_button_bottom);
                }
                else {
                    //we may have two buttons shown horizontally, so round bottom left corner only
                    negativeBtn.setBackgroundResource(R.drawable.dialog_bg_button_bottom_left);
                }
                dialog.negativeButton = negativeBtn;
            }
            if (neutralText != null || neutralListener != null) {
                final Button neutralButton = (Button) inflater.inflate(R.layout.dialog_alert_button, buttonBar, false);
                buttonBar.addView(neutralButton);
                neutralButton.setText(neutralText);
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (neutralListener != null) neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        else dialog.dismiss();
                    }
                });
                // Example: with negative and positive both set, neutral sits between them; with
                // only positive set, neutral is leftmost; with only negative set, it is rightmost.
                if ((negativeText != null || negativeListener != null) && (positiveText != null || positiveListener != null)) {
                    //this is the middle button of three, round no edges
                    neutralButton.setBackgroundResource(R.drawable.dialog_bg_button);
                }
                else if (negativeText == null && negativeListener == null) {
                    if (positiveText == null && positiveListener == null) {
                        //this is the only button, round all edges
                        neutralButton.setBackgroundResource(R.drawable.dialog_bg_button_bottom);
                    }
                    else {
                        //this is the first button of two, round bottom left edge
                        neutralButton.setBackgroundResource(R.drawable.dialog_bg_button_bottom_left);
                    }
                }
                else {
                    //this is the rightmost button, round bottom right edge
                    neutralButton.setBackgroundResource(R.drawable.dialog_bg_button_bottom_right);
                }
                dialog.neutralButton = neutralButton;
            }
            if (positiveText != null || positiveListener != null) {
                final Button positiveBtn = (Button) inflater.inflate(R.layout.dialog_alert_button, buttonBar, false);
                buttonBar.addView(positiveBtn);
                positiveBtn.setText(positiveText);
                // Only the positive button is bold, and it keeps its current typeface family.
                positiveBtn.setTypeface(positiveBtn.getTypeface(), Typeface.BOLD);
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveListener != null) positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        else dialog.dismiss();
                    }
                });
                if (negativeText == null && negativeListener == null && neutralText == null && neutralListener == null) {
                    //it's the only button, round all edges
                    positiveBtn.setBackgroundResource(R.drawable.dialog_bg_button_bottom);
                }
                else {
                    //there are at least two buttons, round bottom right corner
                    positiveBtn.setBackgroundResource(R.drawable.dialog_bg_button_bottom_right);
                }
                dialog.positiveButton = positiveBtn;
            }
            // This calls enableTouchDismiss rather than setCanceledOnTouchOutside, so the dialog
            // closes on a release outside the panel rather than on any touch.
            if (cancelOnTouchOutside) dialog.enableTouchDismiss();
            return dialog;
        }

        /**
         * The resolved text is stored here; create() adds a title view only when title is
         * non-null.
         */
        public Builder setTitle(int titleRes) {
            title = InsightApplication.instance.getString(titleRes);
            return this;
        }
    }
}
