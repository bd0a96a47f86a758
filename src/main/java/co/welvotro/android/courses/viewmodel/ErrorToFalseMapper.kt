/*
 * Turns any error into false, so CompletionPipelineStep treats a failed progress lookup as
 * unfinished.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Function

internal object ErrorToFalseMapper: Function<Throwable, Boolean> {
    override fun apply(t: Throwable): Boolean { return false }
}
