/*
 * Exposes an OrderedHashSet as a MutableSet, forwarding most calls straight to it and iterating
 * through a HashSetAdapterIterator over this adapter. addAll and removeAll work on the set's
 * internals directly. addAll places each new element in the slot findInsertIndex returns and
 * appends it to the insertion-order chain kept in links, head and tail. removeAll probes the
 * metadata eight slots at a time and removes matches with removeElementAt. Both report a change by
 * comparing the size before and after the loop.
 */
package unnamed

class HashSetAdapter(val storage: OrderedHashSet) : MutableSet<Any?> {
    // reads go through storage, writes through mutableStorage; both refer to the same set
    val mutableStorage: OrderedHashSet = storage

    override val size: Int get() = storage.size
    override fun containsAll(elements: Collection<Any?>): Boolean = elements.all { contains(it) }
    override fun contains(element: Any?): Boolean = storage.contains(element)
    override fun isEmpty(): Boolean = storage.size == 0
    override fun iterator(): MutableIterator<Any?> = HashSetAdapterIterator(this)
    /**
     * Only another HashSetAdapter can compare equal, and then only when the two storages are
     * equal.
     */
    override fun equals(other: Any?): Boolean = if (other is HashSetAdapter) storage == other.storage else false
    override fun hashCode(): Int = storage.hashCode()
    override fun toString(): String = storage.toString()

    override fun add(element: Any?): Boolean = mutableStorage.add(element)

    override fun addAll(elements: Collection<Any?>): Boolean {
        val set = mutableStorage
        val oldSize = set.size
        for (element in elements) {
            if (set.contains(element)) {
                // an element already present is handled by the set's own add, which keeps its links intact
                set.add(element)
                continue
            }
            val index = set.findInsertIndex(element)
            set.elements[index] = element
            val links = set.links
            val tail = set.tail
            // low 31 bits hold the previous node, the next 31 bits the following node (none yet)
            links[index] = (tail.toLong() and 0x7fffffffL) or 0x3fffffff80000000L
            // The old tail, if any, gets index as its next field; the mask keeps its top two bits
            // and its previous field.
            if (tail != Int.MAX_VALUE) {
                links[tail] = ((index.toLong() and 0x7fffffffL) shl 31) or
                    (links[tail] and 0xc00000007fffffffUL.toLong())
            }
            set.tail = index
            // The first element added to an empty chain is also its head.
            if (set.head == Int.MAX_VALUE) {
                set.head = index
            }
        }
        return oldSize != set.size
    }

    override fun clear() {
        mutableStorage.clear()
    }

    override fun remove(element: Any?): Boolean = mutableStorage.remove(element)

    override fun removeAll(elements: Collection<Any?>): Boolean {
        val set = mutableStorage
        val oldSize = set.size
        outer@ for (element in elements) {
            // probe the metadata groups for the element and remove it if found
            val scrambled = (element?.hashCode() ?: 0) * -862048943
            val hash = scrambled xor (scrambled shl 16)
            val hash2 = hash and 0x7f
            val mask = set.capacityMask
            var probeOffset = (hash ushr 7) and mask
            var probeIndex = 0
            while (true) {
                val metadata = set.metadata
                val slot = probeOffset shr 3
                val shift = (probeOffset and 7) shl 3
                // Gathers the eight metadata bytes from probeOffset on, which may span two longs;
                // for probeOffset 10, slot is 1 and shift 16, giving bytes 2 to 7 of metadata[1]
                // and bytes 0 to 1 of metadata[2]. When shift is 0 the mask is zero, so only
                // metadata[slot] is used.
                val group = ((metadata[slot + 1] shl (64 - shift)) and (-shift.toLong() shr 63)) or
                    (metadata[slot] ushr shift)
                // The xor turns each byte equal to hash2 into zero, and the next expression sets
                // the high bit of those zero bytes; stray hits are caught by the equality check
                // below.
                val matchBytes = hash2 * 0x0101010101010101L xor group
                var matches = matchBytes.inv() and (matchBytes - 0x0101010101010101L) and
                    0x8080808080808080UL.toLong()
                while (matches != 0L) {
                    // A hit in byte 3 sets bit 31, and 31 shr 3 gives offset 3 from probeOffset.
                    val index = ((matches.countTrailingZeroBits() shr 3) + probeOffset) and mask
                    if (set.elements[index] == element) {
                        set.removeElementAt(index)
                        continue@outer
                    }
                    // Clears the lowest hit to try the next candidate.
                    matches = matches and (matches - 1L)
                }
                // an empty slot in the group ends the probe: the element is absent
                if ((group and (group.inv() shl 6) and 0x8080808080808080UL.toLong()) != 0L) {
                    continue@outer
                }
                // The step grows by 8 on each round and wraps through mask.
                probeIndex += 8
                probeOffset = (probeOffset + probeIndex) and mask
            }
        }
        return oldSize != set.size
    }

    override fun retainAll(elements: Collection<Any?>): Boolean = mutableStorage.retainAll(elements)
}
