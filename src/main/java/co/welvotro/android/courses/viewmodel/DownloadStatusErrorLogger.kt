/*
 * Logs a failure to observe download status through Logger2, naming the model's course id in the
 * message.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Consumer
import unnamed.Logger2

internal class DownloadStatusErrorLogger(private val model: CourseDaysViewModel) :
    Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Logger2.log(error, "Failed to observe course:${model.courseId} download status")
    }
}
