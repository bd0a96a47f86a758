package unnamed

// Holds the key and value of the cursor's entry at creation time. Writes go through to the
// map only while its version still matches the one the cursor expects.
internal class CheckedMapEntry(
    val cursor: MapEntryCursor
): MutableMap.MutableEntry<Any?, Any?> {
    /**
     * Throws if the cursor has no entry. Key and value are captured once, at construction.
     */
    override val key: Any? = cursor.entry!!.key

    private var currentValue: Any? = cursor.entry!!.value

    override val value: Any?
        get() {
            return currentValue
        }

    override fun setValue(newValue: Any?): Any? {
        val map = cursor.map
        // Writes only while the map version matches. Otherwise nothing is written, and if fail
        // returns, null comes back.
        if (map.current().version == cursor.expectedVersion) {
            val oldValue = currentValue
            map[key] = newValue
            cursor.expectedVersion = map.current().version
            currentValue = newValue
            return oldValue
        }
        Assertions2.fail()
        return null
    }
}
