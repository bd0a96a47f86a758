/*
 * Maps object keys, including null, to Int values by open addressing: one control byte per slot,
 * packed eight to a Long in metadata, marks the slot empty (128), deleted (254), the end sentinel
 * (255), or full, in which case it holds the low seven bits of the key's hash. Lookups read eight
 * control bytes at once, match them against those seven bits, and only then compare keys.
 * findInsertIndex both finds and reserves slots, rehashing in place or growing through
 * initializeStorage and findFirstAvailableSlot when growthLeft runs out; put then writes into the
 * slot it returns. Each control write is also copied to a mirror word past the sentinel.
 */
package unnamed

class ObjectIntMap(initialCapacity: Int) : HashMapBase() {

    @JvmField
    var growthLeft: Int = 0

    init {
        // The shared empty arrays are assigned before the capacity check, so every field holds an
        // array from the start.
        metadata = HashTables.EMPTY_GROUP
        keys = ObjectArrays.EMPTY
        values = IntArrays.EMPTY
        if (initialCapacity < 0) {
            Errors.throwIllegalArgument("Capacity must be a positive value.")
        }
        initializeStorage(HashTables.unloadedCapacity(initialCapacity))
    }

    constructor() : this(6)

    fun clear() {
        size = 0
        val m = metadata
        if (m !== HashTables.EMPTY_GROUP) {
            // Mark every slot as empty, then restore the end-of-table sentinel
            m.fill(-9187201950435737472L)
            val current = metadata
            val cap = capacity
            // The sentinel sits right after the last slot: with capacity 15 it is byte 7 of word
            // 1.
            val sentinelGroup = cap shr 3
            val sentinelBits = 255L shl ((cap and 7) shl 3)
            current[sentinelGroup] = (current[sentinelGroup] and sentinelBits.inv()) or sentinelBits
        }
        // Only keys are nulled, so cleared slots hold no object references; the values array is
        // left as it is.
        keys.fill(null, 0, capacity)
        growthLeft = HashTables.loadedCapacity(capacity) - size
    }

    fun findFirstAvailableSlot(hash1: Int): Int {
        // capacity doubles as the probe mask, so offsets wrap around the table with a bitwise and.
        val probeMask = capacity
        var probeOffset = hash1 and probeMask
        var probeIndex = 0
        while (true) {
            val m = metadata
            val groupIndex = probeOffset shr 3
            val shift = (probeOffset and 7) shl 3
            // Read the 8 control bytes starting at probeOffset, spanning two words if needed
            val low = m[groupIndex] ushr shift
            // When shift is 0 the mask built from -shift is zero and drops the next word, since
            // shl by 64 on a Long shifts by 0. Example: offset 3 gives shift 24; bytes 3 to 7 of
            // word groupIndex fill the low five bytes and bytes 0 to 2 of the next word the top
            // three.
            val group = ((m[groupIndex + 1] shl (64 - shift)) and (-shift.toLong() shr 63)) or low
            // Empty or deleted slots have their most significant bit set
            val available = group and (group.inv() shl 7) and -0x7f7f7f7f7f7f7f80L
            if (available != 0L) {
                // countTrailingZeroBits divided by 8 gives the byte position of the first hit
                // within the group.
                return (probeOffset + (available.countTrailingZeroBits() shr 3)) and probeMask
            }
            // Steps grow by 8 each round, so successive groups start 8, 24, 48 slots past the
            // first.
            probeIndex += 8
            probeOffset = (probeOffset + probeIndex) and probeMask
        }
    }

