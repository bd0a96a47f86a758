/*
 * Builds and shows a full-window dialog whose content comes from an inflated card layout rather
 * than the platform dialog frame. The nested Builder collects a title, a message and up to three
 * buttons. Its create() inflates the card, adds the views, wires each button to its listener or to
 * dismiss, and picks corner backgrounds based on which buttons exist. The dialog itself only sets
 * the content view in onCreate; in show() it stretches the window to full size, applies the chosen
 * status bar mode and clears the window background. Tapping outside the card dismisses only when
 * the builder's cancelable flag is true.
 */
package co.welvotro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import co.welvotro.android.InsightApplication;

import co.welvotro.android.analytics.mparticle.MParticleLogger;

public final class InsightDialog extends Dialog {
    public MParticleLogger insightHelper;
    private final String tag = this.getClass().getName();
    private final StatusBarVisibility statusBarVisibility;
    /**
     * Set by Builder.create() only for the buttons that were configured, so each may stay null.
     */
    private Button positiveButton, neutralButton, negativeButton;
    /**
     * The inflated root layout; it is the whole window content and, when outside taps cancel, also
     * the click target that dismisses.
     */
    private View contentView;

    public enum StatusBarVisibility {NORMAL, TRANSPARENT, HIDDEN}

    /**
     * Private, so instances come only from Builder.create(), which passes the already populated
     * layout.
     */
    private InsightDialog(Context context, View view, StatusBarVisibility statusBarVisibility) {
        super(context);
        this.statusBarVisibility = statusBarVisibility;
        this.contentView = view;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature has to be dropped before setContentView, since window features can no
        // longer be requested once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(this.contentView);

        // Injection runs after the content is set, through the application's legacy component.
        InsightApplication.Companion.getComponentLegacy().inject(this);
    }

