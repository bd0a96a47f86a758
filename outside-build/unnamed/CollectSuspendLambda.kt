/*
 * Runs a collected value through its owner's handlers as a two-argument suspend lambda whose kind
 * picks the handlers. invoke makes a fresh instance through create, which keeps owner, arg and
 * kind and stores the first argument in value, then runs invokeSuspend on it at once. Kind 0
 * passes value and arg to valueHandler, then calls stateHandler with the owner's context and
 * current primary and secondary states; other kinds call only secondaryHandler.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

class CollectSuspendLambda(
    val owner: ValueCollector,
    val arg: Any?,
    completion: Continuation<Any?>?,
    val kind: Int
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (kind) {
            0 -> {
                val s = CollectSuspendLambda(owner, arg, completion as Continuation<Any?>, 0)
                s.value = value
                s as Continuation<Unit>
            }
            else -> {
                val s = CollectSuspendLambda(owner, arg, completion as Continuation<Any?>, 1)
                s.value = value
                s as Continuation<Unit>
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> (create(p1, p2 as Continuation<Any?>) as CollectSuspendLambda).invokeSuspend(Result.success(Unit))
            else -> (create(p1, p2 as Continuation<Any?>) as CollectSuspendLambda).invokeSuspend(Result.success(Unit))
        }
    }

    var value: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? = when (kind) {
        0 -> {
            result.getOrThrow()
            val value = value
            owner.valueHandler.invoke(value, arg)
            // The casts need primaryState and secondaryState to hold PrimaryState and
            // SecondaryState values when this runs, or ClassCastException is thrown.
            owner.stateHandler.invoke(arg, owner.context, owner.primaryState.value as PrimaryState, owner.secondaryState.value as SecondaryState)
            Unit
        }
        else -> {
            result.getOrThrow()
            val value = value
            owner.secondaryHandler.invoke(value, arg)
            Unit
        }
    }
}
