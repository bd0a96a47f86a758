/*
 * Re-enters WorkRunner.execute on resume, keeping the resumed value in result and setting label's
 * sign bit through the or with Integer.MIN_VALUE before the call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class RetryContinuation(val host: WorkRunner, completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {
    var stateMachine: WorkRunner? = null
    var indices: IntArray? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        label = label or Integer.MIN_VALUE
        return host.execute(null, this)
    }
}
