/*
 * Maps each segment's c key to a g24 built from its list index, the running sum of d over earlier
 * segments, and its own d; d values of 5, 3 and 4 give sums 0, 5 and 8. shiftOffsets then moves
 * the other entries when one entry's c changes.
 */
package unnamed

class SegmentOffsetIndex(
    val startIndex: Int,
    val segments: ArrayList<l15>
) {
    var cursor = 0

    val pending = ArrayList<g24>()

    init {
        if (startIndex < 0) {
            mk7.a("Invalid start index")
        }
    }

    val offsetMap: yg6 = yg6().apply {
        var offset = 0

        for (index in segments.indices) {
            val segment = segments[index]

            h(
                segment.c,
                g24(index, offset, segment.d)
            )

            offset += segment.d
        }
    }

    val lazyOffsets by lazy(v87(this, 0))

    /**
     * Returns false for an unknown key. Otherwise it stores delta in entry.c and adds the change
     * to the b of each other entry whose b is at least entry.b, unless that would drop below zero.
     * With entry.b 5, entry.c 3 and delta 7, the change is 4, so a b of 8 becomes 12.
     */
    fun shiftOffsets(offset: Int, delta: Int): Boolean {
        val map = offsetMap
        val entry = map.b(offset) as g24? ?: return false
        val base = entry.b
        val d = delta - entry.c
        entry.c = delta
        if (d == 0) return true
        val values = map.c
        var i = 0
        val keys = map.a
        val last = keys.size - 2
        if (last < 0) return true
        while (true) {
            var word = keys[i]
            // Scan each group of 8 slot-control bytes for occupied entries
            if (word.inv() shl 7 and word and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                // Only the final word yields 7 here, which also ends the scan.
                val limit = 8 - (i - last).inv().ushr(31)
                for (j in 0 until limit) {
                    if ((word and 0xFFL) < 128L) {
                        val node = values[(i shl 3) + j] as g24
                        if (node.b >= base && node != entry) {
                            val updated = node.b + d
                            if (updated >= 0) {
                                node.b = updated
                            }
                        }
                    }
                    word = word shr 8
                }
                if (limit != 8) break
            }
            if (i == last) break
            i++
        }
        return true
    }
}
