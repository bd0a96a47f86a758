/*
 * Shows a titled row of share icons (Facebook, Messenger, Email, WhatsApp, More), styled from XML
 * attributes, and routes taps through a ShareViewModel. A tap becomes a ShareActionWithTarget only
 * after bind has supplied a ShareTarget. The view model's resulting events are re-emitted on this
 * view's public observables, so a host subscribes here and carries out the share itself. The host
 * then reports WhatsApp and "more options" outcomes back through the onShare... methods. Every
 * subscription is registered with addDisposable from LinearLayoutWithLifecycle.
 */
package co.welvotro.android.ui.module.share.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import co.welvotro.android.InsightApplication
import co.welvotro.android.analytics.InsightAnalyticsManager
import co.welvotro.android.analytics.mparticle.MParticleLogger
import co.welvotro.android.base.LinearLayoutWithLifecycle
import co.welvotro.android.share.ShareTarget
import co.welvotro.android.ui.module.share.ShareAction
import co.welvotro.android.ui.module.share.ShareRepository
import co.welvotro.android.ui.module.share.viewmodel.ShareViewModel
import co.welvotro.android.ui.module.share.viewmodel.ShareViewModel.ShareActionWithTarget
import co.welvotro.android.ui.module.share.viewmodel.ShareViewModel.ShareTargetWithUrl
import co.welvotro.android.ui.module.share.viewmodel.ShareViewModel.ShareUrlWithTitle

import com.facebook.share.model.ShareLinkContent

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import unnamed.R
import unnamed.subscribeNext
import unnamed.throttleClicks