    /**
     * Returns the index of [key] if present, otherwise the bitwise inverse of the slot
     * reserved for it.
     */
    fun findInsertIndex(key: Any?): Int {
        // Null keys hash as 0, so null is stored like any other key.
        val spread = (key?.hashCode() ?: 0) * -862048943
        val hash = spread xor (spread shl 16)
        // hash1, the bits above the lowest seven, picks the first probe group; hash2, the low
        // seven bits, is what a full slot's control byte stores.
        val hash1 = hash ushr 7
        val hash2 = hash and 0x7f
        val probeMask = capacity
        var probeOffset = hash1 and probeMask
        var probeIndex = 0
        while (true) {
            val m = metadata
            val groupIndex = probeOffset shr 3
            val shift = (probeOffset and 7) shl 3
            val low = m[groupIndex] ushr shift
            val group = ((m[groupIndex + 1] shl (64 - shift)) and (-shift.toLong() shr 63)) or low
            val h2 = hash2.toLong()
            val matches = group xor (h2 * 0x0101010101010101L)
            // Bytes equal to hash2 become zero after the xor, and this expression flags zero
            // bytes; it can also flag a byte next to a real match, so each candidate is confirmed
            // by comparing keys.
            var candidates = matches.inv() and (matches - 0x0101010101010101L) and -0x7f7f7f7f7f7f7f80L
            while (candidates != 0L) {
                val candidate = (probeOffset + (candidates.countTrailingZeroBits() shr 3)) and probeMask
                if (keys[candidate] == key) {
                    return candidate
                }
                // Clears the lowest flagged byte to move on to the next candidate.
                candidates = candidates and (candidates - 1L)
            }
            // The group contains an empty slot: the key is absent
            if (((group.inv() shl 6) and group and -0x7f7f7f7f7f7f7f80L) != 0L) {
                // The new key may take an earlier deleted slot on its probe path rather than the
                // empty one just found.
                var index = findFirstAvailableSlot(hash1)
                // A rebuild is needed only when no growth is left and the chosen slot is not a
                // deleted one, because reusing a deleted slot does not use up an empty slot.
                if (growthLeft == 0 &&
                    ((metadata[index shr 3] shr ((index and 7) shl 3)) and 0xffL) != 254L
                ) {
                    // Rehash in place when size*32 <= capacity*25, that is when live entries fill
                    // at most 25/32 of the slots: with capacity 15, size 11 (352 <= 375) qualifies
                    // but size 12 (384) does not. Capacities of 8 or less always grow.
                    if (capacity > 8 &&
                        UnsignedMath.multiply(size, 32L).toULong() <=
                        UnsignedMath.multiply(capacity, 25L).toULong()
                    ) {
                        // Enough deleted slots: rehash in place instead of growing
                        val rm = metadata
                        val cap = capacity
                        val rk = keys
                        val rv = values
                        // Rewrites every control word in one pass; afterwards the loop below
                        // visits only slots reading 254 and places each entry by its hash.
                        val groupCount = (cap + 7) shr 3
                        for (g in 0 until groupCount) {
                            val msb = rm[g] and -0x7f7f7f7f7f7f7f80L
                            rm[g] = -0x101010101010102L and (msb.inv() + (msb ushr 7))
                        }
                        val lastIndex = rm.lastIndex
                        val beforeLast = lastIndex - 1
                        // Restores the sentinel byte at the top of the word before last and
                        // refreshes the last word from word 0.
                        rm[beforeLast] = (rm[beforeLast] and 0xffffffffffffffL) or -0x100000000000000L
                        rm[lastIndex] = rm[0]
                        var slot = 0
                        while (slot != cap) {
                            val slotGroup = slot shr 3
                            val word = rm[slotGroup]
                            val slotShift = (slot and 7) shl 3
                            val control = (word shr slotShift) and 0xffL
                            // The condition reduces to control != 254, so every slot not reading
                            // 254, including 128, is skipped.
                            if (control == 128L || control != 254L) {
                                slot++
                                continue
                            }
                            val movedKey = rk[slot]
                            val movedSpread = (movedKey?.hashCode() ?: 0) * -862048943
                            val movedHash = movedSpread xor (movedSpread shl 16)
                            val movedHash1 = movedHash ushr 7
                            val target = findFirstAvailableSlot(movedHash1)
                            // probeStart is where the moved key's probe sequence begins; dividing
                            // the masked distances by 8 compares which probe group each slot falls
                            // in.
                            val probeStart = movedHash1 and cap
                            if (((target - probeStart) and cap) / 8 == ((slot - probeStart) and cap) / 8) {
                                // Already in the right probe group: just mark it full again
                                rm[slotGroup] = ((movedHash and 0x7f).toLong() shl slotShift) or
                                    (rm[slotGroup] and (255L shl slotShift).inv())
                                rm[rm.lastIndex] = (rm[0] and 0xffffffffffffffL) or Long.MIN_VALUE
                                slot++
                                continue
                            }
                            val targetGroup = target shr 3
                            val targetWord = rm[targetGroup]
                            val targetShift = (target and 7) shl 3
                            // If the target is empty the entry just moves and its old slot becomes
                            // empty; otherwise the target holds another entry still to be placed,
                            // so the two are swapped.
                            if (((targetWord shr targetShift) and 0xffL) == 128L) {
                                rm[targetGroup] = ((255L shl targetShift).inv() and targetWord) or
                                    ((movedHash and 0x7f).toLong() shl targetShift)
                                rm[slotGroup] = (rm[slotGroup] and (255L shl slotShift).inv()) or (128L shl slotShift)
                                rk[target] = rk[slot]
                                rk[slot] = null
                                rv[target] = rv[slot]
                                rv[slot] = 0
                            } else {
                                rm[targetGroup] = ((movedHash and 0x7f).toLong() shl targetShift) or
                                    ((255L shl targetShift).inv() and targetWord)
                                val swappedKey = rk[target]
                                rk[target] = rk[slot]
                                rk[slot] = swappedKey
                                val swappedValue = rv[target]
                                rv[target] = rv[slot]
                                rv[slot] = swappedValue
                                // Re-examine this slot, which now holds the swapped entry
                                slot--
                            }
                            // Keeps the last metadata word in step with word 0 after each change,
                            // so group reads that wrap see current bytes.
                            rm[rm.lastIndex] = (rm[0] and 0xffffffffffffffL) or Long.MIN_VALUE
                            slot++
                        }
                        // After the sweep growthLeft is recomputed from size alone.
                        growthLeft = HashTables.loadedCapacity(capacity) - size
                    } else {
                        val newCapacity = HashTables.nextCapacity(capacity)
                        val previousMetadata = metadata
                        val previousKeys = keys
                        val previousValues = values
                        val previousCapacity = capacity
                        // initializeStorage replaces metadata, keys, values and capacity, so the
                        // old arrays are captured first; findFirstAvailableSlot below then probes
                        // the new table.
                        initializeStorage(newCapacity)
                        val newMetadata = metadata
                        val newKeys = keys
                        val newValues = values
                        val newMask = capacity
                        for (slot in 0 until previousCapacity) {
                            // Control bytes below 128 are full slots; empty, deleted and sentinel
                            // bytes are all 128 or more.
                            if (((previousMetadata[slot shr 3] shr ((slot and 7) shl 3)) and 0xffL) < 128L) {
                                val movedKey = previousKeys[slot]
                                val movedSpread = (movedKey?.hashCode() ?: 0) * -862048943
                                val movedHash = movedSpread xor (movedSpread shl 16)
                                val target = findFirstAvailableSlot(movedHash ushr 7)
                                val targetGroup = target shr 3
                                val targetShift = (target and 7) shl 3
                                val updated = (newMetadata[targetGroup] and (255L shl targetShift).inv()) or
                                    ((movedHash and 0x7f).toLong() shl targetShift)
                                newMetadata[targetGroup] = updated
                                // Mirror the first group's control bytes at the end of the table
                                newMetadata[(((target - 7) and newMask) + (newMask and 7)) shr 3] = updated
                                newKeys[target] = movedKey
                                newValues[target] = previousValues[slot]
                            }
                        }
                    }
                    // The earlier index refers to the old layout, so the slot is looked up again.
                    index = findFirstAvailableSlot(hash1)
                }
                size++
                val left = growthLeft
                val current = metadata
                val indexGroup = index shr 3
                val word = current[indexGroup]
                val indexShift = (index and 7) shl 3
                // Only filling an empty (128) slot uses up growth; reusing a deleted slot leaves
                // growthLeft unchanged.
                growthLeft = left - (if (((word shr indexShift) and 0xffL) == 128L) 1 else 0)
                val cap = capacity
                val updated = (word and (255L shl indexShift).inv()) or (h2 shl indexShift)
                current[indexGroup] = updated
                // Copies the updated word to the mirror: with capacity 15, indices 0 to 6 map to
                // word 2 and the rest back to their own word, which is rewritten with the same
                // value.
                current[(((index - 7) and cap) + (cap and 7)) shr 3] = updated
                // index.inv() equals -index - 1 and is always negative, which tells put the key
                // was absent.
                return index.inv()
            }
            probeIndex += 8
            probeOffset = (probeOffset + probeIndex) and probeMask
        }
    }

