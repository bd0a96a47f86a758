/*
 * Holds the state of a suspended withFloat call: on resume it stores the result, flags label and
 * calls withFloat again with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class FloatRefContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0
    var ref: Ref.FloatRef? = null
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit leaves the low bits of label as they were.
        label = label or Integer.MIN_VALUE
        return FloatSuspendFunctions.withFloat(null, 0.0F, null, this)
    }
}
