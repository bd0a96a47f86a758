package com.github.mikephil.charting.animation;

/** Stand-in for MPAndroidChart (not on Maven Central): the easing curves an animation can take. */
public final class Easing {
    private Easing() {
    }

    public enum EasingOption {
        Linear, EaseOutQuad, EaseOutBounce;

        /** The eased share of an animation at t (0 to 1). */
        public float ease(float t) {
            switch (this) {
                case EaseOutQuad:
                    return -t * (t - 2);
                case EaseOutBounce:
                    if (t < 1 / 2.75f) return 7.5625f * t * t;
                    if (t < 2 / 2.75f) { t -= 1.5f / 2.75f; return 7.5625f * t * t + 0.75f; }
                    if (t < 2.5 / 2.75) { t -= 2.25f / 2.75f; return 7.5625f * t * t + 0.9375f; }
                    t -= 2.625f / 2.75f;
                    return 7.5625f * t * t + 0.984375f;
                default:
                    return t;
            }
        }
    }
}
