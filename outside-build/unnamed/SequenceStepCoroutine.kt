/*
 * Returns a suspend block that runs one step on target's scale or offset, chosen by stepIndex.
 * Every index other than 0, 1 and 2 runs scale.f().
 */
package unnamed

fun sequenceStepCoroutine(
    target: ZoomState,
    stepIndex: Int
): suspend xu1.() -> Unit = {
    when (stepIndex) {
        0 -> target.scale.e(1.0f)

        // Sets the offset to oq4(0L) and also clears the stored offset and the zoomed flag.
        1 -> {
            target.offset.e(oq4(0L))
            target.setOffset(0L)
            target.setZoomed(false)
        }

        2 -> target.offset.f()

        3 -> target.scale.f()

        else -> target.scale.f()
    }
}
