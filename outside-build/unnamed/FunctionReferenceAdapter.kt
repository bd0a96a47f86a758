// SuspendFunction is internal to the standard library
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.AdaptedFunctionReference

/**
 * Adapted function reference whose [kind] selects which bound receiver call [invoke] performs.
 */
class FunctionReferenceAdapter(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, @JvmField val kind: Int) : AdaptedFunctionReference(arity, receiver, owner, name, signature, flags), Function2<Any?, Any?, Any?>, SuspendFunction {

    /**
     * Dispatches on kind to a different bound receiver per branch. Any mismatched argument or
     * receiver type throws ClassCastException from the casts, and Unit is always returned.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val key = p1 as String
                val value = p2 as MapValue
                val builder: MessageBuilder = this.receiver as ValueMapMessageBuilder
                // prepareWrite runs before instance is read and its entries are mutated, and kinds
                // 2, 3 and the default branch keep this same order.
                builder.prepareWrite()
                ValueMapMessage.mutableEntries(builder.instance as ValueMapMessage).put(key, value)
            }
            1 -> {
                val context = p1 as RenderContext
                // Any Number is accepted and narrowed with toInt, so a Long or Double is truncated
                // rather than rejected.
                val changed = (p2 as Number).toInt()
                (this.receiver as ContentRenderer).render(context, changed)
            }
            2 -> {
                val key = p1 as String
                val value = p2 as MapValue
                val builder: MessageBuilder = this.receiver as ValueMapMessageBuilder
                builder.prepareWrite()
                ValueMapMessage.mutableEntries(builder.instance as ValueMapMessage).put(key, value)
            }
            3 -> {
                val key = p1 as String
                val value = p2 as MapValue
                val builder: MessageBuilder = this.receiver as ValueTableMessageBuilder
                builder.prepareWrite()
                ValueTableMessage.mutableEntries(builder.instance as ValueTableMessage).put(key, value)
            }
            4 -> {
                // The packed field is unwrapped here and handed to ControllerLaunchBlock, with the
                // receiver as its controller.
                val packed = (p1 as PackedValue).packed
                // The continuation is only type-checked. The coroutine is launched in the
                // controller's scope, and invoke returns without waiting for it.
                p2 as Continuation<*>
                val controller = this.receiver as EventController
                ScopeLauncher.launch(
                    controller.scopeOwner.scope(),
                    null,
                    null,
                    ControllerLaunchBlock(controller, packed, null, 1),
                    3
                )
            }
            else -> {
                // Any kind other than 0 to 4 lands here and writes into a ValueStoreMessage.
                val key = p1 as String
                val value = p2 as MapValue
                val builder: MessageBuilder = this.receiver as ValueStoreMessageBuilder
                builder.prepareWrite()
                ValueStoreMessage.mutableEntries(builder.instance as ValueStoreMessage).put(key, value)
            }
        }
        return Unit
    }
}
