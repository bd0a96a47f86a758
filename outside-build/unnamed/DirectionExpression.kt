/*
 * Pairs a sort direction with an expression encoder and turns a query term into a protocol message
 * with two named fields.
 */
package unnamed

class DirectionExpression(
    @JvmField val expressionFactory: EvaluationContext,
    @JvmField val direction: SortDirection
) {
    fun buildDirectionProto(term: QueryTerm): ProtoSet {
        val protoBuilder = ProtoSet.newBuilder()
        val expressionBuilder = FieldMap.newBuilder()
        // put takes the value first and the field name second: the direction code goes under
        // "direction" and the encoded term goes under "expression".
        expressionBuilder.put(direction.code, "direction")
        expressionBuilder.put(expressionFactory.encode(term), "expression")
        protoBuilder.setFields(expressionBuilder)
        return protoBuilder.build() as ProtoSet
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DirectionExpression) return false
        if (this.expressionFactory != other.expressionFactory) return false
        return this.direction === other.direction
    }

    override fun hashCode(): Int {
        val code = expressionFactory.hashCode() * 31
        return direction.hashCode() + code
    }
}
