package com.fenbevo.insight_share

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Registers itself as Share's callback in init, so every reply from Share comes back through this
 * class.
 */
class MethodCallHandler(private val share: Share): MethodChannel.MethodCallHandler, ResultCallback {
  private var result: MethodChannel.Result? = null
  private val handler = Handler(Looper.getMainLooper())
  private var mLastClickTime: Long = 0

  init {
    share.setResultCallback(this)
  }

  override fun onError(errorCode: String, errorMessage: String?, errorDetails: Any?, result: MethodChannel.Result?) {
    // A null result falls back to the stored share call, which is how replies from onActivityResult
    // reach Dart. Posting to the main looper sends the reply on the main thread.
    handler.post { (result ?: this.result)?.error(errorCode, errorMessage, errorDetails) }
  }

  override fun onSuccess(shareResult: ShareResult, result: MethodChannel.Result?) {
    handler.post { (result ?: this.result)?.success(shareResult.serializeToMap()) }
  }

  override fun notImplemented(result: MethodChannel.Result?) {
    handler.post { (result ?: this.result)?.notImplemented() }
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "share" -> {
        // A share within 1000 ms of the last accepted one is dropped and answered as cancelled.
        // For example, calls at 5000 and 5600 ms drop the second.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return onSuccess(ShareResult(resultCode = canceled), result)
        mLastClickTime = SystemClock.elapsedRealtime()
        // Only the accepted share is kept, for the sheet and activity results to answer; other
        // calls are answered on their own.
        this.result = result
        share.handleShare(call.argument<Map<String, String>>("handler"), call.argument<Map<String, String>>("arguments"), result)
      }
      // The cancelled sheet answers its own share call.
      "cancelShare" -> { share.cancelShareDialog(); result.success(null) }
      "isInstalled" -> share.isInstalled(call.argument<Map<String, String>>("handler")!!, result)
      "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
      else -> result.notImplemented()
    }
  }
}
