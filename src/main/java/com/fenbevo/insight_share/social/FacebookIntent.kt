/*
 * Starts a Facebook story share. execute sends ShareType.Story to shareToStory and answers
 * notImplemented for any other type. shareToStory turns cached file names from the arguments into
 * FileProvider URIs under authorityName: a background goes into the intent's data and a sticker
 * into an extra, and optional colours are added. The activity starts only if some app resolves the
 * intent; otherwise the callback gets an error.
 */
package com.fenbevo.insight_share.social

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import com.fenbevo.insight_share.FACEBOOK_APPLICATION_ID
import com.fenbevo.insight_share.FACEBOOK_PACKAGE
import com.fenbevo.insight_share.FACEBOOK_SHARE_TO_STORY
import com.fenbevo.insight_share.FACEBOOK_STORY_INTENT
import com.fenbevo.insight_share.ResultCallback
import com.fenbevo.insight_share.ShareType
import com.fenbevo.insight_share.base.BaseIntent
import java.io.File

/**
 * Shares to a Facebook story through the ADD_TO_STORY intent; any other share type reports
 * notImplemented.
 */
class FacebookIntent(authorityName: String, activity: Activity?) : BaseIntent(authorityName, activity) {
  override val packageName: String = FACEBOOK_PACKAGE

  private fun shareToStory(arguments: Map<String, String?>, result: ResultCallback) {
    val activity = activity ?: return
    val backgroundAssetName = arguments["backgroundAssetName"]
    val stickerAssetName = arguments["stickerAssetName"]
    // At least one asset is required. With both names absent the caller gets an
    // IllegalArgumentException error and no intent is built.
    if (backgroundAssetName == null && stickerAssetName == null) {
      val e = IllegalArgumentException("Background Asset and Sticker Asset cannot be both null")
      result.onError("IllegalArgumentException", "Background Asset and Sticker Asset cannot be both null", e)
      return
    }
    val intent = Intent(FACEBOOK_STORY_INTENT)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.putExtra(FACEBOOK_APPLICATION_ID, "YOUR_FACEBOOK_APP_ID")
    if (backgroundAssetName != null) {
      val uri = FileProvider.getUriForFile(activity, authorityName, File(activity.cacheDir, backgroundAssetName))
      intent.setDataAndType(uri, arguments["backgroundMediaType"])
    }
    if (stickerAssetName != null) {
      val uri = FileProvider.getUriForFile(activity, authorityName, File(activity.cacheDir, stickerAssetName))
      // When a background is present, setDataAndType has already set the type, so stickerMediaType
      // is used only when the sticker is the only asset.
      if (backgroundAssetName == null) intent.type = arguments["stickerMediaType"]
      intent.putExtra("interactive_asset_uri", uri)
      // FLAG_GRANT_READ_URI_PERMISSION covers the intent's data, not URIs placed in extras, so the
      // sticker URI is granted to the Facebook package directly.
      activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    arguments["topBackgroundColor"]?.let { intent.putExtra("top_background_color", it) }
    arguments["bottomBackgroundColor"]?.let { intent.putExtra("bottom_background_color", it) }
    // On this success path nothing is sent to result.
    if (activity.packageManager.resolveActivity(intent, 0) != null) {
      runActivityForResult(intent, FACEBOOK_SHARE_TO_STORY)
    } else {
      result.onError("FacebookNotFoundException", "Facebook ADD_TO_STORY not found", "ADD_TO_STORY not resolve")
    }
  }

  override fun execute(function: ShareType?, arguments: Map<String, String?>, resultCallback: ResultCallback) {
    if (function == ShareType.Story) {
      shareToStory(arguments, resultCallback)
    } else {
      resultCallback.notImplemented()
    }
  }
}
