/*
 * A row of numbered count items built on BackgroundTransitionLayout. Each child from
 * createItemView shows its position plus one, and the exposed count is the selected position plus
 * one. Taps on an enabled picker select a position by fading the other children to 0.25 alpha and
 * then notify an OnCountSelectedListener, which has no argument. setCountQuietly applies the same
 * alphas at once, cancelling running animations, and calls no listener.
 */
package co.welvotro.timer2.timer.ui.configuration.bell_picker;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.welvotro.timer2.utils.BackgroundTransitionLayout;

import unnamed.R;

import unnamed.CrossFadeDrawable;

public class CountPicker extends BackgroundTransitionLayout implements View.OnClickListener {
    public interface OnCountSelectedListener {
        void onCountSelected();
    }

    private final String className = getClass().getName();
    /**
     * Holds a single listener, which each set replaces. With null, clicks still select but notify
     * nobody.
     */
    private OnCountSelectedListener mOnCountSelectedListener;

    public CountPicker(Context context) {
        super(context);
    }

    public CountPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CountPicker(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public CountPicker(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    public void setOnCountSelectedListener(OnCountSelectedListener countSelectedListener) {
        this.mOnCountSelectedListener = countSelectedListener;
    }

    public int getCount() {
        // Positions are 0-based and counts 1-based, so position 2 reports a count of 3.
        return super.getSelectedPosition() + 1;
    }

    public void setCount(int position) {
        // The change animates but calls no listener; only onClick notifies.
        selectPosition(position - 1);
    }

    public void setCountQuietly(int i) {
        setSelectedPosition(i - 1);
    }

    @Override
    public final View createItemView(int i) {
        int i2;
        if (isInEditMode()) {
            // Edit mode skips the theme lookup and uses the same layout as a light theme.
            i2 = 2131559069;
        } else {
            TypedValue typedValue = new TypedValue();
            if (!getContext().getTheme().resolveAttribute(R.attr.light, typedValue, true)) {
                throw new IllegalStateException("Must use a light or a dark theme! This means that your theme must have 'light' attribute set.");
            }
            if (typedValue.data != 0) {
                i2 = 2131559069;
            } else {
                i2 = 2131559068;
            }
        }
        View inflate = getLayoutInflater().inflate(i2, this, false);
        ((TextView) inflate.findViewById(R.id.text)).setText(String.valueOf(i + 1));
        // The tag holds the 0-based position that onClick reads back.
        inflate.setTag(Integer.valueOf(i));
        inflate.setOnClickListener(this);
        return inflate;
    }

    @Override
    public final boolean selectPosition(int position) {
        View childAt;
        boolean selectPosition = super.selectPosition(position);
        for (int i = 0; i < getChildCount(); i++) {
            childAt = getChildAt(i);
            // Child index is matched directly to position, so this assumes the children are in
            // position order.
            if (i == position) {
                childAt.animate().setDuration(getTransitionDuration()).alpha(1.0f);
            } else {
                childAt.animate().setDuration(getTransitionDuration()).alpha(0.25f);
            }
        }
        return selectPosition;
    }

    @Override
    public final void setSelectedPosition(int i) {
        super.setSelectedPosition(i);
        for (int i2 = 0; i2 < getChildCount(); i2++) {
            View childAt = getChildAt(i2);
            if (i2 == i) {
                // The running fade is cancelled before alpha is set directly, so a late animation
                // cannot overwrite the quiet selection.
                if (Build.VERSION.SDK_INT >= 14) {
                    childAt.animate().cancel();
                } else {
                    childAt.clearAnimation();
                }
                childAt.setAlpha(1.0f);
            } else {
                if (Build.VERSION.SDK_INT >= 14) {
                    childAt.animate().cancel();
                } else {
                    childAt.clearAnimation();
                }
                childAt.setAlpha(0.25f);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while the picker is disabled or when the tag is not an Integer.
        if (isEnabled() && (view.getTag() instanceof Integer)) {
            selectPosition(((Integer) view.getTag()).intValue());
            OnCountSelectedListener listener = this.mOnCountSelectedListener;
            if (listener != null) {
                getCount();
                listener.onCountSelected();
            }
        }
    }

    @Override
    public final CrossFadeDrawable getStateDrawable(View view) {
        ImageView imageView = (ImageView) view.findViewById(2131361886);
        if (imageView == null) {
            return null;
        }
        // The wrapper is put back into the ImageView so later state fades act on the drawable that
        // is shown. A view without that image gives null.
        CrossFadeDrawable drawable = CrossFadeDrawable.wrap(imageView.getDrawable());
        imageView.setImageDrawable(drawable);
        return drawable;
    }
}
