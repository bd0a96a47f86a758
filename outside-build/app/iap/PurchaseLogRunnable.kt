/*
 * Logs in-app purchases for the app's package through InAppPurchaseAutoLogger when run, under the
 * Facebook SDK crash shield. Both branches of run do the same work, so kind does not change what
 * happens.
 */
package app.iap

import android.content.Context

import com.facebook.appevents.iap.InAppPurchaseAutoLogger
import com.facebook.appevents.iap.InAppPurchaseUtils
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

class PurchaseLogRunnable(
    @JvmField val billingVersion: InAppPurchaseUtils.BillingClientVersion,
    @JvmField val context: Context,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Logging is skipped while the crash shield reports the logger class as shielded.
                if (!CrashShieldHandler.isObjectCrashShielded(InAppPurchaseAutoLogger::class.java)) {
                    try {
                        val packageName = context.packageName
                        InAppPurchaseAutoLogger.logPurchase(billingVersion, packageName)
                    } catch (e: Throwable) {
                        // Any Throwable, Errors included, is passed to the crash shield instead of
                        // escaping from run here.
                        CrashShieldHandler.handleThrowable(e, InAppPurchaseAutoLogger::class.java)
                    }
                }
            }
            else -> {
                if (!CrashShieldHandler.isObjectCrashShielded(InAppPurchaseAutoLogger::class.java)) {
                    try {
                        val packageName = context.packageName
                        InAppPurchaseAutoLogger.logPurchase(billingVersion, packageName)
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, InAppPurchaseAutoLogger::class.java)
                    }
                }
            }
        }
    }
}
