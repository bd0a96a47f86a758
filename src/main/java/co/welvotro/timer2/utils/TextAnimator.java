/*
 * Changes a TextView's text with a fade: the text dims, is replaced, then fades back to full
 * opacity. setTextAnimated wraps the text change in a Runnable, which animateChange runs once the
 * fade-out ends or is cancelled. Both phases use 40% of the duration read from the layout
 * attribute.
 */
package co.welvotro.timer2.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.R;

public class TextAnimator extends AppCompatTextView {
    private final String className = getClass().getName();
    private int duration;

    public TextAnimator(Context context) {
        super(context);
        readAttributes(null);
    }

    public TextAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextAnimator);
        try {
            // Defaults to 350 ms when the attribute is absent; a view built without attributes
            // keeps 0, so its fades complete at once.
            duration = a.getInteger(R.styleable.TextAnimator_duration, 350);
        }
        finally {
            a.recycle();
        }
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public final void setTextAnimated(final CharSequence text) {
        animateChange(new Runnable() {
            @Override
            public void run() {
                TextAnimator.super.setText(text);
            }
        });
    }

    /**
     * Example: a duration of 350 gives (long) 140.0 = 140 ms to fade to 30% opacity and another
     * 140 ms to fade back, 280 ms in total.
     */
    private void animateChange(final Runnable action) {
        /* Fade out the current text */
        animate()
                .setInterpolator(new AccelerateInterpolator())
                .setDuration((long) (getDuration() * .4))
                .alpha(.3f)
                .setListener(new AnimatorListenerAdapter() {
                    // A cancelled fade-out still applies the new text, so the change is never
                    // lost.
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        /* Make sure the action is executed */
                        action.run();
                    }

                    // The new text is set before the fade-in starts, so it appears while the view
                    // is still dimmed.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        /* Update TextView */
                        action.run();

                        /* Fade the new text in */
                        animate()
                                .setInterpolator(new DecelerateInterpolator())
                                .setDuration((long) (getDuration() * .4))
                                .alpha(1)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        // A cancelled fade-in jumps straight to full opacity
                                        // instead of staying partly faded.
                                        setAlpha(1);
                                    }
                                });
                    }
                });
    }
}
