/*
 * On a failed comment save, logs the error text through Logger2 and emits false on commentSaved.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import unnamed.Logger2

internal class CourseDaysCommentSaveErrorHandler(private val model: CourseDaysViewModel) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Logger2.e("Try to save the comment but failed with error $error")
        model.commentSaved.onNext(false)
    }
}
