package co.welvotro.timer2.channels

import android.app.Activity
import android.app.AlertDialog

import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

// Shows notices as native platform dialogs.
class NativeAlertChannel : MethodChannel.MethodCallHandler {

    private var activity: Activity? = null

    fun setUpChannel(activity: Activity, dartExecutor: DartExecutor) {
        this.activity = activity
        MethodChannel(dartExecutor, CHANNEL).setMethodCallHandler(this)
    }

    /**
     * Only "show" is handled. Any other method is reported as not implemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "show") {
            result.notImplemented()
            return
        }

        val activity = this.activity
        // With no live activity, the call answers null at once, as a dismissal would, and no
        // dialog is shown.
        if (activity == null || activity.isFinishing) {
            result.success(null)
            return
        }

        // The Flutter side awaits exactly one reply per call, but closing an AlertDialog
        // fires several listeners (button, cancel, dismiss). Guard so only the first one
        // reaches result.success; replying twice errors the Flutter callback.
        var replied = false
        val reply = { value: String? ->
            if (!replied) {
                replied = true
                result.success(value)
            }
        }

        // Dark dialog when isDark is set, light otherwise.
        val isDark = call.argument<Boolean>("isDark") == true
        val themeRes = if (isDark) {
            android.R.style.Theme_DeviceDefault_Dialog_Alert
        } else {
            android.R.style.Theme_DeviceDefault_Light_Dialog_Alert
        }

        // Replies are "primary", "secondary", or null for cancel and dismiss. A button tap also
        // dismisses, so the guard drops that second reply.
        val builder = AlertDialog.Builder(activity, themeRes)
            .setTitle(call.argument<CharSequence>("title"))
            .setPositiveButton(call.argument<CharSequence>("primaryText")) { _, _ -> reply("primary") }
            .setOnCancelListener { reply(null) }

        // A missing or empty message leaves the dialog with no message body.
        call.argument<String>("message")?.let { message ->
            if (message.isNotEmpty()) builder.setMessage(message)
        }
        // Without secondaryText, the dialog has a single button.
        call.argument<String>("secondaryText")?.let { secondary ->
            builder.setNegativeButton(secondary) { _, _ -> reply("secondary") }
        }

        val dialog = builder.create()
        // Any other dismissal replies null; the guard prevents a second reply.
        dialog.setOnDismissListener { reply(null) }
        // The method returns before the user acts. The result is answered later from a listener.
        dialog.show()
    }

    companion object {
        private const val CHANNEL = "native_alert"
    }
}
