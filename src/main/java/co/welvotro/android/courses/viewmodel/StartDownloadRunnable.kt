/*
 * When run, logs that downloading is starting for the model's course id, then calls startDownload
 * on the model.
 */
package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Action
import unnamed.Logger2

internal class StartDownloadRunnable(private val model: CourseDaysViewModel) : Action {
    override fun run() {
        Logger2.log("Start downloading ${model.courseId} ...")
        model.startDownload()
    }
}
