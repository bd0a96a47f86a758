/*
 * Holds at most two children in a RelativeLayout and needs two to switch, showing one at a time.
 * The hidden one gets alpha 0 and a configurable visibility, and switches happen either instantly
 * or with alpha fades. addView hides the second child as it is added, and setFirstShown and
 * setFirstVisible both reach switchChildren only when the requested child differs from firstShown.
 * switchChildren flips firstShown at once while the fades run, either overlapping or back to back,
 * with the fade-in started from the fade-out's end callback. The shown child is kept through
 * SavedState and reapplied without animation on restore.
 */
package co.welvotro.timer2.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import unnamed.R;

/**
 * This is a simple view switcher that fades one view out and the other one in.
 * This is a RelativeLayout; the key difference to the native android ViewSwitcher is
 * that both child views are inflated and their content retained.
 */
public class AdaptingViewSwitcher extends RelativeLayout {
    private final static String TAG = AdaptingViewSwitcher.class.getName();
    /**
     * Length in milliseconds of each single fade; after readAttributes it is half the configured
     * time unless fades overlap.
     */
    private int duration;
    /**
     * True while child 0 is the one meant to be visible; switchChildren flips it when a switch
     * starts, not when the fade ends.
     */
    public boolean firstShown = true;
    boolean overlapAnimation = false;
    /**
     * Visibility given to the hidden child on an instant switch or once its fade-out ends; it is
     * read as an integer attribute and passed straight to setVisibility.
     */
    int hiddenVisibility = View.INVISIBLE;
    /**
     * Only used in the layout editor, to choose which child is drawn.
     */
    private int initialChild;

    public AdaptingViewSwitcher(Context context) {
        super(context);
        readAttributes(null);
    }

    public AdaptingViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public AdaptingViewSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public AdaptingViewSwitcher(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // The platform short animation time is the fallback when no duration attribute is set; the
        // total is then halved when fades run one after the other, so a configured 400 gives two
        // 200 ms fades and the whole switch still takes 400 ms.
        duration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AdaptingViewSwitcher);
        try {
            overlapAnimation = a.getBoolean(3, false);
            duration = a.getInteger(0, duration);
            hiddenVisibility = a.getInteger(1, View.INVISIBLE);
            initialChild = a.getInteger(2, 0);
        } finally {
            a.recycle();
        }

        // if the animations do not overlap each other, use half of the time respectively
        if (!overlapAnimation)
            duration /= 2;
    }

    /** Shows the first child (true) or the second, fading over the duration when animate. */
    public void setFirstShown(final boolean firstShown, final boolean animate) {
        // Only a change of state triggers a switch, so repeated calls with the same value do
        // nothing; animate false passes 0, which takes the instant branch of switchChildren.
        if (this.firstShown != firstShown) switchChildren(animate ? duration : 0);
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // The check runs after super.addView, so the count already includes the new child and
        // adding a third throws.
        if (getChildCount() > 2) {
            throw new IllegalStateException(TAG+" cannot have more than 2 children!");
        }

        if (isInEditMode()) {
            // in the layout editor, only the initial child is shown
            for (int i=0; i<getChildCount(); i++) {
                View c = getChildAt(i);
                if (i == initialChild) {
                    c.setAlpha(1);
                    c.setVisibility(View.VISIBLE);
                } else {
                    c.setAlpha(0);
                    c.setVisibility(hiddenVisibility);
                }
            }
            return;
        }

        // Outside the editor the first child keeps its own state and the second starts hidden at
        // alpha 0, matching the default firstShown of true.
        if (getChildCount() == 2) {
            child.setVisibility(hiddenVisibility);
            child.setAlpha(0);
        }
    }

    private void switchChildren(final int duration) {
        // there must be exactly 2 views to be switched around
        final View firstView = getChildAt(0);
        final View secondView = getChildAt(1);
        if (firstView == null || secondView == null)
            throw new IllegalStateException(TAG+" must contain 2 children!");

        // fully cancel any animations that are running
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The listener is cleared before cancel because cancelling still delivers
            // onAnimationEnd, which would otherwise hide a view or start a fade-in left over from
            // the interrupted switch.
            firstView.animate().setListener(null).cancel();
            secondView.animate().setListener(null).cancel();
        } else {
            firstView.clearAnimation();
            secondView.clearAnimation();
        }

        // A zero duration sets both children to their final alpha and visibility at once.
        if (duration == 0) {
            if (firstShown) {
                    firstView.setVisibility(hiddenVisibility);
                    firstView.setAlpha(0);
                    secondView.setVisibility(View.VISIBLE);
                    secondView.setAlpha(1);
                } else {
                    firstView.setVisibility(View.VISIBLE);
                    firstView.setAlpha(1);
                    secondView.setVisibility(hiddenVisibility);
                    secondView.setAlpha(0);
                }
            firstShown = !firstShown;
            return;
        }

        if (firstShown) {
            // The fade-out listener hides the view only after alpha reaches 0; in sequential mode
            // it also starts the fade-in then, so the two halves play back to back.
            firstView.animate().setDuration(duration).alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    firstView.setVisibility(hiddenVisibility);
                    if (!overlapAnimation)
                        fadeInView(secondView, duration);
                }
            });
            // With overlapping fades the incoming view fades in at the same time and over the same
            // duration.
            if (overlapAnimation)
                fadeInView(secondView, duration);
        } else {
            secondView.animate().setDuration(duration).alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    secondView.setVisibility(hiddenVisibility);
                    if (!overlapAnimation)
                        fadeInView(firstView, duration);
                }
            });
            if (overlapAnimation)
                fadeInView(firstView, duration);
        }
        // firstShown changes as soon as the fades start, so a call during the animation compares
        // against the target state and cancels the running fades before reversing.
        firstShown = !firstShown;
    }

    final void fadeInView(final View view, final int duration) {
        view
                .animate()
                .setDuration(duration)
                .alpha(1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                        // The view is made visible when its fade-in starts, since it may still
                        // carry hiddenVisibility from an earlier fade-out or instant switch.
                        view.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * @param immediate true if the switch should happen instantly, false if it should be animated
     */
    public final void setFirstVisible(final boolean showFirst, final boolean immediate) {
            // only switch if the state changes
            if (showFirst == firstShown)
                return;
            // immediate true maps to 0 and the instant branch of switchChildren, the inverse of
            // the animate flag in setFirstShown.
            switchChildren(immediate ? 0 : duration);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);
        // Only the shown child is saved; duration and the other attributes are read again from the
        // layout when the view is recreated.
        ss.firstShown = firstShown;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // The saved child is applied instantly and nothing happens if it already matches; if a
        // switch is needed while fewer than two children exist, switchChildren throws.
        setFirstVisible(ss.firstShown, true);
    }

    static class SavedState extends BaseSavedState {
        boolean firstShown;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // One byte holds the flag, read in the same order writeToParcel writes it, after the
            // parent state.
            firstShown = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeByte((byte) (firstShown ? 1 : 0));
        }

        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
