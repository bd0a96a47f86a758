/*
 * Immutable description of a search stage: toRequest turns the source and each non-null option
 * into named options on the base args and passes them to ProtoEvaluator.createStage, while
 * evaluate yields nothing locally. withFields and withSortOrders return copies that replace
 * addFields or sortOrders as a whole and keep every other property. equals and hashCode compare
 * the array properties by content rather than by identity.
 */
package unnamed

class SearchQuery(
    @JvmField val source: QuerySource,
    @JvmField val languageCode: String?,
    @JvmField val retrievalDepth: Long?,
    @JvmField val sortOrders: Array<DirectionExpression>?,
    @JvmField val offset: Long?,
    @JvmField val limit: Long?,
    @JvmField val addFields: Array<Field>?,
    args: NoArgs,
) : Operation("search", args) {

    override fun evaluate(context: EvaluationContext): Sequence<Any> {
        return emptySequence()
    }

    override fun describe(): String {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun toRequest(context: EvaluationContext): ProtoRequest {
        // The source is always sent under "query"; each later option is added only when its
        // property is non-null, so an absent option is left out rather than sent as null.
        var method = args.withOption(source.toProto(context), "query")

        if (languageCode != null) {
            method = method.withOption(ProtoValues.ofString(languageCode), "language_code")
        }

        if (retrievalDepth != null) {
            method = method.withOption(ProtoValues.ofLong(retrievalDepth), "retrieval_depth")
        }

        if (sortOrders != null) {
            // Each sort expression is converted in array order and collected in a SortList, which
            // becomes the array value of a ProtoSet so the sort travels as a single option.
            val direction = ArrayList<Any?>(sortOrders.size)

            sortOrders.forEach { direction.add(it.toProto(context)) }

            val listBuilder = SortList.newBuilder()
            listBuilder.copyOnWrite()
            SortList.addAllValues(listBuilder.instance as SortList, direction)
            val list = listBuilder.build() as SortList

            val setBuilder = ProtoSet.newBuilder()
            setBuilder.copyOnWrite()
            ProtoSet.setArrayValue(list, setBuilder.instance as ProtoSet)
            method = method.withOption(setBuilder.build() as ProtoSet, "sort")
        }

        if (offset != null) {
            method = method.withOption(ProtoValues.ofLong(offset), "offset")
        }

        if (limit != null) {
            method = method.withOption(ProtoValues.ofLong(limit), "limit")
        }

        val withFields = if (addFields != null) {
            method.withOption(ProtoValues.ofMap(SheetAnimator.encodeFields(addFields, context)), "add_fields")
        } else {
            method
        }

        return ProtoEvaluator.createStage(name, emptySequence(), withFields, context)
    }

    fun withFields(field: Field, vararg fields: Field): SearchQuery {
        // The given fields replace any existing addFields rather than being appended:
        // withFields(a, b) on a query holding [c] yields [a, b].
        val allFields = (listOf(field) + fields).toTypedArray()
        return SearchQuery(source, languageCode, retrievalDepth, sortOrders, offset, limit, allFields, args)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchQuery) return false

        if (source != other.source) return false
        if (languageCode != other.languageCode) return false
        if (retrievalDepth != other.retrievalDepth) return false
        // contentEquals treats two null arrays as equal and otherwise compares elements pairwise
        // in order.
        if (!sortOrders.contentEquals(other.sortOrders)) return false
        if (offset != other.offset) return false
        if (limit != other.limit) return false
        if (!addFields.contentEquals(other.addFields)) return false
        if (args != other.args) return false

        return true
    }

    fun withSortOrders(order: DirectionExpression, vararg orders: DirectionExpression): SearchQuery {
        val allOrders = (listOf(order) + orders).toTypedArray()
        return SearchQuery(source, languageCode, retrievalDepth, allOrders, offset, limit, addFields, args)
    }

    override fun hashCode(): Int {
        var result = source.hashCode()
        result = 31 * result + (languageCode?.hashCode() ?: 0)
        result = 31 * result + (retrievalDepth?.hashCode() ?: 0)
        // contentHashCode gives 0 for a null array, just as the null scalars above contribute 0.
        result = 31 * result + sortOrders.contentHashCode()
        result = 31 * result + (offset?.hashCode() ?: 0)
        result = 31 * result + (limit?.hashCode() ?: 0)
        result = 31 * result + addFields.contentHashCode()
        result = 31 * result + args.options.hashCode()

        return result
    }
}
