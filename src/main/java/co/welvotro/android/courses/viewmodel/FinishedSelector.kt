/*
 * Extracts the finished flag from a CourseProgress, which CompletionPipelineStep uses to reduce
 * stored progress to a boolean.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.courses.model.CourseProgress
import io.reactivex.functions.Function

internal object FinishedSelector: Function<CourseProgress, Boolean> {
    override fun apply(progress: CourseProgress): Boolean = progress.finished
}
