package com.fenbevo.insight_share.base

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.fenbevo.insight_share.ResultCallback
import com.fenbevo.insight_share.ShareType
import com.fenbevo.insight_share.shareDialog.CustomShareDialog
import com.fenbevo.insight_share.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * One share target. The activity is the one the plugin is attached to; shares started with no
 * activity do nothing.
 */
abstract class BaseIntent(@JvmField val authorityName: String, @JvmField val activity: Activity?) {
  /** The package of the target app, or null when no single app is targeted. */
  abstract val packageName: String?

  private var shareDialog: BottomSheetDialog? = null

  fun getActivity(): Activity? = activity

  open fun isInstalled(): Boolean {
    val packageName = packageName ?: return false
    return try {
      activity?.packageManager?.getPackageInfo(packageName, 0) != null
    } catch (e: PackageManager.NameNotFoundException) {
      false
    }
  }

  abstract fun execute(function: ShareType?, arguments: Map<String, String?>, resultCallback: ResultCallback)

  fun runActivityForResult(intent: Intent, requestCode: Int, activity: Activity? = this.activity) {
    activity?.startActivityForResult(intent, requestCode)
  }

  fun openShareDialog(
    activity: Activity,
    intent: Intent,
    result: ResultCallback,
    isNightMode: Boolean,
    shareType: ShareType,
    showInternalSharingOption: Boolean,
    showRecommendationSharingOption: Boolean
  ) {
    cancelShareDialog()
    val dialog = BottomSheetDialog(activity, R.style.InsightShareBottomSheetDialog)
    shareDialog = dialog
    CustomShareDialog().showShareDialog(
      activity, intent, dialog, result, isNightMode, shareType, showInternalSharingOption, showRecommendationSharingOption
    )
  }

  fun cancelShareDialog() {
    // A sheet already closed by a pick is not cancelled again: its cancel listener would send one
    // more answer, cancelled, to the call waiting now.
    if (shareDialog?.isShowing == true) shareDialog?.cancel()
    shareDialog = null
  }
}
