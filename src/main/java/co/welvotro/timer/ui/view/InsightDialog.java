/*
 * Builds and shows a custom dialog from one inflated layout. The nested Builder collects a title,
 * a message and up to three buttons. Its create() inflates the root layout, fills the title,
 * message and button areas, and hands the root and its main container to the private constructor.
 * The dialog sets the root as its content in onCreate and applies status bar flags and a
 * transparent window background in show(). In onTouch it decides whether a touch on the root
 * closes it. Back presses go first to an optional BackPressedHandler, and touches outside every
 * view in touchableViews hide the keyboard.
 */
package co.welvotro.timer.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import co.welvotro.android.InsightApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackPressedHandler;
import co.welvotro.android.analytics.mparticle.MParticleLogger;
import unnamed.R2;
import unnamed.TimeFormatter;
import unnamed.KeyboardUtils;

public final class InsightDialog extends Dialog implements View.OnTouchListener {
    private final String className = getClass().getName();

    /* cached views */
    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;

    /**
     * Chosen by the Builder, which defaults it to TRANSPARENT; it is read only in show().
     */
    private final StatusBarVisibility statusBarVisibility;
    /**
     * Root of the inflated layout: it becomes the window content in onCreate, and this dialog is
     * its touch listener.
     */
    private View contentView;
    private View excludedView;
    /**
     * Only setCanceledOnTouchOutside writes it; when true, onTouch closes the dialog on the first
     * touch that reaches the root, wherever it lands.
     */
    private boolean cancelOnTouchOutside;
    private final List<View> touchableViews = new ArrayList<>();
    private final BackPressedHandler backPressedHandler;

    public MParticleLogger dialogHelper;

    /**
     * Private so that dialogs come only from Builder.create(), which passes the inflated root as
     * contentView and its main container as excludedView.
     */
    private InsightDialog(Context hostingContext, View contentView, View excludedView,
                      StatusBarVisibility statusBarVisibility, BackPressedHandler backPressedHandler) {
        super(hostingContext);
        this.statusBarVisibility = statusBarVisibility;
        this.contentView = contentView;
        this.excludedView = excludedView;
        this.backPressedHandler = backPressedHandler;
    }

    /**
     * Runs for every touch before any view sees it. When TimeFormatter.isInside matches none of
     * touchableViews, the keyboard is hidden through KeyboardUtils and the focused view loses
     * focus. The event is always passed on to super, so this never consumes a touch.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        boolean eventInTouchables = false;
        for (View view : touchableViews) {
            if (TimeFormatter.isInside(ev, view)) {
                eventInTouchables = true;
                break;
            }
        }

        if (!eventInTouchables) {
            final Window focusedWindow = getWindow();
            KeyboardUtils.hideKeyboard(focusedWindow);
            final View focusedView = focusedWindow.getCurrentFocus();
            if (focusedView != null) {
                focusedView.clearFocus();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(1);

        super.onCreate(savedInstanceState);

        setContentView(contentView);

        dialogHelper = InsightApplication.appComponent.get(MParticleLogger.class);
    }

    /**
     * Keeps the flag for onTouch, forwards it to Dialog, and attaches or detaches this dialog as
     * the root's touch listener; with true, onTouch closes the dialog on any touch that reaches
     * the root.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        cancelOnTouchOutside = cancel;

        super.setCanceledOnTouchOutside(cancel);

        if (cancel) {
            contentView.setOnTouchListener(this);
        } else {
            contentView.setOnTouchListener(null);
        }
    }

    /**
     * Attaches the touch listener without setting cancelOnTouchOutside, so onTouch takes its
     * finger-up path and closes the dialog only when a touch ends on the root outside the main
     * container. The Builder uses this for its own cancelOnTouchOutside option.
     */
    public void enableTouchDismiss() {
        contentView.setOnTouchListener(this);
    }

    @Override
    public void show() {
        // Window flags are applied after the dialog is shown; NORMAL matches no case and leaves
        // the flags as they are.
        super.show();

        switch (statusBarVisibility) {
            case TRANSPARENT:
                // FLAG_TRANSLUCENT_STATUS exists from API 19, so on older versions TRANSPARENT
                // behaves like NORMAL.
                if (Build.VERSION.SDK_INT >= 19) {
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    );
                }
                break;
            case HIDDEN:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }

