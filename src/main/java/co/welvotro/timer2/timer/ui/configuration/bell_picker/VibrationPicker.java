/*
 * Shows a two-item picker in which item 0 means no vibration and item 1 means vibrate, built on
 * BackgroundTransitionLayout. createItemView builds each item and tags it with its position. A
 * click passes that position to selectPosition, which fades the other item to 0.4 alpha and the
 * chosen one to full, then tells the listener. setVibrate goes through setSelectedPosition
 * instead, which sets the same alphas at once without animation or a listener call. populate reads
 * the choice back as a boolean.
 */
package co.welvotro.timer2.timer.ui.configuration.bell_picker;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import co.welvotro.timer2.utils.BackgroundTransitionLayout;

import unnamed.CrossFadeDrawable;
import unnamed.R;

public class VibrationPicker extends BackgroundTransitionLayout implements View.OnClickListener {

    /**
     * May be null. It is only called after a click; setVibrate never notifies it.
     */
    private VibrationSelectedListener vibrateListener;

    private final String tag = getClass().getName();

    public interface VibrationSelectedListener {
        void onSelected();
    }

    public VibrationPicker(Context context) {
        super(context);
    }

    public VibrationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VibrationPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VibrationPicker(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void setOnVibrateSelectedListener(VibrationSelectedListener listener) {
        this.vibrateListener = listener;
    }

    @Override
    public final View createItemView(int position) {
        TextView vibrationView;
        boolean isDarkTheme;
        // In the layout editor the theme lookup is skipped and the flag is forced true. Otherwise
        // a theme without the attribute throws.
        if (! isInEditMode()) {
            TypedValue bValue = new TypedValue();
            if (! getContext().getTheme().resolveAttribute(R.attr.light, bValue, true)) {
                throw new IllegalStateException("Must use a light or a dark theme! This means that your theme must have " +
                        "'light' attribute set.");
            }
            isDarkTheme = bValue.data != 0;
        } else {
            isDarkTheme = true;
        }

        // A non-zero value of the resolved attribute picks the first of the two item layouts.
        if (isDarkTheme) {
            vibrationView = (TextView) getLayoutInflater().inflate(2131559075, this, false);
        } else {
            vibrationView = (TextView) getLayoutInflater().inflate(2131559074, this, false);
        }
        // Only positions 0 and 1 get a label; any other position keeps the layout's own text.
        if (position == 0) {
            vibrationView.setText(2131886498);
        } else if (position == 1) {
            vibrationView.setText(2131887522);
        }
        // The Integer tag is how onClick recovers the position. Views tagged with anything else
        // are ignored there.
        vibrationView.setTag(position);
        vibrationView.setOnClickListener(this);
        return vibrationView;
    }

    @Override
    public void onClick(View view) {
        // A disabled picker swallows clicks without selecting or notifying.
        if (! isEnabled()) {
            return;
        }
        if (view.getTag() instanceof Integer) {
            int position = (int) view.getTag();
            selectPosition(position);
            if (vibrateListener != null) {
                vibrateListener.onSelected();
            }
        }
    }

    public final void setVibrate(boolean vibrate) {
        // true maps to 1 and false to 0; populate reverses this mapping.
        setSelectedPosition((vibrate) ? 1 : 0);
    }

    public final boolean populate() {
        return getSelectedPosition() == 1;
    }

    @Override
    public final boolean selectPosition(int newPosition) {
        boolean hadSelection = super.selectPosition(newPosition);
        // This assumes two children: newPosition 1 dims child 0, and any other value, 0 included,
        // dims child 1 or 0 as the ternary gives.
        View other = getChildAt((newPosition == 0) ? 1 : 0);
        if (other != null) {
            // Both fades run over the layout's transition duration, so a click looks like a
            // cross-fade.
            other.animate().setDuration(getTransitionDuration())
                    .alpha(0.4f);
        }

        View selected = getChildAt(newPosition);
        if (selected != null) {
            selected.animate().setDuration(getTransitionDuration())
                    .alpha(1.f);
        }
        return hadSelection;
    }

    @Override
    public final void setSelectedPosition(int selectedPosition) {
        int dimmedIndex = (selectedPosition == 0)? 1 : 0;
        super.setSelectedPosition(selectedPosition);

        View dimmed = getChildAt(dimmedIndex);
        if (dimmed != null) {
            // A running fade is cancelled first so it cannot overwrite the alpha set just below.
            if (Build.VERSION.SDK_INT >= 14) {
                dimmed.animate().cancel();
            } else {
                dimmed.clearAnimation();
            }
            dimmed.setAlpha(0.4f);
        }

        View selected = getChildAt(selectedPosition);
        if (selected != null) {
            if (Build.VERSION.SDK_INT >= 14) {
                selected.animate().cancel();
            } else {
                selected.clearAnimation();
            }
            selected.setAlpha(1.f);
        }
    }

    @Override
    public final CrossFadeDrawable getStateDrawable(View itemView) {
        // The current background is wrapped so the layout can cross-fade it. The padding is saved
        // and put back because replacing a background can reset padding to the new drawable's.
        CrossFadeDrawable drawable = CrossFadeDrawable.wrap(itemView.getBackground());
        int pl = itemView.getPaddingLeft();
        int pt = itemView.getPaddingTop();
        int pr = itemView.getPaddingRight();
        int pb = itemView.getPaddingBottom();
        itemView.setBackgroundDrawable(drawable);
        itemView.setPadding(pl, pt, pr, pb);
        return drawable;
    }
}
