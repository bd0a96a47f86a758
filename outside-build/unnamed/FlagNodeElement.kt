/*
 * Modifier element holding a time offset and a flag. create copies both into a new node, and
 * update writes them onto an existing node. Equality and hashing use only those two values, not
 * callback, so elements that differ only in callback compare equal.
 */
package unnamed

import kotlin.jvm.functions.Function1

internal class FlagNodeElement(
    val value: TimeOffsetCalculator,
    val flag: Boolean,
    val callback: Function1<Any?, Any?>
) : ModifierElement() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val o = other as? FlagNodeElement
        return o != null && value == o.value && flag == o.flag
    }

    override fun create(): ModifierNode {
        val node = Node()
        node.timeOffset = value
        node.enabled = flag
        return node
    }

    override fun update(node: ModifierNode) {
        val target = node as Node
        target.timeOffset = value
        target.enabled = flag
    }

    override fun hashCode(): Int {
        var result: Int = value.hashCode()
        result = 31 * result + flag.hashCode()
        return result
    }
}