        // A color of 0 has alpha 0, so the window background is fully transparent and only the
        // layout's own backgrounds show.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public final void onBackPressed() {
        // A handler that returns true has consumed the press; with no handler or a false result,
        // Dialog's default runs, which closes the dialog only if it is cancelable.
        if (backPressedHandler == null || !backPressedHandler.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public enum StatusBarVisibility {
        /**
         * The status bar will follow the app's default behavior
         */
        NORMAL,
        /**
         * The status bar will be transparent (only for SDK >= 19)
         */
        TRANSPARENT,
        /**
         * The status bar will be hidden
         */
        HIDDEN
    }

    /**
     * Reached only for touches the root itself receives. With cancelOnTouchOutside false, a tap
     * whose finger lifts inside the main container is kept, while one that lifts on the
     * surrounding root calls dismiss(). Every branch returns true.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (cancelOnTouchOutside) {
            dismiss();
            return true;
        }

        // Returning true for ACTION_DOWN and moves consumes them, which lets the same gesture's
        // ACTION_UP or ACTION_CANCEL arrive here to be judged.
        if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
            return true;
        }

        if (TimeFormatter.isInside(event, excludedView)) {
            return true;
        }

        if (TimeFormatter.isInside(event, contentView)) {
            dismiss();
        }
        return true;
    }

    public final static class Builder {
        private Context context;
        public CharSequence message;
        private CharSequence title;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener neutralListener;
        DialogInterface.OnClickListener negativeListener;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        public View messageView;
        public int messageLayoutResId;
        private int backgroundResId;
        public boolean cancelOnTouchOutside;
        private BackPressedHandler backPressedHandler;
        public StatusBarVisibility statusBarVisibility;
        /** Whether back closes the dialog; the callers set it directly or with setCancelable. */
        public boolean cancelable;
        /** Whether the positive action destroys something: its button shows in red. */
        public boolean destructive;

        public Builder(Context context) {
            this.statusBarVisibility = StatusBarVisibility.TRANSPARENT;
            this.context = context;
        }

        public Builder setTitle(int resId) {
            title = context.getResources().getString(resId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getResources().getString(resId));
        }

        /**
         * Text takes precedence in create(), so the custom view and layout id are cleared to keep
         * one source. setMessage(null) therefore leaves the message area empty unless messageView
         * or messageLayoutResId is assigned afterwards.
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;

            messageLayoutResId = 0;
            messageView = null;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getResources().getString(resId), listener);
        }

        /**
         * create() adds a button when its text or its listener is non-null; a text with no
         * listener gives a button that only dismisses.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /** A positive button labelled OK. */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            return setPositiveButton(R2.string.insight_btn_ok, listener);
        }

