/*
 * Carries one function: g builds a new LambdaModifierNode from it, and h writes the function into
 * a node that already exists.
 */
package unnamed

internal class FunctionElement(
    val function: () -> Unit,
) : md6<LambdaModifierNode>() {
    override fun g(): LambdaModifierNode {
        return LambdaModifierNode(function)
    }

    override fun h(node: LambdaModifierNode) {
        node.function = function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is FunctionElement) return false

        // Uses reference equality, so two elements match only when they share one function
        // instance.
        return this.function === other.function
    }
}
