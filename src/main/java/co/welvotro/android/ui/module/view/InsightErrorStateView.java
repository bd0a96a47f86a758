/*
 * Error-state panel that inflates an image, a message and a retry button, then starts hidden.
 * Pressing the button forwards to an optional retry listener, so the owner decides what retrying
 * means and when to show the panel.
 */
package co.welvotro.android.ui.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.R2;

public class InsightErrorStateView extends FrameLayout {

    private ImageView errorImageView;
    private TextView errorTextView;
    private Button errorButton;
    private InsightErrorStateListener insightErrorStateListener;

    public InsightErrorStateListener getInsightErrorStateListener() {
        return insightErrorStateListener;
    }

    public void setInsightErrorStateListener(InsightErrorStateListener insightErrorStateListener) {
        this.insightErrorStateListener = insightErrorStateListener;
    }

    public InsightErrorStateView(Context context) {
        super(context);
        initView();
    }

    public InsightErrorStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    private void initView(){
        // Inflates with a null parent so the layout is built detached; it is attached to this
        // frame only by the addView call below.
        View convertView = inflate(getContext(), R2.layout.it_ui_layout_error_state,null);
        errorImageView = (ImageView) convertView.findViewById(R2.id.it_ui_iv_error_state_indicator_image_view);
        errorTextView = (TextView) convertView.findViewById(R2.id.it_ui_iv_error_state_indicator_text_view);
        errorButton = (Button) convertView.findViewById(R2.id.it_ui_iv_error_state_indicator_button);

        errorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, a button press does nothing rather than
                // failing.
                if(getInsightErrorStateListener()!=null)
                    getInsightErrorStateListener().onRetry();
            }
        });
        addView(convertView);
        // Starts hidden, so the owner must set the view visible to show the error.
        setVisibility(GONE);
    }
    /**
     * Callback the owner implements to restart whatever work failed when the retry button is
     * pressed.
     */
    public interface InsightErrorStateListener{
        void onRetry();
    }
}
