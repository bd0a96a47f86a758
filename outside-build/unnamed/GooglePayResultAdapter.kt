/*
 * Adapts a result handler to the Google Pay launcher's callback. Each result goes to the handler's
 * listener. Equality and hashing go through a function reference to the handler's
 * onGooglePayResult, so two adapters over the same handler compare equal.
 */
package unnamed

import com.stripe.android.googlepaylauncher.GooglePayLauncher
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

class GooglePayResultAdapter(
    val handler: ResultHandler
) : GooglePayLauncher.ResultCallback, FunctionAdapter {
    override fun onResult(result: GooglePayLauncher.Result) {
        // The listener's second argument is always null here, whatever the result.
        handler.resultListener.invoke(result, null)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is GooglePayLauncher.ResultCallback && other is FunctionAdapter) {
            // A new reference is built on every access, so the comparison is by the reference's
            // owner, name, signature and bound handler.
            functionDelegate == other.functionDelegate
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override val functionDelegate: Function<*>
        get() = FunctionReferenceImpl(
            1,
            handler,
            ResultHandler::class.java,
            "onGooglePayResult",
            "onGooglePayResult(Lcom/stripe/android/googlepaylauncher/GooglePayLauncher\$Result;)V",
            0
        )
}
