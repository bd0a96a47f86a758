/*
 * Holds the suspended state of ItemRepository.fetchItems, keeping the list being built in items;
 * invokeSuspend stores the resume value and calls fetchItems again with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ListContinuation(
    @JvmField val owner: ItemRepository,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0

    @JvmField
    var items: ArrayList<*>? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        this.label = label or Integer.MIN_VALUE
        return owner.fetchItems(this)
    }
}
