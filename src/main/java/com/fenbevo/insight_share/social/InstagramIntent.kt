/*
 * Builds and launches an Instagram "add to story" intent from a map of string arguments, and
 * reports problems through a ResultCallback. execute sends only the Story share type to
 * shareToStory, and every other type gets notImplemented. shareToStory turns file names in the
 * app's cache directory into FileProvider content URIs using the authority given to the
 * constructor. It attaches the background, sticker, colors and content link, then starts the
 * activity only if some app resolves the action.
 */
package com.fenbevo.insight_share.social

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.fenbevo.insight_share.ResultCallback
import com.fenbevo.insight_share.ShareType
import com.fenbevo.insight_share.base.BaseIntent
import java.io.File

class InstagramIntent(authorityName: String, activity: Activity?) :
    BaseIntent(authorityName, activity) {
    private fun shareToStory(arguments: Map<String, String?>, result: ResultCallback) {
        val shareIntent = Intent("com.instagram.share.ADD_TO_STORY");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        val backgroundAssetName = arguments["backgroundAssetName"]
        val stickerAssetName = arguments["stickerAssetName"]
        // At least one asset is required; the error goes to the callback.
        if (backgroundAssetName == null && stickerAssetName == null) {
            val e =
                IllegalArgumentException("Background Asset and Sticker Asset cannot be both null")
            result.onError(
                "IllegalArgumentException",
                "Background Asset and Sticker Asset cannot be both null",
                e
            )
            return
        }

        if (activity != null) {
            if (backgroundAssetName != null) {
                // Asset names are resolved against the cache directory, so the files must already
                // be written there and lie under a path the FileProvider authority exposes, or
                // getUriForFile throws.
                val imagePath: File = File(activity.applicationContext.cacheDir, backgroundAssetName)
                val imgUri: Uri = FileProvider.getUriForFile(
                    activity.applicationContext,
                    authorityName,
                    imagePath
                )
                shareIntent.setDataAndType(imgUri, arguments["backgroundMediaType"]);
            }
            if (stickerAssetName != null) {
                val imagePath: File = File(activity.applicationContext.cacheDir, stickerAssetName)
                val imgUri: Uri = FileProvider.getUriForFile(
                    activity.applicationContext,
                    authorityName,
                    imagePath
                )
                val stickerMediaType: String? = arguments["stickerMediaType"]
                // With only a sticker, the intent's MIME type comes from the sticker, while with a
                // background the type set by setDataAndType is kept.
                if (backgroundAssetName == null) {
                    shareIntent.type = stickerMediaType;
                }
                shareIntent.putExtra(
                    "interactive_asset_uri",
                    imgUri
                );
                // The sticker URI travels in an extra rather than in the intent data, so the
                // read-permission flag on the intent does not cover it, and access is granted
                // explicitly to packageName.
                activity.grantUriPermission(
                    packageName,
                    imgUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                );
            }
            var topBackgroundColor = arguments["topBackgroundColor"]
            var bottomBackgroundColor = arguments["bottomBackgroundColor"]
            // A single given color is used for both edges, so top "#FF0000" with no bottom yields
            // both set to "#FF0000", and with neither given no color extras are sent.
            if (topBackgroundColor == null) {
                topBackgroundColor = bottomBackgroundColor
            } else if (bottomBackgroundColor == null) {
                bottomBackgroundColor = topBackgroundColor
            }

            if (topBackgroundColor != null && bottomBackgroundColor != null) {
                shareIntent.putExtra(
                    "top_background_color",
                    topBackgroundColor
                );
                shareIntent.putExtra(
                    "bottom_background_color",
                    bottomBackgroundColor
                );
            }
            val contentUrl = arguments["contentUrl"]
            if (!(contentUrl.isNullOrEmpty())) {
                shareIntent.putExtra("content_url", arguments["contentUrl"]);
            }

            shareIntent.putExtra("source_application", "YOUR_FACEBOOK_APP_ID");
            // Checking resolution first turns a missing or outdated Instagram into an error
            // callback instead of an ActivityNotFoundException.
            if (activity.packageManager.resolveActivity(shareIntent, 0) != null) {
                runActivityForResult(shareIntent, 2220, activity);
            } else {
                result.onError(
                    "InstagramNotFoundException",
                    "Instagram ADD_TO_STORY not found",
                    "ADD_TO_STORY not resolve"
                )
            }
        }
    }

    override fun execute(
        shareType: ShareType?,
        arguments: Map<String, String?>,
        result: ResultCallback
    ) {
        if (shareType == ShareType.Story) {
            shareToStory(arguments, result)
        } else {
            result.notImplemented()
        }
    }

    /**
     * This package is the target of the sticker URI permission grant.
     */
    override val packageName: String?
        get() = "com.instagram.android"
}