    fun initializeStorage(initialCapacity: Int) {
        // Positive requests are normalized and raised to at least 7; 0 keeps the shared empty
        // metadata.
        val newCapacity = if (initialCapacity > 0) {
            maxOf(7, HashTables.normalizeCapacity(initialCapacity))
        } else {
            0
        }
        capacity = newCapacity
        val newMetadata: LongArray
        if (newCapacity == 0) {
            newMetadata = HashTables.EMPTY_GROUP
        } else {
            // Words for the slots plus a spare group: capacity 7 gives (7 + 15) rounded down to
            // 16, so 2 words, with slots in bytes 0 to 6 of word 0 and the sentinel in byte 7.
            newMetadata = LongArray(((newCapacity + 15) and 7.inv()) shr 3)
            newMetadata.fill(-9187201950435737472L)
        }
        metadata = newMetadata
        val sentinelGroup = newCapacity shr 3
        val sentinelBits = 255L shl ((newCapacity and 7) shl 3)
        newMetadata[sentinelGroup] = (newMetadata[sentinelGroup] and sentinelBits.inv()) or sentinelBits
        // size is kept, so during growth the budget already accounts for the entries about to be
        // reinserted.
        growthLeft = HashTables.loadedCapacity(capacity) - size
        keys = arrayOfNulls(newCapacity)
        values = IntArray(newCapacity)
    }

    fun removeValueAt(index: Int) {
        // The slot is marked deleted rather than empty so that probe sequences passing through it
        // still reach keys placed beyond it; growthLeft is not given back.
        size--
        val m = metadata
        val cap = capacity
        val groupIndex = index shr 3
        val shift = (index and 7) shl 3
        // Mark the slot as deleted
        val updated = (m[groupIndex] and (255L shl shift).inv()) or (254L shl shift)
        m[groupIndex] = updated
        m[(((index - 7) and cap) + (cap and 7)) shr 3] = updated
        keys[index] = null
    }

    fun put(value: Int, key: Any?) {
        // An existing key keeps its slot and has its value overwritten; a new key takes the slot
        // reserved by findInsertIndex, recovered from the inverted index.
        var index = findInsertIndex(key)
        if (index < 0) {
            index = index.inv()
        }
        keys[index] = key
        values[index] = value
    }
}
