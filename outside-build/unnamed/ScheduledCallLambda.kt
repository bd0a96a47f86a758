/*
 * A two-argument suspend lambda that, run with a CallQueueScope, posts its captured value once to
 * that scope's queue, passing queue.pending and 1, and finishes without suspending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

class ScheduledCallLambda(val value: Long, completion: Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    var scope: Any? = null

    override fun create(scope: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = ScheduledCallLambda(value, completion as Continuation<Any?>)
        lambda.scope = scope
        return lambda
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Each call builds a fresh copy bound to the given scope and runs it at once.
        return (create(p1 as CallQueueScope, p2 as Continuation<*>) as ScheduledCallLambda)
            .invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed resume is rethrown before anything is posted.
        result.throwOnFailure()
        val queue = (scope as CallQueueScope).queue
        queue.post(queue.pending, value, 1)
        return Unit
    }
}
