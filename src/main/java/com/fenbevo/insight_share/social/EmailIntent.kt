/*
 * Builds and launches an email compose intent from a string-keyed argument map, and reports
 * failures through ResultCallback. execute reads the recipients, subject, body and attachment
 * names stored in the cache directory. It then picks a mailto SENDTO, a single SEND or a
 * SEND_MULTIPLE intent, adds the standard email extras and starts it only if some app resolves it.
 * Both execute and isInstalled need an attached activity.
 */
package com.fenbevo.insight_share.social

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Html
import androidx.core.content.FileProvider
import com.fenbevo.insight_share.ResultCallback
import com.fenbevo.insight_share.ShareType
import com.fenbevo.insight_share.base.BaseIntent
import java.io.File

class EmailIntent(authorityName: String, activity: Activity?) : BaseIntent(authorityName, activity) {
    private fun buildMailtoUri(
        toList: List<String>,
        ccList: List<String>,
        bccList: List<String>,
        subject: String,
        body: String
    ): Uri {
        val builder = StringBuilder("mailto:")
        if (toList.isNotEmpty()) {
            builder.append(toList.joinToString(",") { Uri.encode(it) })
        }

        val params = mutableListOf<String>()
        if (ccList.isNotEmpty())
            params.add("cc=" + ccList.joinToString(",") { Uri.encode(it) })
        if (bccList.isNotEmpty())
            params.add("bcc=" + bccList.joinToString(",") { Uri.encode(it) })
        if (subject.isNotEmpty())
            params.add("subject=" + Uri.encode(subject))
        if (body.isNotEmpty())
            params.add("body=" + Uri.encode(body))
        // The '?' is added only when at least one parameter exists, so with no arguments the
        // result is a bare "mailto:".
        if (params.isNotEmpty())
            builder.append("?").append(params.joinToString("&"))

        return Uri.parse(builder.toString())
    }

    private fun splitList(s: String?): List<String> {
        if (s?.isNotEmpty() == true) {
            // Empty entries are dropped, so two adjacent separators do not produce a blank address
            // or file name. Null or empty input returns an empty list.
            return s.split(LIST_SEPARATOR).filter { it.isNotEmpty() }
        }
        return emptyList()
    }

    override fun execute(shareType: ShareType?,arguments: Map<String, String?>, result: ResultCallback) {
        val activity = this.getActivity()
        if (activity == null) {
            result.onError("NoActivity", "No activity attached", null)
            return
        }

        val subject = arguments["subject"] ?: ""
        val body = arguments["body"] ?: ""
        // Only the exact string "1" turns on HTML; "true" or a missing value means plain text.
        val isHTML = arguments["isHTML"] == "1"
        val toList = splitList(arguments["recipients"])
        val ccList = splitList(arguments["cc"])
        val bccList = splitList(arguments["bcc"])
        val attachmentNames = splitList(arguments["attachmentNames"])
        val attachmentUris = mutableListOf<Uri>()

        // Names are resolved against the app cache directory, and missing files are skipped
        // silently. getUriForFile throws if the file lies outside the roots configured for
        // authorityName.
        attachmentNames.forEach {
            val file = File(activity.applicationContext.cacheDir, it)

            if (file.exists()) {
                attachmentUris.add(
                    FileProvider.getUriForFile(
                        activity.applicationContext,
                        this.authorityName,
                        file
                    )
                )
            }
        }

        // Two or more attachments use SEND_MULTIPLE, one uses SEND, and none uses SENDTO with
        // mailto data so that only email apps match.
        val intent = if (attachmentUris.size > 1) {
            Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                type = "message/rfc822"
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(attachmentUris))
            }
        } else {
            if (attachmentUris.size == 1) {
                Intent(Intent.ACTION_SEND).apply {
                    type = "message/rfc822"
                    putExtra(Intent.EXTRA_STREAM, attachmentUris[0])
                }
            } else {
                Intent(Intent.ACTION_SENDTO).apply {
                    data = buildMailtoUri(toList, ccList, bccList, subject, body)
                }
            }
        }

        // Lets the receiving app read the content URIs of the attachments.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // These extras are set for every action kind, because the SEND variants carry no mailto
        // data.
        if (toList.isNotEmpty())
            intent.putExtra(Intent.EXTRA_EMAIL, toList.toTypedArray())
        if (ccList.isNotEmpty())
            intent.putExtra(Intent.EXTRA_CC, ccList.toTypedArray())
        if (bccList.isNotEmpty())
            intent.putExtra(Intent.EXTRA_BCC, bccList.toTypedArray())
        if (subject.isNotEmpty())
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        if (body.isNotEmpty())
            // FROM_HTML_MODE_LEGACY requires API 24 or higher.
            intent.putExtra(Intent.EXTRA_TEXT, if (isHTML) Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY) else body)

        // Checking resolution first turns "no handler" into a NoEmailApp error instead of an
        // ActivityNotFoundException.
        if (activity.packageManager.resolveActivity(
                intent,
                0
            ) != null
        ) {
            runActivityForResult(intent, 121212, activity)
        } else {
            result.onError("NoEmailApp", "No email client available", null)
        }
    }

    /**
     * Probes only for a mailto SENDTO handler, even though execute may send SEND intents. It
     * returns false when no activity is attached.
     */
    override fun isInstalled(): Boolean {
        val activity = this.getActivity()
        if (activity != null) {
            val pm = activity.packageManager
            if (pm != null) {
                return pm.resolveActivity(
                    Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
                    0
                ) != null
            }
        }

        return false
    }
    /**
     * Null means the intent is not tied to a specific app package.
     */
    override val packageName: String? get() = null
}