    @Override
    public final void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);

        // Because show() makes the root fill the window, a click on the root means a tap outside
        // the card. The card is made clickable in create(), so taps on it are consumed there and
        // never reach this listener.
        if (cancel) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // With the listener cleared, taps around the card do nothing when cancelling is off.
            contentView.setOnClickListener(null);
        }
    }

    @Override
    public final void show() {
        // Window attributes are replaced after super.show(), once the window exists; the new
        // LayoutParams use MATCH_PARENT width and height so the root covers the full screen.
        super.show();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(layoutParams);

        // NORMAL matches no case and leaves the status bar as it is.
        switch (statusBarVisibility) {
            case TRANSPARENT:
                // The translucent status flag exists only from KitKat, so older devices keep a
                // normal status bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                break;
            case HIDDEN:
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }

        // A transparent window background removes the default dialog frame, so only the inflated
        // card is visible.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    public static final class Builder {
        private Context context;
        /**
         * Defaults to false, so a built dialog can't be cancelled by back or outside taps unless
         * this is set.
         */
        public boolean cancelable;
        public StatusBarVisibility statusBarVisibility = StatusBarVisibility.NORMAL;

        // Nullable attributes (null if not used)
        private String title, message;
        private String positiveText, neutralText, negativeText;
        DialogInterface.OnClickListener positiveListener, neutralListener, negativeListener;
        private View customView;
        /**
         * Zero means unset: create() applies backgroundResId only when nonzero, and inflates
         * layoutResId only when no message or custom view is set.
         */
        private int layoutResId, backgroundResId;

        public Builder(Context context) {
            this.context = context;
        }

        // MARK: - Setters: resources

        public final Builder setTitle(int resTitle) {
            // The string is resolved at call time with the builder's context.
            this.title = context.getString(resTitle);
            return this;
        }

        public final Builder setMessage(int resMessage) {
            return this.setMessage(context.getString(resMessage));
        }

        // MARK: - Setters

        public final Builder setMessage(String message) {
            // Clearing the layout and custom view leaves the message as the only content source;
            // create() also checks message first.
            this.message = message;
            this.layoutResId = 0;
            this.customView = null;
            return this;
        }

        // MARK: - Button setters

        public final Builder setPositiveButton(DialogInterface.OnClickListener onOkClickedListener) {
            // Uses the shared OK string as the label.
            return this.setPositiveButton(context.getString(R.string.insight_btn_ok), onOkClickedListener);
        }

        private Builder setPositiveButton(String text, DialogInterface.OnClickListener onOkClickedListener) {
            this.positiveText = text;
            this.positiveListener = onOkClickedListener;
            return this;
        }

        public final Builder setNeutralButton(int resText, DialogInterface.OnClickListener onClickListener) {
            return this.setNeutralButton(context.getString(resText), onClickListener);
        }

        private Builder setNeutralButton(String text, DialogInterface.OnClickListener onClickListener) {
            this.neutralText = text;
            this.neutralListener = onClickListener;
            return this;
        }

        // MARK: - Dialog instantiation

        public final InsightDialog create() {
            // Declared final so the click listeners below can capture it and hand it to the app's
            // listeners.
            final Dialog dialog;
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so no window sizing comes from here; show() sets the
            // window size instead.
            View dialogLayout = inflater.inflate(R.layout.component_dialog, null);

            dialog = new InsightDialog(context, dialogLayout, statusBarVisibility);

            // Handle default background color
            ViewGroup viewGroupContainer = dialogLayout.findViewById(R.id.dialog_card);
            // Making the card clickable lets it swallow taps, so the root's dismiss listener fires
            // only outside it.
            viewGroupContainer.setClickable(true);
            if (backgroundResId != 0) {
                viewGroupContainer.setBackgroundResource(this.backgroundResId);
            }

            // Handle content and custom view
            ViewGroup viewGroupContent = dialogLayout.findViewById(R.id.dialog_content);
            ViewGroup viewGroupButtons = dialogLayout.findViewById(R.id.dialog_buttons);
            if (title != null) {
                TextView textViewTitle = (TextView) inflater.inflate(R.layout.component_dialog_title, viewGroupContainer, false);
                // Index 0 puts the title above whatever the card layout already holds.
                viewGroupContainer.addView(textViewTitle, 0);
                textViewTitle.setText(title);
            }
            if (message != null) {
                TextView textViewMessage = (TextView) inflater.inflate(R.layout.component_dialog_message, viewGroupContent, false);
                // Content goes at index 0 of the content group, ahead of views the layout places
                // there. Only one of message, custom view or layout resource is used, checked in
                // that order.
                viewGroupContent.addView(textViewMessage, 0);
                textViewMessage.setText(message);
            } else if (customView != null) {
                viewGroupContent.addView(customView, 0);
            } else if (layoutResId != 0) {
                View customView = inflater.inflate(layoutResId, viewGroupContent, false);
                viewGroupContent.addView(customView, 0);
            }

            // A button is shown when either its text or its listener is set; with only a listener
            // the label is null.
            if (positiveText != null || positiveListener != null) {
                // App provided positive button and listener
                Button positiveButton = (Button) inflater.inflate(R.layout.component_dialog_button, viewGroupButtons, false);
                positiveButton.setId(R.id.dialog_btn_positive);
                viewGroupButtons.addView(positiveButton);
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // When a listener exists it receives the dialog and the button constant,
                        // and the dialog is not dismissed automatically, so the listener must
                        // dismiss it if wanted. Without a listener a tap just dismisses.
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });

                // Handle round corner
                if (neutralText != null || neutralListener != null || negativeText != null || negativeListener != null) {
                    // Positive is added first, so it takes the left background when any other
                    // button follows, and the single one when alone.
                    positiveButton.setBackgroundResource(R.drawable.insight_dialog_button_left);
                } else {
                    positiveButton.setBackgroundResource(R.drawable.insight_dialog_button_single);
                }

                ((InsightDialog) dialog).positiveButton = positiveButton;
            }

            if (negativeText != null || negativeListener != null) {
                // Developer provided negative button and listener
                Button negativeButton = (Button) inflater.inflate(R.layout.component_dialog_button, viewGroupButtons, false);
                negativeButton.setId(R.id.dialog_btn_negative);
                // Buttons are appended in the order positive, negative, neutral.
                viewGroupButtons.addView(negativeButton);
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });

                // Handle round corner
                if ((positiveText != null || positiveListener != null) && (neutralText != null || neutralListener != null)) {
                    // Negative is the middle one only when positive and neutral both exist, giving
                    // the center background. With positive only it is right, with neutral only
                    // left, and alone single; for example positive plus negative gives left then
                    // right.
                    negativeButton.setBackgroundResource(R.drawable.insight_dialog_button_center);
                } else if (positiveText != null || positiveListener != null) {
                    negativeButton.setBackgroundResource(R.drawable.insight_dialog_button_right);
                } else if (neutralText != null || neutralListener != null) {
                    negativeButton.setBackgroundResource(R.drawable.insight_dialog_button_left);
                } else {
                    negativeButton.setBackgroundResource(R.drawable.insight_dialog_button_single);
                }

                ((InsightDialog) dialog).negativeButton = negativeButton;
            }

            if (neutralText != null || neutralListener != null) {
                Button neutralButton = (Button) inflater.inflate(R.layout.component_dialog_button, viewGroupButtons, false);
                neutralButton.setId(R.id.dialog_btn_neutral);
                viewGroupButtons.addView(neutralButton);
                neutralButton.setText(neutralText);
                // Bold is applied on top of the typeface the button layout already sets.
                neutralButton.setTypeface(neutralButton.getTypeface(), Typeface.BOLD);
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (neutralListener != null) {
                            neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });

                // Handle round corner
                if (positiveText != null || positiveListener != null || negativeText != null || negativeListener != null) {
                    // Neutral is added last, so it takes the right background whenever any other
                    // button exists.
                    neutralButton.setBackgroundResource(R.drawable.insight_dialog_button_right);
                } else {
                    neutralButton.setBackgroundResource(R.drawable.insight_dialog_button_single);
                }

                ((InsightDialog) dialog).neutralButton = neutralButton;
            }

            // The same flag drives both outside-tap dismissal, through the overridden method, and
            // back-button cancelling.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            // The cast holds because dialog was constructed as an InsightDialog above.
            return (InsightDialog) dialog;
        }

        public final InsightDialog show() {
            // Builds a new dialog on every call, so repeated calls show separate dialogs.
            InsightDialog insightDialog = this.create();
            insightDialog.show();
            return insightDialog;
        }
    }
}
