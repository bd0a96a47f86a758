/*
 * Animates a float value toward zero one frame at a time on the coroutine's frame clock, stepping
 * until its magnitude drops below 0.01 and then awaiting one finishing frame if it is still
 * nonzero. The duration scale from the coroutine context goes into each step, and a scale of 0
 * stops the loop after one step. The finally block resets frame and animation state even on
 * cancellation or failure.
 */
package unnamed

import kotlin.coroutines.coroutineContext
import kotlin.math.abs

class ZeroAnimator(animationSpec: AnimationSpecRef) {
    val animationContext: AnimationScope = animationSpec.create(Converters.floatConverter)
    var isAnimating = false
    var animatable: FloatValue = ZERO
    var lastFrame: Long = Long.MIN_VALUE
    var value: Float = 0f

    suspend fun animateToZero(
        action: UpdateCallback,
        onFailure: StepCallback
    ) {
        if (isAnimating) {
            AnimationLog.warn("animateToZero called while previous animation is running")
        }

        val target: Float = coroutineContext[DurationScaleKey.key]?.scaleFactor ?: 1f
        isAnimating = true

        try {
            while (abs(value) >= 0.01f) {
                FrameClocks.frameClock(coroutineContext)
                    .awaitFrame(AnimationStep(this, target, action, 6))
                onFailure.invoke()
                if (target == 0f) break
            }

            if (abs(value) != 0f) {
                FrameClocks.frameClock(coroutineContext)
                    .awaitFrame(AnimationFinish(this, action, 20))
                onFailure.invoke()
            }
        } finally {
            lastFrame = Long.MIN_VALUE
            animatable = ZERO
            isAnimating = false
        }
    }

    companion object {
        val ZERO = FloatValue(0f)
    }
}
