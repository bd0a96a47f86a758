/*
 * Variant 0 is true when the displayed value differs from the source, timestamp isn't
 * Long.MIN_VALUE, or busy is set; others call hasChanges.
 */
package unnamed

class ComputedCheck(@JvmField val state: TapScanState, @JvmField val variant: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (variant) {
            0 -> state.displayed.getValue() != state.source.currentValue()
                || state.timestamp.longValue() != Long.MIN_VALUE
                || state.busy.getValue() as Boolean
            else -> state.hasChanges()
        }
    }
}
