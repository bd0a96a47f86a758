/*
 * Forwards each resolved ShareTarget to the view model's shareTargetSubject; errors go to
 * ShareTargetErrorHandler instead.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.share.ShareTarget
import io.reactivex.functions.Consumer

class ShareTargetForwarder(private val model: CourseCompletionViewModel):
        Consumer<ShareTarget> {
    override fun accept(target: ShareTarget) {
        model.shareTargetSubject.onNext(target)
    }
}
