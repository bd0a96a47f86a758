package co.welvotro.insight_timer_prod_flutter.timer.timer.handler

import android.app.Activity
import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import io.flutter.plugin.common.EventChannel

/**
 * Sends each phone call state to Dart while it listens: TelephonyManager.CALL_STATE_IDLE (0),
 * CALL_STATE_RINGING (1) or CALL_STATE_OFFHOOK (2).
 */
@Suppress("DEPRECATION")
class CallStateStreamHandler(private val activity: Activity) : EventChannel.StreamHandler {
    private var phoneStateListener: PhoneStateListener? = null

    private val telephonyManager: TelephonyManager
        get() = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        val listener = object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                events?.success(state)
            }
        }
        phoneStateListener = listener
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    override fun onCancel(arguments: Any?) {
        phoneStateListener?.let { telephonyManager.listen(it, PhoneStateListener.LISTEN_NONE) }
        phoneStateListener = null
    }
}
