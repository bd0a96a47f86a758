/*
 * Forwards every resume to a delegate and reports that delegate as its caller frame, so coroutine
 * stack walking passes through without adding a trace element of its own.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

class CallerFrameContinuation(
    val delegate: FrameContinuation,
    override val context: CoroutineContext
) : Continuation<Any?>, CoroutineStackFrame {
    override val callerFrame: CoroutineStackFrame?
        get() = delegate

    override val stackTraceElement: StackTraceElement?
        get() = null

    override fun resumeWith(result: Result<Any?>) {
        delegate.resumeWith(result)
    }
}
