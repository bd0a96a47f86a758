/*
 * Holds the suspended state of TreeReader.readObject: the fields keep the recursion scope, reader,
 * result map, current key and an int across a suspension. invokeSuspend stores the resume value
 * and re-enters readObject with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DeepRecursiveContinuation(
    @JvmField val outer: TreeReader,
    completion: BaseContinuationImpl?
) : ContinuationImpl(completion) {

    @JvmField
    var scope: DeepRecursiveScope<*, *>? = null
    @JvmField
    var reader: TreeReader? = null
    @JvmField
    var results: LinkedHashMap<*, *>? = null
    @JvmField
    var key: String? = null
    @JvmField
    var savedInt: Int = 0
    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Sets the sign bit of label and keeps its other bits, marking this call as a resumption.
        this.label = label or Integer.MIN_VALUE
        return TreeReader.readObject(outer, null, this)
    }
}
