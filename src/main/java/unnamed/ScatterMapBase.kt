package unnamed

// Lowest bit of every byte in a metadata word
private const val BitmaskLsb: Long = 0x0101010101010101L

// Highest bit of every byte in a metadata word
private const val BitmaskMsb: Long = -0x7f7f7f7f7f7f7f80L

/**
 * Open-addressing table. Slot n's control byte is byte n % 8, counting from the lowest, of
 * control[n / 8]. A byte below 128 marks a full slot whose key and value sit at keys[n] and
 * values[n].
 */
internal abstract class ScatterMapBase {
    // Number of entries in the map
    @JvmField
    public var size: Int = 0

    // Capacity minus one, used to wrap slot indices
    @JvmField
    internal var mask: Int = 0

    // Metadata storage, one control byte per slot packed eight to a word
    @JvmField
    internal var control: LongArray = LongArray(0)

    /**
     * Indexed by slot. An entry is read only where its control byte is below 128.
     */
    @JvmField
    @Suppress("PropertyName")
    internal var keys: Array<Any?> = arrayOfNulls(0)

    /**
     * Parallel to keys: values[n] belongs to keys[n].
     */
    @JvmField
    @Suppress("PropertyName")
    internal var values: Array<Any?> = arrayOfNulls(0)

    /**
     * Returns `true` if the specified key is part of this map.
     *
     * @param key The element to look for
     *
     * @return `true` if the element is part of this map, false otherwise
     */
    public operator fun contains(key: Any?): Boolean {
        // Spread the hash; the low 7 bits are kept in the control bytes,
        // the remaining bits pick the first slot to probe
        val hash = key.hashCode() * -862048943
        // A null key hashes to 0, so it always starts probing at slot 0 with a hash slice of 0.
        val spread = hash xor (hash shl 16)
        val hash2 = spread and 0x7f

        var probeOffset = 0
        var probeIndex = (spread ushr 7) and mask

        // This loop ends only on a matching key or an empty byte, so the table must always keep at
        // least one empty slot.
        while (true) {
            // Load the group into a word; each byte in the word corresponds
            // to the respective entry in the group. Each byte contains either
            // the control value kEmpty or a 7-bit slice of the hash for the
            // entry in the corresponding slot
            val groupIndex = probeIndex shr 3
            // The slice holds the eight control bytes starting at probeIndex, so control must have
            // a word after groupIndex. Example: probeIndex 13 gives groupIndex 1 and bitOffset 40.
            // Bytes 5-7 of word 1 land low and bytes 0-4 of word 2 fill the top. When bitOffset is
            // 0, the shift by 64 acts as a shift by 0, and the all-zero trailing mask drops that
            // term.
            val bitOffset = (probeIndex and 7) shl 3
            val slice = (control[groupIndex] ushr bitOffset) or
                ((control[groupIndex + 1] shl (64 - bitOffset)) and (-bitOffset.toLong() shr 63))

            // Compare each byte to the 7-bit slice of the hash. A match means
            // that the values are likely identical (small chance of false positive)
            val difference = slice xor (hash2 * BitmaskLsb)
            // Sets bit 7 of each byte equal to hash2. A borrow can also flag the byte above a real
            // match; the key comparison below rejects such hits. Bytes with the high bit set never
            // match, since hash2 is below 128.
            var candidateMatches = difference.inv() and (difference - BitmaskLsb) and BitmaskMsb

            // Each 1-bit in matches indicates a potential match between the key
            // being searched for and an entry in the set.
            while (candidateMatches != 0L) {
                // Get the index of the 1-bit with trailingZeroBits
                // To find which slot in the group contains the potential match
                val bitIndex = candidateMatches.countTrailingZeroBits() shr 3
                // Byte n of the slice sets bit 8n+7, so shr 3 recovers n; bit 23 gives slot
                // probeIndex + 2. The mask wraps bytes read past the last slot back to the start.
                val slotIndex = (probeIndex + bitIndex) and mask

                // The key may exist in the set, check the actual key now
                if (keys[slotIndex] == key) {
                    return true
                }

                // Clear the bit, to look for potential new matches in the same group
                candidateMatches = candidateMatches and (candidateMatches - 1L)
            }

            // An empty slot in this group ends the probe sequence
            if ((slice and (slice.inv() shl 6) and BitmaskMsb) != 0L) {
                // An empty byte has its high bit set and bit 1 clear. Bytes with both the high bit
                // and bit 1 set do not stop the probe.
                return false
            }

            // Quadratic probing to widen the search if we got it all or there's a possibility
            // for the key to be in another group
            probeOffset += 8 // group width
            // Offsets grow by 8, 16, 24, so groups start at p, p+8, p+24, p+48. The and-wrap
            // requires mask to be one less than a power of two.
            probeIndex = (probeIndex + probeOffset) and mask
        }
    }

