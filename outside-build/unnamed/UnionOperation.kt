/*
 * Evaluates a union operation that takes no arguments: it converts the operand to its proto form
 * in the given context and wraps it as the only value of a new ProtoSet, yielding a one-element
 * sequence. Two instances are equal when both operand and args match.
 */
package unnamed

class UnionOperation(val operand: Operand) : Operation("union", NoArgs) {
    override fun evaluate(context: EvaluationContext): Sequence<Value> {
        val builder = ProtoSet.builder()
        builder.addValue(operand.toProto(context))
        return sequenceOf(builder.build())
    }
    override fun describe() = TODO("Not yet implemented")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnionOperation) return false

        if (operand != other.operand) return false
        if (args != other.args) return false

        return true
    }

    override fun hashCode(): Int {
        var result = operand.hashCode()
        result = 31 * result + args.value.hashCode()
        return result
    }
}
