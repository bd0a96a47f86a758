/*
 * Carries the state of MainDispatchers.iterateSuspending across suspensions: six object slots, two
 * flags, an int, the active iterator and the current value. invokeSuspend records the resume value
 * and sets the sign bit of label. It then re-enters iterateSuspending, passing null and false
 * placeholders along with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendingCallContinuation(
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {

    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0

    @JvmField
    var saved0: Any? = null
    @JvmField
    var saved1: Any? = null
    @JvmField
    var saved2: Any? = null
    @JvmField
    var saved3: Any? = null
    @JvmField
    var saved4: Any? = null
    @JvmField
    var saved5: Any? = null
    @JvmField
    var iterator: Iterator<*>? = null
    @JvmField
    var value: Any? = null
    @JvmField
    var savedFlag0: Boolean = false
    @JvmField
    var savedFlag1: Boolean = false
    @JvmField
    var savedInt: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        this.label = label or Integer.MIN_VALUE
        return MainDispatchers.iterateSuspending(null, null, null, null, false, false, this)
    }
}