    /**
     * Same lookup as contains.
     */
    public fun containsKey(key: Any?): Boolean {
        // Spread the hash; the low 7 bits are kept in the control bytes,
        // the remaining bits pick the first slot to probe
        val hash = key.hashCode() * -862048943
        val spread = hash xor (hash shl 16)
        val hash2 = spread and 0x7f

        var probeOffset = 0
        var probeIndex = (spread ushr 7) and mask

        while (true) {
            // Load the group into a word; each byte in the word corresponds
            // to the respective entry in the group. Each byte contains either
            // the control value kEmpty or a 7-bit slice of the hash for the
            // entry in the corresponding slot
            val groupIndex = probeIndex shr 3
            val bitOffset = (probeIndex and 7) shl 3
            val slice = (control[groupIndex] ushr bitOffset) or
                ((control[groupIndex + 1] shl (64 - bitOffset)) and (-bitOffset.toLong() shr 63))

            // Compare each byte to the 7-bit slice of the hash. A match means
            // that the values are likely identical (small chance of false positive)
            val difference = slice xor (hash2 * BitmaskLsb)
            var candidateMatches = difference.inv() and (difference - BitmaskLsb) and BitmaskMsb

            // Each 1-bit in matches indicates a potential match between the key
            // being searched for and an entry in the set.
            while (candidateMatches != 0L) {
                // Get the index of the 1-bit with trailingZeroBits
                // To find which slot in the group contains the potential match
                val bitIndex = candidateMatches.countTrailingZeroBits() shr 3
                val slotIndex = (probeIndex + bitIndex) and mask

                // The key may exist in the set, check the actual key now
                if (keys[slotIndex] == key) {
                    return true
                }

                // Clear the bit, to look for potential new matches in the same group
                candidateMatches = candidateMatches and (candidateMatches - 1L)
            }

            // An empty slot in this group ends the probe sequence
            if ((slice and (slice.inv() shl 6) and BitmaskMsb) != 0L) {
                return false
            }

            // Quadratic probing to widen the search if we got it all or there's a possibility
            // for the key to be in another group
            probeOffset += 8 // group width
            probeIndex = (probeIndex + probeOffset) and mask
        }
    }

    /**
     * Linear scan over every slot, since values are not hashed, so the cost follows capacity
     * rather than size. An empty control array skips the loop and returns false.
     */
    public fun containsValue(value: Any?): Boolean {
        val values = values
        val control = control
        val lastIndex = control.size - 2

        for (i in 0..lastIndex) {
            var slice = control[i]

            // Skip groups whose slots are all empty or deleted
            if (((slice.inv() shl 7) and slice and BitmaskMsb) != BitmaskMsb) {
                // 1 only when i == lastIndex, else 0. The last scanned word contributes 7 bytes,
                // and the final word of control is never read here.
                val reverseIndex = (i - lastIndex).inv() ushr 31
                for (j in 0 until 8 - reverseIndex) {
                    val slot = (slice and 0xFFL)
                    if (slot < 128L) {
                        if (value == values[(i shl 3) + j]) return true
                    }
                    slice = slice shr 8
                }
                // Nothing lies past the last scanned group.
                if (reverseIndex != 0) return false
            }
        }
        return false
    }

