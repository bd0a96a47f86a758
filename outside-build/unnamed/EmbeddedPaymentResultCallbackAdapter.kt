/*
 * Wraps a Kotlin function as a result callback, passing each result it receives straight to that
 * function.
 */
package unnamed

import com.stripe.android.paymentelement.EmbeddedPaymentElement
import kotlin.jvm.internal.FunctionAdapter

class EmbeddedPaymentResultCallbackAdapter(@JvmField val function: Function1<EmbeddedPaymentElement.Result, Any?>) :
    EmbeddedPaymentElement.ResultCallback, FunctionAdapter {

    /**
     * Two adapters are equal when they wrap equal functions, so wrapping the same lambda twice
     * still compares equal; hashCode uses the same delegate to stay consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (other is EmbeddedPaymentElement.ResultCallback && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onResult(result: EmbeddedPaymentElement.Result) {
        function.invoke(result)
    }
}
