package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;
import android.view.View;

/** Stand-in for MPAndroidChart (not on Maven Central): grows the drawn values in from zero (phase Y). */
public class ChartAnimator {
    private final View chart;
    private float phaseY = 1f;

    public ChartAnimator(View chart) {
        this.chart = chart;
    }

    public float getPhaseY() {
        return phaseY;
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = easing == null ? a.getAnimatedFraction() : easing.ease(a.getAnimatedFraction());
            chart.invalidate();
        });
        animator.start();
    }
}