    /**
     * Returns the value corresponding to the given [key], or `null` when such a key is not present in the map.
     */
    public operator fun get(key: Any?): Any? {
        // Spread the hash; the low 7 bits are kept in the control bytes,
        // the remaining bits pick the first slot to probe
        val hash = key.hashCode() * -862048943
        val spread = hash xor (hash shl 16)
        val hash2 = spread and 0x7f

        var probeOffset = 0
        var probeIndex = (spread ushr 7) and mask

        while (true) {
            // Load the group into a word; each byte in the word corresponds
            // to the respective entry in the group. Each byte contains either
            // the control value kEmpty or a 7-bit slice of the hash for the
            // entry in the corresponding slot
            val groupIndex = probeIndex shr 3
            val bitOffset = (probeIndex and 7) shl 3
            val slice = (control[groupIndex] ushr bitOffset) or
                ((control[groupIndex + 1] shl (64 - bitOffset)) and (-bitOffset.toLong() shr 63))

            // Compare each byte to the 7-bit slice of the hash. A match means
            // that the values are likely identical (small chance of false positive)
            val difference = slice xor (hash2 * BitmaskLsb)
            var candidateMatches = difference.inv() and (difference - BitmaskLsb) and BitmaskMsb

            // Each 1-bit in matches indicates a potential match between the key
            // being searched for and an entry in the set.
            while (candidateMatches != 0L) {
                // Get the index of the 1-bit with trailingZeroBits
                // To find which slot in the group contains the potential match
                val bitIndex = candidateMatches.countTrailingZeroBits() shr 3
                val slotIndex = (probeIndex + bitIndex) and mask

                // The key may exist in the set, check the actual key now
                if (keys[slotIndex] == key) {
                    return values[slotIndex]
                }

                // Clear the bit, to look for potential new matches in the same group
                candidateMatches = candidateMatches and (candidateMatches - 1L)
            }

            // An empty slot in this group ends the probe sequence
            if ((slice and (slice.inv() shl 6) and BitmaskMsb) != 0L) {
                return null
            }

            // Quadratic probing to widen the search if we got it all or there's a possibility
            // for the key to be in another group
            probeOffset += 8 // group width
            probeIndex = (probeIndex + probeOffset) and mask
        }
    }

    /**
     * Returns `true` if this map contains no key-value pairs.
     */
    public fun isEmpty(): Boolean = size == 0

    /**
     * Returns `true` if this map contains key-value pairs.
     */
    public fun isNotEmpty(): Boolean = size != 0

    /**
     * Only another ScatterMapBase can be equal. With equal sizes, checking every entry here
     * against other covers both directions as long as keys are unique.
     */
    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ScatterMapBase) return false
        if (other.size != size) return false

        val keys = keys
        val values = values
        val control = control
        val lastIndex = control.size - 2

        for (i in 0..lastIndex) {
            var slice = control[i]
            if (((slice.inv() shl 7) and slice and BitmaskMsb) != BitmaskMsb) {
                val reverseIndex = (i - lastIndex).inv() ushr 31
                for (j in 0 until 8 - reverseIndex) {
                    if ((slice and 0xFFL) < 128L) {
                        val slot = (i shl 3) + j
                        val key = keys[slot]
                        val value = values[slot]
                        if (value == null) {
                            // True if it's null, false if it's missing
                            if (other[key] != null || !other.containsKey(key)) return false
                        } else if (value != other[key]) {
                            return false
                        }
                    }
                    slice = slice shr 8
                }
                if (reverseIndex != 0) break
            }
        }
        return true
    }

    public override fun hashCode(): Int {
        var hash = 0
        val keys = keys
        val values = values
        val control = control

        val lastIndex = control.size - 2
        for (i in 0..lastIndex) {
            var slice = control[i]
            if (((slice.inv() shl 7) and slice and BitmaskMsb) != BitmaskMsb) {
                val reverseIndex = (i - lastIndex).inv() ushr 31
                for (j in 0 until 8 - reverseIndex) {
                    if ((slice and 0xFFL) < 128L) {
                        val slot = (i shl 3) + j
                        // Summing key xor value hashes makes the result independent of slot order.
                        // Null keys and values add 0 through their hashCode.
                        hash += keys[slot].hashCode() xor values[slot].hashCode()
                    }
                    slice = slice shr 8
                }
                if (reverseIndex != 0) break
            }
        }
        return hash
    }

    public override fun toString(): String {
        if (isEmpty()) return "{}"

        val s = StringBuilder()
        s.append('{')
        var index = 0

        val keys = keys
        val values = values
        val control = control

        val lastIndex = control.size - 2
        for (i in 0..lastIndex) {
            var slice = control[i]
            if (((slice.inv() shl 7) and slice and BitmaskMsb) != BitmaskMsb) {
                val reverseIndex = (i - lastIndex).inv() ushr 31
                for (j in 0 until 8 - reverseIndex) {
                    if ((slice and 0xFFL) < 128L) {
                        val slot = (i shl 3) + j

                        val key = keys[slot]
                        val value = values[slot]
                        // Printing "(this)" instead of recursing keeps a map that holds itself
                        // from looping forever.
                        s.append(if (key === this) "(this)" else key)
                        s.append('=')
                        s.append(if (value === this) "(this)" else value)

                        // Relies on size equalling the number of full slots, so no separator
                        // follows the last entry.
                        if (++index < size) {
                            s.append(',').append(' ')
                        }
                    }
                    slice = slice shr 8
                }
                if (reverseIndex != 0) break
            }
        }

        s.append('}')
        return s.toString()
    }
}
