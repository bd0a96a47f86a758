/*
 * Each animation frame, moves a sheet margin from startMargin toward 0 using the animator's
 * fraction. The margin is written through the sheet's edge delegate, so the left or right side is
 * chosen by that delegate. requestLayout then makes the new margin take effect on screen.
 */
package app.sidesheet;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import anim.Interpolation;

import com.google.android.material.sidesheet.SideSheetBehavior;

import delegates.SheetEdgeDelegate;

public final class MarginAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final SideSheetBehavior sheet;
    public final ViewGroup.MarginLayoutParams params;
    public final int startMargin;
    public final View content;

    public MarginAnimationListener(SideSheetBehavior sheet, ViewGroup.MarginLayoutParams p, int startMargin, View content) {
        this.sheet = sheet;
        this.params = p;
        this.startMargin = startMargin;
        this.content = content;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        SheetEdgeDelegate delegate = this.sheet.a;
        float animatedFraction = animation.getAnimatedFraction();
        // lerp runs from startMargin to 0, so a fraction of 1 leaves no margin at all.
        int margin = Interpolation.lerp(this.startMargin, 0, animatedFraction);
        delegate.setMargin(this.params, margin);
        this.content.requestLayout();
    }
}
