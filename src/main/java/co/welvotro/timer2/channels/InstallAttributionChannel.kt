/*
 * Answers three calls from Dart on one method channel: the advertising id, the install referrer
 * details, and the first install time. setUpChannel must run first, because every handler gets its
 * context from the stored activity; without it, each handler replies null or an unsettled map. The
 * advertising id is read on a worker thread, and the referrer arrives through an asynchronous
 * service connection; both post their reply back to the main looper. Failures are logged and
 * returned as null or as "settled" false, never as channel errors.
 */
package co.welvotro.timer2.channels

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class InstallAttributionChannel : MethodChannel.MethodCallHandler {
    private var channel: MethodChannel? = null

    private var activity: Activity? = null

    fun setUpChannel(activity: Activity, flutterView: DartExecutor) {
        this.activity = activity
        // Calling setUpChannel again replaces both the activity and the channel; the handler is
        // this same instance.
        channel = MethodChannel(flutterView, CHANNEL)
        channel?.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Unknown method names get notImplemented, which Flutter reports on the Dart side as a
        // missing plugin.
        when (call.method) {
            "getAdvertisingId" -> getAdvertisingId(result)
            "getInstallReferrer" -> getInstallReferrer(result)
            "getFirstInstallTime" -> getFirstInstallTime(result)
            else -> result.notImplemented()
        }
    }

    private fun getAdvertisingId(result: MethodChannel.Result) {
        val context = activity?.applicationContext
        // With no context, the reply is null, the same value a read failure gives.
        if (context == null) {
            result.success(null)
            return
        }

        // Reading the advertising id blocks, so run it off the main thread and reply on it.
        // Any failure is reported as a null id.
        val handler = Handler(Looper.getMainLooper())
        Thread {
            // value stays null if getAdvertisingIdInfo throws, so the posted reply is null.
            var value: String? = null
            try {
                val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                val id = info.id
                // Limited ad tracking or a missing id yields the zero GAID.
                value = if (info.isLimitAdTrackingEnabled || id == null) ZERO_GAID else id
            } catch (e: Exception) {
                Log.e(TAG, "Error reading advertising id", e)
            }
            handler.post { result.success(value) }
        }.start()
    }

    private fun getFirstInstallTime(result: MethodChannel.Result) {
        val context = activity?.applicationContext
        if (context == null) {
            result.success(null)
            return
        }
        // The time is in milliseconds since the epoch, as PackageInfo reports it, and it stays
        // null if the lookup throws.
        var firstInstallTime: Long? = null
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            firstInstallTime = packageInfo.firstInstallTime
        } catch (e: Exception) {
            Log.e(TAG, "Error reading first install time", e)
        }
        result.success(firstInstallTime)
    }

    private fun getInstallReferrer(result: MethodChannel.Result) {
        val context = activity?.applicationContext
        if (context == null) {
            // With no context, this returns the same unsettled map as SERVICE_UNAVAILABLE, not
            // null, so the Dart side always gets a map from this method.
            result.success(mapOf("settled" to false))
            return
        }

        val referrerClient = InstallReferrerClient.newBuilder(context).build()
        val handler = Handler(Looper.getMainLooper())
        // This flag is captured by the listener, so only the first setup callback builds and sends
        // a reply; any later one returns at once.
        var replied = false

        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                if (replied) return
                replied = true

                var payload: Map<String, Any?>? = null
                try {
                    payload = when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            // Reading the details can throw; the catch below turns that into
                            // settled false even though the response was OK.
                            val details = referrerClient.installReferrer
                            mapOf(
                                "settled" to true,
                                "installReferrer" to details.installReferrer,
                                "referrerClickTimestampSeconds" to details.referrerClickTimestampSeconds,
                                "installBeginTimestampSeconds" to details.installBeginTimestampSeconds,
                                "referrerClickTimestampServerSeconds" to details.referrerClickTimestampServerSeconds,
                                "installBeginTimestampServerSeconds" to details.installBeginTimestampServerSeconds,
                                "googlePlayInstantParam" to details.googlePlayInstantParam,
                            )
                        }
                        // Service unavailable: not settled.
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> mapOf("settled" to false)
                        // Any other response is a final answer.
                        else -> mapOf("settled" to true)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error reading install referrer", e)
                    payload = mapOf("settled" to false)
                }

                try {
                    // The connection is closed after the payload is built but before the reply,
                    // and a failure to close does not change the reply.
                    referrerClient.endConnection()
                } catch (e: Exception) {
                    // ignore
                }
                handler.post { result.success(payload) }
            }

            // Left empty, so a disconnect sends no reply; only onInstallReferrerSetupFinished
            // answers the call.
            override fun onInstallReferrerServiceDisconnected() {
            }
        })
    }

    companion object {
        /**
         * The Dart side must use this same name for its MethodChannel.
         */
        private const val CHANNEL = "install_attribution"
        private const val TAG = "InstallAttributionChannel"

        // Reported in place of the advertising id when ad tracking is limited or no id is available.
        private const val ZERO_GAID = "00000000-0000-0000-0000-000000000000"
    }
}
