/*
 * Query operation named "offset" that binds its integer offset as the only argument, with equality
 * based on offset and kind.
 */
package unnamed

import kotlin.sequences.Sequence
import kotlin.sequences.sequenceOf

class OffsetSpec(@JvmField val offset: Int) : Operation("offset", NoArgs.DEFAULT) {

    override fun bindArgs(context: QueryContext): Sequence<BindArg> {
        return sequenceOf(BindArgs.ofInt(offset))
    }

    override fun toSql(): String {
        TODO("Not yet implemented")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is OffsetSpec) {
            return false
        }
        if (offset != other.offset) {
            return false
        }
        if (kind != other.kind) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Kind and offset both feed the hash, as equals compares both; for example, offset 2 adds
        // 62 to the kind's hash.
        return kind.value.hashCode() + offset * 31
    }
}
