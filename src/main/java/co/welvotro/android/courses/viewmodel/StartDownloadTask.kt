/*
 * When run, logs the courseId and then calls startDownload on the view model, so the log line
 * comes first.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Action
import unnamed.Logger2

class StartDownloadTask(private val model: CourseCompletionViewModel): Action {
    override fun run() {
        Logger2.log("Start downloading ${model.courseId} ...")
        model.startDownload()
    }
}
