package unnamed

import co.welvotro.timer2.LauncherActivity
import io.flutter.plugin.common.EventChannel

/**
 * The android_deeplink_channel stream: while Dart listens, LauncherActivity sends the deep links of
 * its launch and new intents through deepLinkSink.
 */
class DeepLinkStreamHandler(private val activity: LauncherActivity) : EventChannel.StreamHandler {
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        activity.deepLinkSink = events
    }

    override fun onCancel(arguments: Any?) {
        activity.deepLinkSink = null
    }
}