class ShareView(context: Context, var attrs: AttributeSet) :
        LinearLayoutWithLifecycle(context, attrs) {

  /**
   * Filled by the inject call in init. All three must be set before the view model is built,
   * because that constructor receives them.
   */
  @Inject lateinit var mParticleLogger: MParticleLogger
  @Inject lateinit var analyticsManager: InsightAnalyticsManager
  @Inject lateinit var shareRepository: ShareRepository

  /**
   * Not lateinit: Kotlin accepts it because init assigns it unconditionally, right after
   * injection.
   */
  private var shareViewModel: ShareViewModel

  // local field to hold state
  private var shareTarget: ShareTarget?=null

  /**
   * Each subject stays private and is exposed through hide(), so outside code can subscribe but
   * cannot push events into the stream.
   */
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
   * These are fallbacks used when the XML omits the attribute; init overwrites them with the
   * styled values.
   */
  var titleTextColor : Int = ContextCompat.getColor(context, R.color.white)
  var iconTintColor : Int = ContextCompat.getColor(context, R.color.black)
  /**
   * The default of 1f leaves the icons fully opaque.
   */
  private var iconAlpha : Float = 1f

  init {

    // Must run before the next line; otherwise reading the lateinit fields throws
    // UninitializedPropertyAccessException.
    InsightApplication.appComponent().inject(this)
    shareViewModel = ShareViewModel(mParticleLogger, analyticsManager, shareRepository)

    // Replaces any layout params set before this point, giving full parent width and content
    // height.
    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

    // Passing this as the root attaches the inflated children, so the findViewById calls below can
    // find them.
    View.inflate(context, R.layout.share_view, this)

    // Read before recycle() on the recycle line; using attributes after that call is not allowed.
    val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.ShareView, 0, 0)

    titleTextColor =
        attributes.getColor(R.styleable.ShareView_titleTextColor, titleTextColor)

    iconTintColor =
        attributes.getColor(R.styleable.ShareView_iconTint, iconTintColor)

    iconAlpha =
        attributes.getFloat(R.styleable.ShareView_shareIconAlpha, iconAlpha)

    // The !! throws if share_view lacks this id. The same holds for every findViewById call below.
    findViewById<AppCompatImageView>(R.id.shareViaFacebook)!!.setColorFilter(iconTintColor)
    findViewById<AppCompatImageView>(R.id.shareViaMessenger)!!.setColorFilter(iconTintColor)
    findViewById<AppCompatImageView>(R.id.shareViaEmail)!!.setColorFilter(iconTintColor)
    findViewById<AppCompatImageView>(R.id.shareViaWhatsApp)!!.setColorFilter(iconTintColor)
    findViewById<AppCompatImageView>(R.id.shareViaMore)!!.setColorFilter(iconTintColor)

    findViewById<AppCompatTextView>(R.id.shareTitle)!!.setTextColor(titleTextColor)

    findViewById<AppCompatImageView>(R.id.shareViaFacebook)!!.alpha = iconAlpha
    findViewById<AppCompatImageView>(R.id.shareViaMessenger)!!.alpha = iconAlpha
    findViewById<AppCompatImageView>(R.id.shareViaEmail)!!.alpha = iconAlpha
    findViewById<AppCompatImageView>(R.id.shareViaWhatsApp)!!.alpha = iconAlpha
    findViewById<AppCompatImageView>(R.id.shareViaMore)!!.alpha = iconAlpha

    // Every styled value has been copied out by this point, so the TypedArray can be released.
    attributes.recycle()

    // react to click events

    addDisposable(findViewById<AppCompatImageView>(R.id.shareViaFacebook)!!.throttleClicks()
            .subscribe {
              // If bind has not been called, shareTarget is null and the tap is silently dropped.
              shareTarget?.let {
                shareViewModel.onShareAction(ShareActionWithTarget(ShareAction.Facebook, it))
              }
            })

    addDisposable(findViewById<AppCompatImageView>(R.id.shareViaMessenger)!!.throttleClicks()
            .subscribe {
              shareTarget?.let {
                shareViewModel.onShareAction(ShareActionWithTarget(ShareAction.FacebookMessenger, it))
              }
            })

    addDisposable(findViewById<AppCompatImageView>(R.id.shareViaEmail)!!.throttleClicks()
            .subscribe {
              shareTarget?.let {
                shareViewModel.onShareAction(ShareActionWithTarget(ShareAction.Email, it))
              }
            })

    addDisposable(findViewById<AppCompatImageView>(R.id.shareViaWhatsApp)!!.throttleClicks()
            .subscribe {
              shareTarget?.let {
                shareViewModel.onShareAction(ShareActionWithTarget(ShareAction.WhatsApp, it))
              }
            })

    addDisposable(findViewById<AppCompatImageView>(R.id.shareViaMore)!!.throttleClicks()
            .subscribe {
              shareTarget?.let {
                shareViewModel.onShareAction(ShareActionWithTarget(ShareAction.More, it))
              }
            })

    // react to model events

    addDisposable(subscribeNext(
            shareViewModel.shareWithFacebook,
            { event -> shareWithFacebookSubject.onNext(event) }
    ))

    // Each view-model stream is relayed unchanged to the matching public subject, so this view
    // adds no logic to the outgoing events.
    addDisposable(subscribeNext(
            shareViewModel.shareWithEmail,
            { event -> shareWithEmailSubject.onNext(event) }
    ))

    addDisposable(subscribeNext(
            shareViewModel.shareWithMessenger,
            { event -> shareWithMessengerSubject.onNext(event) }
    ))

    addDisposable(subscribeNext(
            shareViewModel.shareWithWhatsApp,
            { event -> shareWithWhatsAppSubject.onNext(event) }
    ))

    addDisposable(subscribeNext(
            shareViewModel.showMoreShareOptions,
            { event -> showMoreShareOptionsSubject.onNext(event) }
    ))

  }

  /**
   * Can be called again at any time; later taps use the new target.
   */
  fun bind (shareTarget: ShareTarget) {
    this.shareTarget = shareTarget
  }

  /**
   * Only the wrapped ShareTarget reaches the view model; the URL in the wrapper is not passed on.
   */
  fun onShareWithWhatsAppFailed (shareTargetWithUrl: ShareViewModel.ShareTargetWithUrl) {
    shareViewModel.onShareWithWhatsAppFailed(shareTargetWithUrl.shareTarget)
  }

  /**
   * Expects the same ShareTargetWithUrl that shareWithWhatsApp emitted. Its target is forwarded
   * unchanged.
   */
  fun onShareWithWhatsAppSucceeded (shareTargetWithUrl: ShareViewModel.ShareTargetWithUrl) {
    shareViewModel.onShareWithWhatsAppSucceeded(shareTargetWithUrl.shareTarget)
  }

  /**
   * Same unwrapping as the WhatsApp callbacks, for the result of showMoreShareOptions.
   */
  fun onShareMoreShareOptionsFailed (shareTargetWithUrl: ShareViewModel.ShareTargetWithUrl) {
    shareViewModel.onShareMoreShareOptionsFailed(shareTargetWithUrl.shareTarget)
  }

  /**
   * Forwards only the target, mirroring the failure callback above.
   */
  fun onShareMoreShareOptionsSucceeded (shareTargetWithUrl: ShareViewModel.ShareTargetWithUrl) {
    shareViewModel.onShareMoreShareOptionsSucceeded(shareTargetWithUrl.shareTarget)
  }

}
