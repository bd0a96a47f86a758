/*
 * Logs an error from observing download status, naming the view model's courseId; it emits nothing
 * on downloadStatusSubject.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import unnamed.Logger2

internal class DownloadStatusObserveErrorHandler(
        private val model: CourseCompletionViewModel): Consumer<Throwable> {
    override fun accept(t: Throwable) { Logger2.log(t, "Failed to observe course:"
            + "${model.courseId} download status") }
}
