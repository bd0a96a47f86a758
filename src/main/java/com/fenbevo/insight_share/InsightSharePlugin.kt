/*
 * Connects a Flutter method channel to one Share object and its MethodCallHandler, and keeps both
 * in step with the engine and activity lifecycle. Attaching to the engine creates the channel, the
 * Share with no activity, and the handler. Attaching to an activity passes the activity to Share,
 * installs the handler and registers Share for activity results. Detaching from the activity
 * clears the activity and removes the handler. Config-change detach and reattach take the same
 * paths as a plain detach and attach.
 */
package com.fenbevo.insight_share

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

// Runs func and hands back its result.
fun permitDiskReads(func: () -> Any?): Any? {
    return func.invoke()
}

/** InsightSharePlugin */
class InsightSharePlugin: FlutterPlugin, ActivityAware {
  // / The MethodChannel that will the communication between Flutter and native Android
  private var channel: MethodChannel? = null
  private var methodCallHandler: MethodCallHandler? = null

  private var share: Share? = null

  companion object {
    private const val channelName = "insight_share"
  }

  private fun setUpChannel(messenger: BinaryMessenger) {
    channel = MethodChannel(messenger, channelName)

    // Share and the handler are built only when no Share exists, and Share starts without an
    // activity until onAttachedToActivity supplies one.
    if (share == null) {
      share = Share(null)
      methodCallHandler = MethodCallHandler(share!!)
      channel?.setMethodCallHandler(methodCallHandler)
    }
  }

  private fun tearDownChannel() {
    share?.setActivity(null)
    channel?.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    share?.setActivity(binding.activity)
    // The handler is installed again because tearDownChannel removed it when the previous activity
    // detached.
    channel?.setMethodCallHandler(methodCallHandler)
    // Share must be registered so that results of the share intents it starts reach its
    // onActivityResult.
    share?.let { binding.addActivityResultListener(it) }
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    permitDiskReads { setUpChannel(flutterPluginBinding.binaryMessenger) }
  }

  override fun onDetachedFromActivity() {
    tearDownChannel()
  }

  override fun onDetachedFromActivityForConfigChanges() {
    onDetachedFromActivity()
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // The methodCallHandler field is kept here, while the channel and Share are dropped.
    channel?.setMethodCallHandler(null); channel = null
    this.share = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    onAttachedToActivity(binding)
  }
}
