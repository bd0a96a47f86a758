/*
 * Holds the suspended state of handlePaymentMethod between resumptions. Its fields keep that
 * method's locals and label, and invokeSuspend stores the resumed value and re-enters
 * handlePaymentMethod with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import com.stripe.android.model.PaymentMethod
import kotlin.coroutines.jvm.internal.ContinuationImpl

class PaymentMethodContinuation(owner: PaymentMethodHandler, completion: ContinuationImpl) :
    ContinuationImpl(completion) {
    val owner: PaymentMethodHandler

    var paymentMethodId: String? = null
    var token: Any? = null
    var paymentMethod: PaymentMethod? = null
    var result: Any? = null
    var label: Int = 0

    init {
        this.owner = owner
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Setting the sign bit on label marks the call as a resumption.
        this.label = label or Int.MIN_VALUE
        return owner.handlePaymentMethod(null, null, null, this)
    }
}
