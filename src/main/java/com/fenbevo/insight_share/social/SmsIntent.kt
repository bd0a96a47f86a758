/*
 * Sends text, an image or both to the device's default SMS app through an ACTION_SEND intent
 * started for a result. execute sends the text, image and text-plus-image types through one share
 * routine. That routine checks the arguments, confirms a default SMS app exists, attaches an
 * optional cached image through FileProvider and checks that the intent resolves before starting
 * it.
 */
package com.fenbevo.insight_share.social

import android.app.Activity
import android.content.Intent
import android.provider.Telephony

import androidx.core.content.FileProvider

import com.fenbevo.insight_share.ResultCallback
import com.fenbevo.insight_share.ShareType
import com.fenbevo.insight_share.base.BaseIntent

import java.io.File

const val RequestCodeShareToSMS = 111111

class SmsIntent(authorityName: String, activity: Activity?) : BaseIntent(authorityName, activity) {
    /**
     * This is looked up on every read, so it follows changes to the user's default SMS app, and it
     * is null when the device has none.
     */
    override val packageName: String?
        get() = Telephony.Sms.getDefaultSmsPackage(activity)

    override fun isInstalled(): Boolean {
        return this.packageName != null
    }

    /**
     * At least one of text or image must be non-empty. Otherwise the error is reported to result.
     */
    private fun share(text: String?, image: String? = null, mime: String, result: ResultCallback) {

        // check arguments
        if (text.isNullOrEmpty() && image.isNullOrEmpty()) {
            val e = IllegalArgumentException("Text or image expected")
            result.onError(
                "IllegalArgumentException",
                "Text or image expected",
                e
            )
            return
        }

        // find default SMS app
        if (Telephony.Sms.getDefaultSmsPackage(activity) == null) {
            // Without this check packageName would be null, and setPackage would not tie the
            // intent to any SMS app.
            result.onError(
                "DefaultSmsAppNotFoundException",
                "Couldn't find a default SMS app",
                "No default SMS app"
            )
            return
        }

        // create intent and set parameters
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = mime
        intent.setPackage(packageName)
        // EXTRA_TEXT is set even when text is null, as in an image-only message.
        intent.putExtra(Intent.EXTRA_TEXT, text)
        if (activity != null && !image.isNullOrEmpty()) {
            val file = File(
                activity!!.applicationContext.cacheDir,
                image
            )
            intent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(activity.applicationContext, authorityName, file)
            )
        }

        // A null activity also leads to a null resolveInfo, so that case ends in the
        // FailedToResolveSmsActivity error too.
        val resolveInfo = (activity?.packageManager)?.resolveActivity(intent, 0)

        if (resolveInfo != null) {
            runActivityForResult(intent, RequestCodeShareToSMS, activity)
        } else {
            result.onError(
                "FailedToResolveSmsActivity",
                "Failed to open SMS app",
                "No default SMS app"
            )
        }
    }

    override fun execute(
        shareType: ShareType?,
        arguments: Map<String, String?>,
        result: ResultCallback
    ) {
        // File, TextFile and a null shareType get notImplemented. A missing type argument throws
        // NullPointerException before share runs.
        when (shareType) {
            ShareType.Text, ShareType.Image, ShareType.TextImage ->
                share(
                    arguments["text"],
                    arguments["imageName"],
                    arguments["type"]!!,
                    result
                )
            else -> result.notImplemented()
        }
    }

}
