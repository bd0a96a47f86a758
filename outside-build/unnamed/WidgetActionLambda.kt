/*
 * Suspending lambda behind two widget operations, chosen by caseIndex: 0 resizes the widget using
 * a Bundle of options, and any other value triggers an action named by a String. Both cases first
 * call updateManager with the coroutine scope and the context. Each then runs one suspending call
 * on the updater's glanceAppWidget and resumes itself through a two-step label state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import android.content.Context
import android.os.Bundle
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

class WidgetActionLambda(
    @JvmField val updater: WidgetReceiver,
    @JvmField val appContext: Context,
    @JvmField val appWidgetId: Int,
    @JvmField val payload: Any?,
    continuation: Continuation<Any?>?,
    @JvmField val caseIndex: Int
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    @JvmField
    var scope: Any? = null
    @JvmField
    var label: Int = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = when (caseIndex) {
        0 -> WidgetActionLambda(updater, appContext, appWidgetId, payload as Bundle, completion as Continuation<Any?>, 0).apply { scope = value }
        else -> WidgetActionLambda(updater, appContext, appWidgetId, payload as String, completion as Continuation<Any?>, 1).apply { scope = value }
    }

    /**
     * A new instance is created before running, so the label and scope of each call stay separate
     * from this object's own.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1 as ClientScope, p2 as Continuation<*>) as WidgetActionLambda).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (caseIndex) {
            0 -> {
                when (label) {
                    0 -> {
                        // A failure passed in at the start is rethrown before any work is done.
                        result.getOrThrow()
                        updater.updateManager(scope as ClientScope, appContext)
                        val glanceAppWidget = updater.glanceAppWidget
                        val options = payload as Bundle
                        // label is set to 1 before the call starts, so a later resume goes to the
                        // branch that only checks the result.
                        this.label = 1
                        // Runs the suspending call with this lambda as its completion
                        val resize: suspend () -> Unit = { glanceAppWidget.resize(appContext, appWidgetId, options) }
                        if (resize.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    // On resume, a failed call rethrows here; a successful one ends the lambda
                    // with Unit.
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            else -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        updater.updateManager(scope as ClientScope, appContext)
                        val glanceAppWidget = updater.glanceAppWidget
                        val actionKey = payload as String
                        this.label = 1
                        // Runs the suspending call with this lambda as its completion
                        val trigger: suspend () -> Unit = { glanceAppWidget.triggerAction(appContext, appWidgetId, actionKey) }
                        if (trigger.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
        }
    }
}
