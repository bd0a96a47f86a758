/*
 * Handles a failed comment save by logging the error and emitting false on completionSubject, the
 * opposite of CompletionFlagSetter, which emits true.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import unnamed.Logger2

class CommentSaveErrorHandler(private val model: CourseCompletionViewModel):
        Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger2.logError("Try to save the comment but failed with error $t")
        model.completionSubject.onNext(false)
    }
}
