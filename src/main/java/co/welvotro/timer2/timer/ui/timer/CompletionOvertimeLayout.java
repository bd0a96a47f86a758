/*
 * Another BackgroundTransitionLayout of tappable items. Each item the base class requests is
 * inflated from a layout and sends its clicks to selectView. Each state view's image is wrapped in
 * a CrossFadeDrawable so the base class can fade it as the selection changes.
 */
package co.welvotro.timer2.timer.ui.timer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import co.welvotro.timer2.utils.BackgroundTransitionLayout;

import unnamed.CrossFadeDrawable;

public class CompletionOvertimeLayout extends BackgroundTransitionLayout implements View.OnClickListener {

    public CompletionOvertimeLayout(Context context) {
        super(context);
    }

    public CompletionOvertimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompletionOvertimeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CompletionOvertimeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override public final View createItemView(int index) {
        View view = getLayoutInflater().inflate(2131558492, this, false);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        selectView(view);
    }

    /**
     * The cast requires every state view to be an ImageView; putting the wrapper back on the view
     * makes the returned drawable the one that is drawn.
     */
    @Override
    public final CrossFadeDrawable getStateDrawable(View stateView) {
        ImageView imageView = (ImageView) stateView;
        CrossFadeDrawable stateDrawable = CrossFadeDrawable.wrap(imageView.getDrawable());
        imageView.setImageDrawable(stateDrawable);
        return stateDrawable;
    }
}
