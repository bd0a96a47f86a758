/*
 * When run, emits true on the view model's completionSubject; CommentSaveErrorHandler emits false
 * instead.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Action

class CompletionFlagSetter(private val model: CourseCompletionViewModel): Action {
    override fun run() {
        model.completionSubject.onNext(true)
    }
}
