/*
 * Shares text, a cached image or both to WhatsApp by building an ACTION_SEND intent bound to the
 * com.whatsapp package. execute reads the share kind and a map of string arguments, then hands off
 * to one of three private builders. Each builder checks its input, reports bad input or an
 * unresolvable target through the ResultCallback, and otherwise launches the intent via
 * runActivityForResult with its own request code. Image paths are taken relative to the
 * application cache directory and exposed as content URIs through FileProvider under the given
 * authority.
 */
package com.fenbevo.insight_share.social

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import com.fenbevo.insight_share.ResultCallback
import com.fenbevo.insight_share.ShareType
import com.fenbevo.insight_share.base.BaseIntent
import java.io.File

class WhatsAppIntent(authorityName: String, activity: Activity?) : BaseIntent(authorityName, activity) {

    /**
     * image is a path relative to cacheDir, so "shot.png" becomes cacheDir/shot.png before
     * FileProvider maps it to a content URI under authorityName.
     */
    private fun shareImage(image: String?, mime: String, result: ResultCallback) {
        if (image == null || image.isEmpty()) {
            val error = IllegalArgumentException("Non-empty local image path expected")
            result.onError("IllegalArgumentException", "Non-empty local image path expected", error)
            return
        }

        if (activity != null) {
            val path = File(activity!!.applicationContext.cacheDir, image)
            val imageUrl = FileProvider.getUriForFile(activity!!.applicationContext, authorityName, path)

            val whatsAppIntent = Intent(Intent.ACTION_SEND)
            whatsAppIntent.setPackage(packageName)
            whatsAppIntent.type = mime
            whatsAppIntent.putExtra(Intent.EXTRA_STREAM, imageUrl)

            // resolveActivity with flags 0 returns null when no activity in com.whatsapp accepts
            // this intent and MIME type, which is reported as WhatsAppNotFoundException instead of
            // launching.
            val resolveActivity = activity!!.packageManager.resolveActivity(whatsAppIntent, 0)
            if (resolveActivity != null) {
                runActivityForResult(whatsAppIntent, IMAGE_REQUEST)
            } else {
                result.onError("WhatsAppNotFoundException", "WhatsApp not found", "WhatsApp package not resolve")
            }
        }
    }

    private fun shareText(text: String?, mime: String, result: ResultCallback) {
        if (text == null || text.isEmpty()) {
            val error = IllegalArgumentException("Non-empty text expected")
            result.onError("IllegalArgumentException", "Non-empty text expected", error)
            return
        }

        val whatsAppIntent = Intent(Intent.ACTION_SEND)
        whatsAppIntent.setPackage(packageName)
        whatsAppIntent.type = mime
        whatsAppIntent.putExtra(Intent.EXTRA_TEXT, text)

        // The safe calls make a null activity give null here, so that case is reported the same
        // way as WhatsApp not being installed.
        val resolveActivity = activity?.packageManager?.resolveActivity(whatsAppIntent, 0)
        if (resolveActivity != null) {
            runActivityForResult(whatsAppIntent, TEXT_REQUEST)
        } else {
            result.onError("WhatsAppNotFoundException", "WhatsApp not found", "WhatsApp package not resolve")
        }
    }

    private fun shareTextImage(text: String?, image: String?, mime: String, result: ResultCallback) {
        if (image == null || image.isEmpty()) {
            val error = IllegalArgumentException("Non-empty local image path expected")
            result.onError("IllegalArgumentException", "Non-empty local image path expected", error)
            return
        }

        if (activity != null) {
            val path = File(activity!!.applicationContext.cacheDir, image)
            val imageUrl = FileProvider.getUriForFile(activity!!.applicationContext, authorityName, path)

            val whatsAppIntent = Intent(Intent.ACTION_SEND)
            whatsAppIntent.setPackage(packageName)
            whatsAppIntent.type = mime
            whatsAppIntent.putExtra(Intent.EXTRA_STREAM, imageUrl)
            // text is not checked in this method, so a null or empty caption still sends the
            // image.
            whatsAppIntent.putExtra(Intent.EXTRA_TEXT, text)

            val resolveActivity = activity!!.packageManager.resolveActivity(whatsAppIntent, 0)
            if (resolveActivity != null) {
                runActivityForResult(whatsAppIntent, TEXT_IMAGE_REQUEST)
            } else {
                result.onError("WhatsAppNotFoundException", "WhatsApp not found", "WhatsApp package not resolve")
            }
        }
    }

    /**
     * arguments must contain "type" for all three supported kinds, since the !! throws when it is
     * absent; a null or any other shareType goes to notImplemented.
     */
    override fun execute(shareType: ShareType?, arguments: Map<String, String?>, result: ResultCallback) {
        when (shareType) {
            ShareType.Text -> shareText(arguments["text"], arguments["type"]!!, result)
            ShareType.Image -> shareImage(arguments["image_url"], arguments["type"]!!, result)
            ShareType.TextImage -> shareTextImage(arguments["text"], arguments["image_url"], arguments["type"]!!, result)
            else -> result.notImplemented()
        }
    }

    override val packageName: String
        get() = "com.whatsapp"

    companion object {
        /**
         * Each share kind launches with a distinct request code, so its activity result can be
         * told apart by kind.
         */
        private const val TEXT_REQUEST = 7770
        private const val TEXT_IMAGE_REQUEST = 9990
        private const val IMAGE_REQUEST = 8880
    }
}
