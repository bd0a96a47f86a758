/*
 * Lets Share report share outcomes, where a null result leaves the implementer to pick the call it
 * answers.
 */
package com.fenbevo.insight_share

import io.flutter.plugin.common.MethodChannel

interface ResultCallback {
  fun onError(errorCode: String, errorMessage: String?, errorDetails: Any?, result: MethodChannel.Result? = null)
  fun onSuccess(shareResult: ShareResult, result: MethodChannel.Result? = null)
  fun notImplemented(result: MethodChannel.Result? = null)
}
