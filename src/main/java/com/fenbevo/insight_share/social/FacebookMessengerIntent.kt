package com.fenbevo.insight_share.social

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.core.content.FileProvider

import com.facebook.messenger.MessengerUtils
import com.facebook.messenger.ShareToMessengerParams
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.MessageDialog
import com.fenbevo.insight_share.ResultCallback
import com.fenbevo.insight_share.ShareResult
import com.fenbevo.insight_share.ShareType
import com.fenbevo.insight_share.base.BaseIntent
import com.fenbevo.insight_share.ok

import java.io.File

/**
 * Shares to Messenger. A url goes through the Facebook share dialog, and an image name goes
 * through MessengerUtils. The url takes precedence when both are given.
 */
class FacebookMessengerIntent(authorityName: String, activity: Activity?) :
    BaseIntent(authorityName, activity) {

    private val requestCodeShareToMessenger = 1

    override val packageName: String = "com.facebook.orca"


    /**
     * The image name is a path relative to the app cache dir, exposed through FileProvider. With
     * no activity it returns without calling result.
     */
    private fun shareImage(image: String, result: ResultCallback) {
        val activityLocal = activity ?: return
        val file = File(activityLocal.applicationContext.cacheDir, image)
        val uri = FileProvider.getUriForFile(activityLocal.applicationContext, authorityName, file)

        val shareParams = ShareToMessengerParams.newBuilder(uri, "image/*").build()

        val requestCode = this.requestCodeShareToMessenger
        // Messenger has to support protocol 20150314, otherwise its store page is opened
        MessengerUtils.shareToMessenger(activityLocal, requestCode, shareParams)

        // Success is reported whether Messenger or the store page opened. It only confirms the
        // attempt.
        result.onSuccess(ShareResult(ok, "image"))
    }


    private fun shareUrl(url: String, result: ResultCallback) {
        val linkContent = ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build()
        MessageDialog.show(activity, linkContent)

        // Reported as a "text" share as soon as the dialog is started, regardless of what the user
        // does in it.
        result.onSuccess(ShareResult(ok, "text"))
    }

    /**
     * Neither url nor imageName: the error goes to result.
     */
    override fun execute(
        shareType: ShareType?,
        arguments: Map<String, String?>,
        result: ResultCallback
    ) {
        val url = arguments["url"]
        val imageName = arguments["imageName"]

        if (url != null) {
            shareUrl(url, result)
        } else if (imageName != null) {
            shareImage(imageName, result)
        } else {
            val e = IllegalArgumentException("url or imageName is not specified")
            result.onError(
                "IllegalArgumentException",
                "url or imageName is not specified",
                e
            )
            return
        }
    }

}
