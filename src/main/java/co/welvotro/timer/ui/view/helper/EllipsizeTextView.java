/*
 * Makes maxLines apply while measuring by briefly changing a hidden field of the StaticLayout that
 * DynamicLayout holds in a static field. onMeasure reads that instance through reflection, sets
 * its visible-line cap to this view's maxLines, lets the superclass measure, and then sets the cap
 * to Integer.MAX_VALUE. Any reflection failure is printed, and measuring goes on without the cap.
 */
package co.welvotro.timer.ui.view.helper;

import android.content.Context;
import android.text.DynamicLayout;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

import androidx.core.widget.TextViewCompat;

/**
 * Text view that limits the static layout shared by {@link DynamicLayout} to its max lines
 * while measuring, so that ellipsizing is applied.
 */
public class EllipsizeTextView extends AppCompatTextView {
    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context,AttributeSet attrs) {
        super(context,attrs);
    }
    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Field DynamicLayoutStaticField = null;
        StaticLayout staticLayout = null;
        Field maximumVisibleLineCount = null;
        try {

            DynamicLayoutStaticField = DynamicLayout.class.getDeclaredField("sStaticLayout");

            DynamicLayoutStaticField.setAccessible(true);
            // The field is static, so get ignores its object argument; when it holds null, nothing
            // below is changed.
            staticLayout = (StaticLayout) DynamicLayoutStaticField.get(DynamicLayout.class);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (staticLayout != null) {
            try {

                maximumVisibleLineCount = StaticLayout.class.getDeclaredField("mMaximumVisibleLineCount");
                maximumVisibleLineCount.setAccessible(true);
                // The instance lives in a static field, so any DynamicLayout that uses it before
                // the reset below sees this view's limit.
                maximumVisibleLineCount.setInt(staticLayout, TextViewCompat.getMaxLines(this));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (staticLayout != null && maximumVisibleLineCount != null) {
            try {
                // The reset writes Integer.MAX_VALUE, not a value read earlier, and runs only when
                // both fields were found.
                maximumVisibleLineCount.setInt(staticLayout, Integer.MAX_VALUE);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
