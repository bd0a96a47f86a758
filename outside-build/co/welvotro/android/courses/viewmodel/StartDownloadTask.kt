package co.welvotro.android.courses.viewmodel

import io.reactivex.functions.Action
import unnamed.Logger

class StartDownloadTask(private val model: CourseCompletionViewModel): Action {
    override fun run() {
        // The log runs before startDownload, so it appears even if that call throws.
        Logger.log("Start downloading ${model.courseId} ...")
        model.startDownload()
    }
}
