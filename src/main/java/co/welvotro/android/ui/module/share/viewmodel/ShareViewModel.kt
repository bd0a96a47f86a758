/*
 * Routes a tapped share action. onShareAction logs the tap and then emits a request on the stream
 * for that channel. A screen subscribes to the streams and calls the matching shareWith method,
 * which passes the request to the ShareHelper if one was given and otherwise does nothing. The
 * WhatsApp and More helpers report their outcome through a callback, and the screen passes it to
 * the succeeded or failed methods, which log the result.
 */
package co.welvotro.android.ui.module.share.viewmodel

import android.net.Uri
import co.welvotro.android.analytics.InsightAnalyticsManager
import co.welvotro.android.analytics.mparticle.MParticleLogger
import co.welvotro.android.share.ShareTarget
import co.welvotro.android.ui.module.share.ShareAction
import co.welvotro.android.ui.module.share.ShareHelper
import co.welvotro.android.ui.module.share.ShareRepository
import com.facebook.share.model.ShareLinkContent
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The share card's model: a tapped share action on a target becomes the share request of its
 * channel (the target's link, with its title for email); the outcomes of WhatsApp and "more" are
 * logged. With a [shareHelper] (a screen's), it also carries the requests out.
 */
class ShareViewModel(
        private val mParticleLogger: MParticleLogger,
        private val analyticsManager: InsightAnalyticsManager,
        val shareRepository: ShareRepository,
        private val shareHelper: ShareHelper? = null) {

    /**
     * The input to onShareAction: which icon was tapped and what it shares.
     */
    data class ShareActionWithTarget(val shareAction: ShareAction, val shareTarget: ShareTarget)
    /**
     * The target is kept beside its url so that the outcome can be logged against the target's id.
     */
    data class ShareTargetWithUrl(val shareTarget: ShareTarget, val url: String?)
    data class ShareUrlWithTitle(val url: String?, val title: String?)

    private val shareWithFacebookSubject = PublishSubject.create<ShareLinkContent>()
    val shareWithFacebook: Observable<ShareLinkContent> = shareWithFacebookSubject.hide()
    private val shareWithMessengerSubject = PublishSubject.create<ShareLinkContent>()
    val shareWithMessenger: Observable<ShareLinkContent> = shareWithMessengerSubject.hide()
    private val shareWithWhatsAppSubject = PublishSubject.create<ShareTargetWithUrl>()
    val shareWithWhatsApp: Observable<ShareTargetWithUrl> = shareWithWhatsAppSubject.hide()
    private val showMoreShareOptionsSubject = PublishSubject.create<ShareTargetWithUrl>()
    val showMoreShareOptions: Observable<ShareTargetWithUrl> = showMoreShareOptionsSubject.hide()
    private val shareWithEmailSubject = PublishSubject.create<ShareUrlWithTitle>()
    val shareWithEmail: Observable<ShareUrlWithTitle> = shareWithEmailSubject.hide()

    /**
     * The tap is logged before routing, so every tap is recorded whether or not the share later
     * works.
     */
    fun onShareAction(actionWithTarget: ShareActionWithTarget) {
        val target = actionWithTarget.shareTarget
        mParticleLogger.logShare(actionWithTarget.shareAction, target.id)
        /**
         * Each of the five actions feeds its own stream. Facebook and Messenger get link content,
         * email gets the url and title, and WhatsApp and More get the target with its url.
         */
        when (actionWithTarget.shareAction) {
            ShareAction.Facebook -> shareWithFacebookSubject.onNext(linkContent(target))
            ShareAction.FacebookMessenger -> shareWithMessengerSubject.onNext(linkContent(target))
            ShareAction.Email -> shareWithEmailSubject.onNext(ShareUrlWithTitle(target.url, target.title))
            ShareAction.WhatsApp -> shareWithWhatsAppSubject.onNext(ShareTargetWithUrl(target, target.url))
            ShareAction.More -> showMoreShareOptionsSubject.onNext(ShareTargetWithUrl(target, target.url))
        }
    }

    /**
     * A missing url is parsed as an empty string, so the content is still built.
     */
    private fun linkContent(target: ShareTarget): ShareLinkContent =
            ShareLinkContent.Builder().setContentUrl(Uri.parse(target.url ?: "")).build()

    /**
     * Each outcome method logs its channel with true for success and false for failure.
     */
    fun onShareWithWhatsAppFailed(shareTarget: ShareTarget) = mParticleLogger.logShareResult(ShareAction.WhatsApp, false, shareTarget.id)

    fun onShareWithWhatsAppSucceeded(shareTarget: ShareTarget) = mParticleLogger.logShareResult(ShareAction.WhatsApp, true, shareTarget.id)

    fun onShareMoreShareOptionsFailed(shareTarget: ShareTarget) = mParticleLogger.logShareResult(ShareAction.More, false, shareTarget.id)

    fun onShareMoreShareOptionsSucceeded(shareTarget: ShareTarget) = mParticleLogger.logShareResult(ShareAction.More, true, shareTarget.id)

    // A screen's share requests, carried out by its helper.

    fun shareWithFacebook(content: ShareLinkContent) = shareHelper?.shareFacebookLink(content)

    /**
     * Without a helper this returns null and nothing is shared.
     */
    fun shareWithMessenger(content: ShareLinkContent) = shareHelper?.shareMessengerLink(content)

    fun shareWithEmail(urlWithTitle: ShareUrlWithTitle) = shareHelper?.shareEmail(urlWithTitle)

    /**
     * The callback is only invoked by the helper, so without a helper neither outcome is reported.
     */
    fun shareWithWhatsApp(target: ShareTargetWithUrl, callback: ShareHelper.ShareCallback<ShareTargetWithUrl>) =
            shareHelper?.shareWhatsApp(target, callback)

    /**
     * Opens the system chooser through shareMoreOptions, and its outcome reaches the callback.
     */
    fun share(target: ShareTargetWithUrl, callback: ShareHelper.ShareCallback<ShareTargetWithUrl>) =
            shareHelper?.shareMoreOptions(target, callback)
}
