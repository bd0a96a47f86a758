/*
 * Forwards each resolved share target, unchanged, onto the model's shareTargets subject for its
 * subscribers.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.share.ShareTarget

import io.reactivex.functions.Consumer
import unnamed.ShareOption

internal class ShareTargetConsumer(private val model: CourseDaysViewModel, private val shareOption: ShareOption) :
    Consumer<ShareTarget> {

    override fun accept(shareTarget: ShareTarget) {
        model.shareTargets.onNext(shareTarget)
    }
}
