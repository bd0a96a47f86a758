/*
 * Animates a coil scale up to 1 with a critically damped spring, copying each frame into shared
 * saved state so a later run resumes from there, and flags completion so finished runs skip.
 */
package com.stripe.android.common.nfcscan.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

private class NfcCoilScaleManager(
    private val savedState: MutableState<NfcCoilScaleState>
) {
    val coilScale = Animatable(savedState.value.coilScale)

    suspend fun run() = coroutineScope {
        if (savedState.value.isComplete) return@coroutineScope

        // Mirrors each animated scale value into the saved state.
        val saver = launch {
            snapshotFlow { coilScale.value }.collect { savedState.value = savedState.value.copy(coilScale = it) }
        }

        try {
            if (coilScale.value < 1f) {
                coilScale.animateTo(1f, spring(dampingRatio = 1f, stiffness = 200f))
            }
            // Skipped if the animation is cancelled, which leaves the last copied scale for the
            // next run to resume from.
            savedState.value = savedState.value.copy(isComplete = true, coilScale = 1f)
        } finally {
            // Needed for run to return, because coroutineScope waits for its children and the
            // snapshot flow never ends.
            saver.cancel()
        }
    }
}
