/*
 * Caps a scroll view's height at 65% of its root view. onSizeChanged waits for a laid-out root,
 * stores the cap in presetHeight and requests a new layout; onMeasure then measures the view with
 * that cap.
 */
package co.welvotro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public class PresetScrollView extends ScrollView {
    private final String logTag = getClass().getName();

    public PresetScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PresetScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PresetScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    // Maximum height, set to 65% of the root view's height once the root view has been laid out.
    private int presetHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (getRootView() != null) {
            // A new listener is added on every size change. Each one removes itself after the
            // first layout in which the root has a nonzero height; for example, a 1920-pixel root
            // gives a cap of 1248.
            getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    View topView = getRootView();
                    if (topView != null && topView.getHeight() > 0) {
                        topView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        presetHeight = (int) (0.65f * getRootView().getHeight());
                        requestLayout();
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // presetHeight stays 0 until the first cap is stored, so the view measures at most 0
        // pixels high until then. The parent's height constraint is replaced by the cap.
        int height = presetHeight;

        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
    }
}
