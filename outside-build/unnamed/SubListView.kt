/*
 * Presents the range fromIndex until toIndex of backingList as a mutable list, adding fromIndex to
 * each view index and writing every change through. Only toIndex moves: additions grow it and
 * removals shrink it, so the view keeps covering the same elements while changes go through it.
 * variant picks ListIndexChecks or SubListChecks for validation and is passed on to iterators and
 * nested views. Both branches otherwise do the same work.
 */
package unnamed

/**
 * fromIndex and toIndex are backing positions, with toIndex exclusive. From 2 to 5 over a
 * 10-element list exposes backing positions 2, 3 and 4 as indexes 0 to 2.
 */
class SubListView(
    private val backingList: MutableList<Any?>,
    private val fromIndex: Int,
    private var toIndex: Int,
    private val variant: Int
) : MutableList<Any?> {
    /**
     * Inserts at toIndex, just past the view, then advances it. A range of 2 to 5 inserts at
     * backing position 5 and becomes 2 to 6.
     */
    override fun add(element: Any?): Boolean {
        when (variant) {
            0 -> {
                backingList.add(toIndex++, element)
                return true
            }
            else -> {
                backingList.add(toIndex++, element)
                return true
            }
        }
    }

    /**
     * Shifts the index by fromIndex, so an index equal to size inserts at toIndex.
     */
    override fun add(index: Int, element: Any?) {
        when (variant) {
            0 -> {
                backingList.add(index + fromIndex, element)
                toIndex++
            }
            else -> {
                backingList.add(index + fromIndex, element)
                toIndex++
            }
        }
    }

    /**
     * Returns true only for a nonempty collection, and toIndex grows by its size.
     */
    override fun addAll(index: Int, elements: Collection<Any?>): Boolean {
        when (variant) {
            0 -> {
                backingList.addAll(index + fromIndex, elements)
                toIndex += elements.size
                return elements.size > 0
            }
            else -> {
                backingList.addAll(index + fromIndex, elements)
                val size = elements.size
                toIndex += size
                return size > 0
            }
        }
    }

    /**
     * Appends at toIndex, as add does.
     */
    override fun addAll(elements: Collection<Any?>): Boolean {
        when (variant) {
            0 -> {
                backingList.addAll(toIndex, elements)
                toIndex += elements.size
                return elements.size > 0
            }
            else -> {
                backingList.addAll(toIndex, elements)
                val size = elements.size
                toIndex += size
                return size > 0
            }
        }
    }

    /**
     * Removes from the last position down to fromIndex, so no removal shifts a position still to
     * be removed. An empty view skips the loop.
     */
    override fun clear() {
        val lastIndex = toIndex - 1
        if (fromIndex <= lastIndex) {
            var index = lastIndex
            while (true) {
                backingList.removeAt(index)
                if (index == fromIndex) {
                    break
                }
                --index
            }
        }
        toIndex = fromIndex
    }

    override fun contains(element: Any?): Boolean {
        val start = fromIndex
        // Uses == over the range only, so null matches null entries.
        for (index in start until toIndex) {
            if (backingList[index] == element) {
                return true
            }
        }
        return false
    }

    /**
     * Returns true for an empty collection. Each element costs a linear scan of the view.
     */
    override fun containsAll(elements: Collection<Any?>): Boolean {
        val iterator = elements.iterator()
        while (iterator.hasNext()) {
            val element: Any? = iterator.next()
            if (!contains(element)) {
                return false
            }
        }
        return true
    }

    override val size: Int
        get() {
            return when (variant) {
                0 -> toIndex - fromIndex
                else -> toIndex - fromIndex
            }
        }

    /**
     * Validates against this view's size, then reads the shifted position.
     */
    override fun get(index: Int): Any? {
        when (variant) {
            0 -> {
                ListIndexChecks.checkIndex(index, this)
                return backingList[index + fromIndex]
            }
            else -> {
                SubListChecks.checkIndex(index, this)
                return backingList[index + fromIndex]
            }
        }
    }

    /**
     * Returns a view-relative index. With fromIndex 2 and a match at backing position 4, it
     * returns 2.
     */
    override fun indexOf(element: Any?): Int {
        val start = fromIndex
        val end = toIndex
        for (index in start until end) {
            if (backingList[index] == element) {
                return index - fromIndex
            }
        }
        return -1
    }

    override fun isEmpty(): Boolean {
        return toIndex == fromIndex
    }

    /**
     * The iterator starts at 0 and receives 0 or 1 from variant, along with this view.
     */
    override fun iterator(): MutableIterator<Any?> {
        when (variant) {
            0 -> {
                return SubListIterator(0, 0, this)
            }
            else -> {
                return SubListIterator(0, 1, this)
            }
        }
    }

    override fun lastIndexOf(element: Any?): Int {
        val lastIndex = toIndex - 1
        if (fromIndex <= lastIndex) {
            for (index in lastIndex downTo fromIndex) {
                if (backingList[index] == element) {
                    return index - fromIndex
                }
            }
        }
        return -1
    }

    override fun listIterator(): MutableListIterator<Any?> {
        when (variant) {
            0 -> {
                return SubListIterator(0, 0, this)
            }
            else -> {
                return SubListIterator(0, 1, this)
            }
        }
    }

    override fun listIterator(index: Int): MutableListIterator<Any?> {
        when (variant) {
            0 -> {
                return SubListIterator(index, 0, this)
            }
            else -> {
                return SubListIterator(index, 1, this)
            }
        }
    }

    /**
     * Removes only the first match, and toIndex drops by one.
     */
    override fun remove(element: Any?): Boolean {
        val start = fromIndex
        for (index in start until toIndex) {
            if (backingList[index] == element) {
                backingList.removeAt(index)
                --toIndex
                return true
            }
        }
        return false
    }

    /**
     * Removes one occurrence per listed element. Over [a, a, b], removeAll([a]) leaves [a, b] and
     * returns true because toIndex moved.
     */
    override fun removeAll(elements: Collection<Any?>): Boolean {
        val oldToIndex = toIndex
        val iterator = elements.iterator()
        while (iterator.hasNext()) {
            val element: Any? = iterator.next()
            remove(element)
        }
        return oldToIndex != toIndex
    }

    override fun removeAt(index: Int): Any? {
        when (variant) {
            0 -> {
                ListIndexChecks.checkIndex(index, this)
                val removed = backingList.removeAt(index + fromIndex)
                --toIndex
                return removed
            }
            else -> {
                SubListChecks.checkIndex(index, this)
                val removed = backingList.removeAt(index + fromIndex)
                --toIndex
                return removed
            }
        }
    }

    /**
     * Walks from the end, so removals never shift positions that have not been visited yet.
     */
    override fun retainAll(elements: Collection<Any?>): Boolean {
        val oldToIndex = toIndex
        val lastIndex = toIndex - 1
        if (fromIndex <= lastIndex) {
            var index = lastIndex
            while (true) {
                if (!elements.contains(backingList[index])) {
                    backingList.removeAt(index)
                    --toIndex
                }
                if (index == fromIndex) {
                    break
                }
                --index
            }
        }
        return oldToIndex != toIndex
    }

    /**
     * Replaces the element in place and leaves both bounds unchanged.
     */
    override fun set(index: Int, element: Any?): Any? {
        when (variant) {
            0 -> {
                ListIndexChecks.checkIndex(index, this)
                return backingList.set(index + fromIndex, element)
            }
            else -> {
                SubListChecks.checkIndex(index, this)
                return backingList.set(index + fromIndex, element)
            }
        }
    }

    /**
     * The nested bounds are relative to this view, and the nested view wraps this one, so its
     * additions call this add and both toIndex values grow together.
     */
    override fun subList(fromIndex: Int, toIndex: Int): MutableList<Any?> {
        when (variant) {
            0 -> {
                ListIndexChecks.checkRange(fromIndex, toIndex, this)
                return SubListView(
                    this,
                    fromIndex,
                    toIndex,
                    0
                )
            }
            else -> {
                SubListChecks.checkRange(fromIndex, toIndex, this)
                return SubListView(this, fromIndex, toIndex, 1)
            }
        }
    }
}
