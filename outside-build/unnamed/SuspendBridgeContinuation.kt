/*
 * Continuation frame for a suspending call in StateStore: its fields keep locals across
 * suspension. On resume it stores the result, sets label's sign bit to mark a resumption, and
 * re-enters delegate.execute with this same frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.content.Context
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.functions.Function1

class SuspendBridgeContinuation(
    val delegate: StateStore,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    var pending: StateStore? = null
    var androidContext: Context? = null
    var callback: Function1<Any?, Any?>? = null
    var state: BridgeState? = null

    var result: Any? = null

    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        this.label = label or Int.MIN_VALUE
        return delegate.execute(null, null, this)
    }
}
