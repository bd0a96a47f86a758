/*
 * Adapts a function reference to a (WindowLayoutInfo) -> Unit that hands each layout update to its
 * receiver.
 */
package unnamed

import androidx.window.extensions.layout.WindowLayoutInfo
import androidx.window.layout.adapter.extensions.MulticastConsumer
import kotlin.jvm.internal.FunctionReferenceImpl

class WindowLayoutForwarder(arity: Int, receiver: Any?, owner: Class<*>?, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(
        arity, receiver, owner, name,
        signature, flags
    ), (WindowLayoutInfo) -> Unit {
    /**
     * The receiver is cast on each call, so a receiver that is not a MulticastConsumer fails here
     * rather than at construction.
     */
    override fun invoke(windowLayoutInfo: WindowLayoutInfo) {
        (receiver as MulticastConsumer).accept(windowLayoutInfo)
    }
}
