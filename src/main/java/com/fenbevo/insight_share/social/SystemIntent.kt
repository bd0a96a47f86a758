/*
 * Shares text, an image, a file, or text with an image or file, through an ACTION_SEND intent
 * handed to openShareDialog. execute picks one private method per share type. Each method checks
 * its one required argument and reports an empty value through result.onError. The file-based
 * methods turn cache-directory names into FileProvider content URIs with read permission, and each
 * method tags its intent with its own intent_result_code value. The night-mode and
 * internal-share-option strings become booleans the same way in every method.
 */
package com.fenbevo.insight_share.social

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider

import com.fenbevo.insight_share.ResultCallback
import com.fenbevo.insight_share.ShareType
import com.fenbevo.insight_share.base.BaseIntent

import java.io.File

class SystemIntent(authorityName: String, activity: Activity?) :
    BaseIntent(authorityName, activity) {

    /**
     * Always null, and none of the intents built below call setPackage.
     */
    override val packageName: String?
        get() = null

    /**
     * Text is the only required value here; a null subject is still put as EXTRA_SUBJECT.
     */
    private fun shareText(
        text: String?,
        subject: String?,
        mimeType: String,
        prompt: String?,
        isNightMode: String?,
        result: ResultCallback,
        shareType: ShareType,
        showInternalShareOption: String?
    ) {
        if (text.isNullOrEmpty()) {
            val e = IllegalArgumentException("Non-empty text expected")
            result.onError(
                "IllegalArgumentException",
                "Non-empty text expected",
                e
            )
            return
        }

        // With a null activity the method returns without building an intent and without calling
        // result, and the same holds in every share method below.
        if (activity != null) {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = mimeType
                putExtra(Intent.EXTRA_TEXT, text)
                putExtra(Intent.EXTRA_SUBJECT, subject)
                putExtra("intent_result_code", 3330)
            }

            // The last two flags come from one number: "2" or more sets both, "1" sets only the
            // first, and null, "0" or a non-numeric string sets neither. isNightMode is true only
            // for exactly "1", and null compares as false.
            openShareDialog(
                activity,
                intent,
                result,
                isNightMode.equals("1"),
                shareType,
                (showInternalShareOption?.toNumeric() ?: 0) > 0,
                (showInternalShareOption?.toNumeric() ?: 0) > 1,
            )
        }
    }

    /**
     * image is a file name relative to the app cache directory, taken from the image_url argument,
     * and the given mimeType is used unchanged.
     */
    private fun shareImage(
        image: String?,
        mimeType: String,
        prompt: String?,
        isNightMode: String?,
        result: ResultCallback,
        shareType: ShareType,
        showInternalShareOption: String?
    ) {
        if (image.isNullOrEmpty()) {
            val e = IllegalArgumentException("Non-empty local image path expected")
            result.onError(
                "IllegalArgumentException",
                "Non-empty local image path expected",
                e
            )
            return
        }

        if (activity != null) {
            val file = File(
                activity.applicationContext.cacheDir,
                image
            )
            // getUriForFile needs authorityName to match a FileProvider declared for the app that
            // covers the cache path; otherwise it throws IllegalArgumentException.
            val uri = FileProvider.getUriForFile(activity.applicationContext, authorityName, file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = mimeType
                putExtra(Intent.EXTRA_STREAM, uri)
                // Grants the receiving app read access to the content URI, without which it could
                // not open the image.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putExtra("intent_result_code", 4440)
            }

            openShareDialog(
                activity,
                intent,
                result,
                isNightMode.equals("1"),
                shareType,
                (showInternalShareOption?.toNumeric() ?: 0) > 0,
                (showInternalShareOption?.toNumeric() ?: 0) > 1,
            )
        }
    }

    /**
     * Works like shareImage but for any cached file, whose name comes from the file_url argument.
     */
    private fun shareFile(
        file: String?,
        mimeType: String,
        prompt: String?,
        isNightMode: String?,
        result: ResultCallback,
        shareType: ShareType,
        showInternalShareOption: String?
    ) {
        if (file.isNullOrEmpty()) {
            val e = IllegalArgumentException("Non-empty local file path expected")
            result.onError(
                "IllegalArgumentException",
                "Non-empty local file path expected",
                e
            )
            return
        }

        if (activity != null) {
            val f = File(
                activity.applicationContext.cacheDir,
                file
            )
            val uri = FileProvider.getUriForFile(activity.applicationContext, authorityName, f)
            val intent = Intent(Intent.ACTION_SEND).apply {
                // The type comes from the file name rather than the mimeType argument:
                // "docs/report.pdf" gives "application/pdf", and an unrecognised extension leaves
                // the type null.
                type = getMimeType(file)
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putExtra("intent_result_code", 6660)
            }

            openShareDialog(
                activity,
                intent,
                result,
                isNightMode.equals("1"),
                shareType,
                (showInternalShareOption?.toNumeric() ?: 0) > 0,
                (showInternalShareOption?.toNumeric() ?: 0) > 1,

            )
        }
    }

    /**
     * Only image is checked, so text and subject may be null or empty and are sent alongside the
     * stream.
     */
    private fun shareTextImage(
        text: String?,
        subject: String?,
        image: String?,
        mimeType: String,
        prompt: String?,
        isNightMode: String?,
        result: ResultCallback,
        shareType: ShareType,
        showInternalShareOption: String?
    ) {
        if (image.isNullOrEmpty()) {
            val e = IllegalArgumentException("Non-empty local image path expected")
            result.onError(
                "IllegalArgumentException",
                "Non-empty local image path expected",
                e
            )
            return
        }

        if (activity != null) {
            val file = File(
                activity.applicationContext.cacheDir,
                image
            )
            val uri = FileProvider.getUriForFile(activity.applicationContext, authorityName, file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = mimeType
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_TEXT, text)
                putExtra(Intent.EXTRA_SUBJECT, subject)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putExtra("intent_result_code", 5550)
            }

            openShareDialog(
                activity,
                intent,
                result,
                isNightMode.equals("1"),
                shareType,
                (showInternalShareOption?.toNumeric() ?: 0) > 0,
                (showInternalShareOption?.toNumeric() ?: 0) > 1,
            )
        }
    }

    /**
     * Combines shareFile's name-derived MIME type with the text and subject extras, and only file
     * is checked.
     */
    private fun shareTextFile(
        text: String?,
        subject: String?,
        file: String?,
        mimeType: String,
        prompt: String?,
        isNightMode: String?,
        result: ResultCallback,
        shareType: ShareType,
        showInternalShareOption: String?
    ) {
        if (file.isNullOrEmpty()) {
            val e = IllegalArgumentException("Non-empty local file path expected")
            result.onError(
                "IllegalArgumentException",
                "Non-empty local file path expected",
                e
            )
            return
        }

        if (activity != null) {
            val f = File(
                activity.applicationContext.cacheDir,
                file
            )
            val uri = FileProvider.getUriForFile(activity.applicationContext, authorityName, f)

            val intent = Intent(Intent.ACTION_SEND).apply {
                type = getMimeType(file)
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_TEXT, text)
                putExtra(Intent.EXTRA_SUBJECT, subject)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putExtra("intent_result_code", 101010)
            }
            openShareDialog(
                activity,
                intent,
                result,
                isNightMode.equals("1"),
                shareType,
                (showInternalShareOption?.toNumeric() ?: 0) > 0,
                (showInternalShareOption?.toNumeric() ?: 0) > 1,
            )
        }
    }

    /**
     * Any string that is not a plain integer, such as "" or "1.5", counts as 0.
     */
    private fun String.toNumeric(): Int {
        return this.toIntOrNull() ?: 0
    }

    override fun execute(
        shareType: ShareType?,
        arguments: Map<String, String?>,
        result: ResultCallback
    ) {
        // Every branch needs the type argument, and a missing one throws NullPointerException
        // before any check runs. Images and files are read from image_url and file_url, and a null
        // or unlisted shareType gets notImplemented.
        when (shareType) {
            ShareType.Text -> shareText(
                arguments["text"],
                arguments["subject"],
                arguments["type"]!!,
                arguments["prompt"],
                arguments["isNightMode"],
                result,
                ShareType.Text,
                arguments["showInternalShareOption"],
            )
            ShareType.Image -> shareImage(
                arguments["image_url"],
                arguments["type"]!!,
                arguments["prompt"],
                arguments["isNightMode"],
                result,
                ShareType.Image,
                arguments["showInternalShareOption"],
            )
            ShareType.File -> shareFile(
                arguments["file_url"],
                arguments["type"]!!,
                arguments["prompt"],
                arguments["isNightMode"],
                result,
                ShareType.File,
                arguments["showInternalShareOption"],
            )
            ShareType.TextImage -> shareTextImage(
                arguments["text"],
                arguments["subject"],
                arguments["image_url"],
                arguments["type"]!!,
                arguments["prompt"],
                arguments["isNightMode"],
                result,
                ShareType.TextImage,
                arguments["showInternalShareOption"]
            )
            ShareType.TextFile -> shareTextFile(
                arguments["text"],
                arguments["subject"],
                arguments["file_url"],
                arguments["type"]!!,
                arguments["prompt"],
                arguments["isNightMode"],
                result,
                ShareType.TextFile,
                arguments["showInternalShareOption"]
            )
            else -> result.notImplemented()
        }
    }

    /**
     * Takes the text from the last dot, e.g. "report.pdf" gives ".pdf", then "pdf", then
     * "application/pdf". A name with no dot, like an unknown extension,
     * returns null.
     */
    fun getMimeType(url: String): String? {
        // When the name has no dot, lastIndexOf gives -1 and coerceAtLeast(0) passes the whole
        // name on, so "readme" stays "readme".
        val extension =
            MimeTypeMap.getFileExtensionFromUrl(url.substring(url.lastIndexOf(".").coerceAtLeast(0))) // "png"
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }
}
