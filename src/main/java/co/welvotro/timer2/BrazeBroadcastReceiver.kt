/*
 * Handles the app's notification-opened broadcast by logging its extras and starting the app's
 * launch activity, with the incoming "uri" extra copied into BRAZE_DEEPLINK. Broadcasts with any
 * other action are only logged as a warning.
 */
package co.welvotro.timer2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

class BrazeBroadcastReceiver : BroadcastReceiver() {

    // Writes every extra of the intent to the debug log.
    fun logExtras(intent: Intent) {
        // An intent without extras logs nothing.
        val extras = intent.extras ?: return
        val keys = extras.keySet()
        val it = keys.iterator()
        while (it.hasNext()) {
            val key = it.next()
            Log.d(
                "BRAZEBROADCAST",
                "Key: $key, Val: ${extras.get(key)}"
            )
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // The expected action is built from this app's package name at runtime, so only that exact
        // action string is handled.
        val currentAppOpenkey = context.packageName + ".intent.APPBOY_NOTIFICATION_OPENED"
        val packageManager = context.packageManager

        Log.d("BRAZEBROADCAST", "Received intent with action $action")

        if (action == currentAppOpenkey) {
            logExtras(intent)

            val intentLaunch = packageManager.getLaunchIntentForPackage(context.packageName)

            intentLaunch?.apply {
                // If the intent has no "uri" extra, getStringExtra returns null and BRAZE_DEEPLINK
                // is put with a null value.
                putExtra("BRAZE_DEEPLINK", intent.getStringExtra("uri"))
            }

            // Launch failures are caught and passed to Crashlytics, so the receiver does not crash.
            try {
                context.startActivity(intentLaunch)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }

        } else Log.w("BRAZEBROADCAST", "Action not supported: $action")
    }
}