        public Builder setNeutralButton(int resId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getResources().getString(resId), listener);
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
            return this;
        }

        /**
         * Passed to Dialog.setCancelable in create(). The field defaults to false, so without this
         * call, back presses that reach Dialog's default do not close the dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getResources().getString(resId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean cancel) {
            this.cancelOnTouchOutside = cancel;
            return this;
        }

        /**
         * Builds the view tree in the order title, message, buttons. Buttons are appended
         * positive, then negative, then neutral, and each button's background depends on which
         * others are present.
         */
        public InsightDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R2.layout.it_layout_insight_dialog, null);
            final ViewGroup dialogContainer = (ViewGroup) layout.findViewById(R2.id.main_container);
            final InsightDialog dialog = new InsightDialog(context, layout, dialogContainer, statusBarVisibility, backPressedHandler);

            // Being clickable, the main container consumes touches that start on it, so they do
            // not reach the root's touch listener in onTouch.
            dialogContainer.setClickable(true);
            if (backgroundResId != 0) {
                dialogContainer.setBackgroundResource(backgroundResId);
            }

            ViewGroup contentContainer = (ViewGroup) layout.findViewById(R2.id.message_container);
            ViewGroup buttonContainer = (ViewGroup) layout.findViewById(R2.id.button_container);

            /**
             * Layout
             *  - dialogContainer
             *    - title view
             *    - contentContainer
             *      - message
             *    - buttonContainer
             *      - button1
             *      - button2
             *      - button3
             */
            if (title != null) {
                TextView titleView = (TextView) inflater.inflate(R2.layout.it_layout_insight_dialog_title, dialogContainer, false);
                dialogContainer.addView(titleView, 0);
                titleView.setText(title);
            }

            // Exactly one message source is used: the text when set, else messageView, else
            // messageLayoutResId when non-zero, else nothing.
            if (message != null) {
                TextView messageView = (TextView) inflater.inflate(R2.layout.it_layout_insight_dialog_message, contentContainer, false);
                contentContainer.addView(messageView, 0);
                messageView.setText(message);
            } else {
                if (this.messageView != null) {
                    // A view can have only one parent, so the same messageView cannot be added by
                    // a second create() while it is still attached to the first dialog.
                    contentContainer.addView(this.messageView, 0);
                } else {
                    if (messageLayoutResId != 0) {
                        View messageView = inflater.inflate(messageLayoutResId, contentContainer, false);
                        contentContainer.addView(messageView, 0);
                    }
                }
            }

            if (positiveText != null || positiveListener != null) {
                final Button buttonPositive = (Button) inflater.inflate(R2.layout.it_layout_insight_dialog_button, buttonContainer, false);
                buttonContainer.addView(buttonPositive);
                buttonPositive.setText(positiveText);
                if (destructive) buttonPositive.setTextColor(android.graphics.Color.RED);
                // With a listener, the click is forwarded with BUTTON_POSITIVE and the dialog
                // stays open unless the listener dismisses it; without one, the click just
                // dismisses.
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });

                // The left background when a negative or neutral button follows, the single one
                // when it is the only button.
                if (negativeText != null || negativeListener != null || neutralText != null || neutralListener != null) {
                    buttonPositive.setBackgroundResource(R2.drawable.it_bg_insight_dialog_button_left);
                } else {
                    buttonPositive.setBackgroundResource(R2.drawable.it_bg_insight_dialog_button_single);
                }

                dialog.positiveButton = buttonPositive;
            }

            if (negativeText != null || negativeListener != null) {
                final Button buttonNegative = (Button) inflater.inflate(R2.layout.it_layout_insight_dialog_button, buttonContainer, false);
                buttonContainer.addView(buttonNegative);
                buttonNegative.setText(negativeText);
                buttonNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });

                // Shape follows position. Positive, negative and neutral together give left,
                // middle, right. After a positive button alone, the negative one is the right end;
                // before a neutral alone, it is the left end; alone, it is single.
                if ((positiveText != null || positiveListener != null) && (neutralText != null || neutralListener != null)) {
                    buttonNegative.setBackgroundResource(R2.drawable.it_bg_insight_dialog_button_middle);
                } else if (positiveText != null || positiveListener != null) {
                    buttonNegative.setBackgroundResource(R2.drawable.it_bg_insight_dialog_button_right);
                } else if (neutralText != null || neutralListener != null) {
                    buttonNegative.setBackgroundResource(R2.drawable.it_bg_insight_dialog_button_left);
                } else {
                    buttonNegative.setBackgroundResource(R2.drawable.it_bg_insight_dialog_button_single);
                }

                dialog.negativeButton = buttonNegative;
            }

            if (neutralText != null || neutralListener != null) {
                final Button buttonNeutral = (Button) inflater.inflate(R2.layout.it_layout_insight_dialog_button, buttonContainer, false);
                buttonContainer.addView(buttonNeutral);
                buttonNeutral.setText(neutralText);
                buttonNeutral.setTypeface(buttonNeutral.getTypeface(), Typeface.BOLD);
                buttonNeutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (neutralListener != null) {
                            neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });

                if (positiveText != null || positiveListener != null || negativeText != null || negativeListener != null) {
                    buttonNeutral.setBackgroundResource(R2.drawable.it_bg_insight_dialog_button_right);
                } else {
                    buttonNeutral.setBackgroundResource(R2.drawable.it_bg_insight_dialog_button_single);
                }

                dialog.neutralButton = buttonNeutral;
            }

            if (cancelOnTouchOutside) {
                dialog.enableTouchDismiss();
            }
            // Applied to the dialog itself, so back handling in onBackPressed sees the Builder's
            // choice.
            dialog.setCancelable(cancelable);

            return dialog;
        }

        public InsightDialog show() {
            return createAndShow();
        }

        public InsightDialog createAndShow() {
            InsightDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
