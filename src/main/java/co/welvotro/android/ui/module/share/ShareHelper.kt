package co.welvotro.android.ui.module.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import co.welvotro.android.ui.module.share.viewmodel.ShareViewModel.ShareTargetWithUrl
import co.welvotro.android.ui.module.share.viewmodel.ShareViewModel.ShareUrlWithTitle
import com.facebook.share.model.ShareLinkContent

/**
 * Shares a link through other apps with Android intents (no sign-in): Facebook, Messenger and
 * WhatsApp by their packages, email by a mailto intent, "more" by the system chooser. An app that
 * is not installed makes the share fail.
 */
class ShareHelper(private val activity: Activity) {

    /** The outcome of a share, with what was shared. */
    interface ShareCallback<T> {
        fun onSuccess(data: T)
        fun onFail(data: T)
    }

    fun shareFacebookLink(content: ShareLinkContent) {
        start(textIntent(content.contentUrl.toString()).setPackage(FACEBOOK))
    }

    fun shareMessengerLink(content: ShareLinkContent) {
        start(textIntent(content.contentUrl.toString()).setPackage(MESSENGER))
    }

    fun shareWhatsApp(target: ShareTargetWithUrl, callback: ShareCallback<ShareTargetWithUrl>) {
        report(start(textIntent(target.url).setPackage(WHATSAPP)), target, callback)
    }

    fun shareMoreOptions(target: ShareTargetWithUrl, callback: ShareCallback<ShareTargetWithUrl>) {
        val intent = textIntent(target.url)
        val shown = intent.resolveActivity(activity.packageManager) != null
        if (shown) activity.startActivity(Intent.createChooser(intent, target.shareTarget.title))
        report(shown, target, callback)
    }

    fun shareEmail(urlWithTitle: ShareUrlWithTitle) {
        start(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, urlWithTitle.title)
                .putExtra(Intent.EXTRA_TEXT, urlWithTitle.url))
    }

    private fun textIntent(text: String?): Intent =
            Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

    /** Opens the app that takes the intent; false if none does. */
    private fun start(intent: Intent): Boolean {
        if (intent.resolveActivity(activity.packageManager) == null) return false
        activity.startActivity(intent)
        return true
    }

    private fun <T> report(succeeded: Boolean, data: T, callback: ShareCallback<T>) {
        if (succeeded) callback.onSuccess(data) else callback.onFail(data)
    }

    companion object {
        const val FACEBOOK = "com.facebook.katana"
        const val MESSENGER = "com.facebook.orca"
        const val WHATSAPP = "com.whatsapp"
    }
}
