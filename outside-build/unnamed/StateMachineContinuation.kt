// ContinuationImpl and Result.value are internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.Result

class StateMachineContinuation(
    val owner: StateMachineOwner,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    var items: List<*>? = null
    var flags: Int = 0
    var resultValue: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Saves the resumed value and sets the top bit of flags (Int.MIN_VALUE) before handing
        // this continuation back to owner.process, with null as the first argument.
        resultValue = result.value
        flags = flags or Int.MIN_VALUE
        return owner.process(null, this)
    }
}
