/*
 * Routes share requests to per-app intent builders and turns activity results back into
 * ShareResult replies. handleShare looks up the builder by module name, turns the function name
 * into a ShareType and runs it. isInstalled answers through the same callback. onActivityResult
 * handles the chooser and share request codes and reports through resultCallback with no explicit
 * result, so the stored share call gets the reply. setResultCallback must run before any call, and
 * setActivity rebuilds every builder.
 */
package com.fenbevo.insight_share

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.fenbevo.insight_share.base.BaseIntent
import com.fenbevo.insight_share.social.EmailIntent
import com.fenbevo.insight_share.social.FacebookIntent
import com.fenbevo.insight_share.social.FacebookMessengerIntent
import com.fenbevo.insight_share.social.InstagramIntent
import com.fenbevo.insight_share.social.SmsIntent
import com.fenbevo.insight_share.social.SystemIntent
import com.fenbevo.insight_share.social.WhatsAppIntent
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class Share(private var activity: Activity?) : PluginRegistry.ActivityResultListener {
  private var resultCallback: ResultCallback? = null
  private val authoritySuffix: String = ".com.fenbevo.insight_share"
  /**
   * For a package "a.b" this gives "a.b.com.fenbevo.insight_share"; with a null activity the
   * template yields "null.com.fenbevo.insight_share".
   */
  private var authorityName = "${activity?.application?.packageName}$authoritySuffix"
  var packageManager = activity?.applicationContext?.packageManager
  /**
   * Each builder captures the activity and authorityName when it is made, which is why setActivity
   * rebuilds this map instead of editing it.
   */
  private var intents: Map<String, BaseIntent> = mapOf(
          "facebook" to FacebookIntent(activity = activity, authorityName = authorityName),
          "instagram" to InstagramIntent(activity = activity, authorityName = authorityName),
          "system" to SystemIntent(activity = activity, authorityName = authorityName),
          "whatsapp" to WhatsAppIntent(activity = activity, authorityName = authorityName),
          "facebookMessenger" to FacebookMessengerIntent(activity = activity, authorityName = authorityName),
          "sms" to SmsIntent(activity = activity, authorityName = authorityName),
          "email" to EmailIntent(activity = activity, authorityName = authorityName))

  // request codes of the share activities
  private var activityRequestCodes = mapOf(
          "Facebook.shareToStory" to FACEBOOK_SHARE_TO_STORY,
          "Instagram.shareToStory" to INSTAGRAM_SHARE_TO_STORY,
          "System.shareText" to SYSTEMUI_SHARE_TEXT,
          "System.shareImage" to SYSTEMUI_SHARE_IMAGE,
          "System.shareFile" to SYSTEMUI_SHARE_FILE,
          "System.shareTextFile" to SYSTEMUI_SHARE_TEXT_FILE,
          "System.shareTextImage" to SYSTEMUI_SHARE_TEXT_IMAGE,
          "Whatsapp.shareText" to WHATSAPP_SHARE_TEXT,
          "Whatsapp.shareImage" to WHATSAPP_SHARE_IMAGE,
          "Whatsapp.shareTextImage" to WHATSAPP_SHARE_TEXT_IMAGE,
          "FacebookMessenger.shareImage" to FACEBOOK_MESSENGER_SHARE_IMAGE,
          "FacebookMessenger.shareUrl" to FACEBOOK_MESSENGER_SHARE_URL,
          "SMS.share" to SMS_SHARE,
          "Email.share" to EMAIL_SHARE
  )
  /**
   * Label of the app picked in the chooser; it is kept and attached to later results until another
   * pick replaces it.
   */
  private var selectedApp: String? = null

  fun cancelShareDialog() {
    // Only the "system" builder's dialog is cancelled.
    intents["system"]?.cancelShareDialog()
  }

  /**
   * A null handler, an unknown module or a null function sends no reply to result.
   */
  fun handleShare(handler: Map<String, String>?, arguments: Map<String, String>?, result: MethodChannel.Result) {
    if (handler != null) {
      val module = handler["module"]
      val function = handler["function"]
      if (module != null && intents.containsKey(module)) {
        if (arguments == null) {
          // This error goes to the given result, not to the stored one.
          resultCallback?.onError(errorCode = "InvalidArgument", errorMessage = "Arguments must be of type Map<String, String>", errorDetails = arguments, result = result)
        } else {
          resultCallback?.let {
            // This returns from handleShare itself, so the call gets no reply.
            if (function == null) return
            try {
              // A function name that matches no ShareType constant makes valueOf throw, and the
              // catch turns that into SharingException. execute gets the callback but not result,
              // so its replies go to the stored call.
              intents[module]?.execute(function = ShareType.valueOf(function), arguments = arguments, resultCallback = it)
            } catch (exception: Exception) {
              resultCallback?.onError(errorCode = "SharingException", errorMessage = "Sharing to module $module failed", errorDetails = exception.toString(), result = result)
            }
          }
        }
      }
    }
  }

  /**
   * A missing or unknown module sends no reply.
   */
  fun isInstalled(handler: Map<String, String>, result: MethodChannel.Result) {
    val module = handler["module"]
    module?.let {
      if (intents.containsKey(it)) {
        val intent = intents[it]
        if (intent != null && intent.isInstalled()) {
          resultCallback?.onSuccess(ShareResult(resultCode = installed), result)
        } else {
          resultCallback?.onSuccess(ShareResult(resultCode = notInstalled), result)
        }
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    if (requestCode == CHOOSE_INTENT) {
      when (resultCode) {
        Activity.RESULT_OK -> {
          // When RESULT_OK arrives without a component, no reply is sent from here.
          if (data?.component != null) {
            if (data.component?.flattenToShortString()?.isNotEmpty() == true) {
              data.component?.packageName?.let { packageName ->
                val appInfo = packageManager?.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                appInfo?.let { selectedApp = "${packageManager?.getApplicationLabel(it)}" }
              }
              // If the extra is missing, 3330 (SYSTEMUI_SHARE_TEXT) is used. Relaunching with that
              // code sends the final outcome to the second branch below.
              val intentCode = data.getIntExtra(INTENT_RESULT_CODE, SYSTEMUI_SHARE_TEXT)
              activity?.startActivityForResult(data, intentCode)
            }
          }
        }
        // No result is passed, so the reply goes to the stored share call.
        Activity.RESULT_CANCELED -> resultCallback?.onSuccess(ShareResult(resultCode = canceled, appName = selectedApp))
        else -> resultCallback?.onSuccess(ShareResult(resultCode = undefined, appName = selectedApp))
      }
      return true
    } else if (activityRequestCodes.containsValue(requestCode)) {
      when (requestCode) {
        // These three codes are reported as ok whatever resultCode the app returned.
        INSTAGRAM_SHARE_TO_STORY, SMS_SHARE, EMAIL_SHARE -> resultCallback?.onSuccess(ShareResult(resultCode = ok, appName = selectedApp))
        else -> when (resultCode) {
          // Example: -1 (RESULT_OK) gives ok, 0 gives canceled, 1 matches ok and gives ok, and 5
          // gives undefined.
          Activity.RESULT_OK -> resultCallback?.onSuccess(ShareResult(resultCode = ok, appName = selectedApp))
          Activity.RESULT_CANCELED -> resultCallback?.onSuccess(ShareResult(resultCode = canceled, appName = selectedApp))
          ok -> resultCallback?.onSuccess(ShareResult(resultCode = ok, appName = selectedApp))
          else -> resultCallback?.onSuccess(ShareResult(resultCode = undefined, appName = selectedApp))
        }
      }
      return true
    }
    // Returning false leaves request codes outside both tables to other listeners.
    return false
  }

  /**
   * Teardown passes null here, which leaves every builder with a null activity.
   */
  fun setActivity(activity: Activity?) {
    this.activity = activity
    authorityName = "${activity?.application?.packageName}$authoritySuffix"
    packageManager = activity?.applicationContext?.packageManager
    intents = mapOf(
            "facebook" to FacebookIntent(activity = activity, authorityName = authorityName),
            "instagram" to InstagramIntent(activity = activity, authorityName = authorityName),
            "system" to SystemIntent(activity = activity, authorityName = authorityName),
            "whatsapp" to WhatsAppIntent(activity = activity, authorityName = authorityName),
            "facebookMessenger" to FacebookMessengerIntent(activity = activity, authorityName = authorityName),
            "sms" to SmsIntent(activity = activity, authorityName = authorityName),
            "email" to EmailIntent(activity = activity, authorityName = authorityName))
  }

  /**
   * MethodCallHandler calls this from its init block, so the callback is set before any call
   * arrives.
   */
  fun setResultCallback(resultCallback: ResultCallback) {
    this.resultCallback = resultCallback
  }
}
