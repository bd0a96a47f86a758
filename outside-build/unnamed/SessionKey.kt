/*
 * Carries a list state holder, an item provider and an orientation into a LazyListLayout node.
 * create builds a fresh node holding all three, and update rewrites them on a node being reused.
 */
package unnamed

internal data class SessionKey(
    val dataOrigin: LazyListStateHolder,
    val dataType: LazyItemProvider,
    val deviceType: Orientation,
) : ModifierNodeElement<LazyListLayout>() {
    override fun create() = LazyListLayout().also {
        it.lazyListState = dataOrigin
        it.itemProvider = dataType
        it.orientation = deviceType
    }

    override fun update(node: LazyListLayout) {
        node.lazyListState = dataOrigin
        node.itemProvider = dataType
        node.orientation = deviceType
    }

    /**
     * Mixes all three properties, so elements that are equal under the data-class equals also hash
     * equally.
     */
    override fun hashCode(): Int {
        val originHash = dataOrigin.hashCode() * 31
        // Folds a constant false flag in between the item provider and the orientation.
        val combined = HashMixing.mixBoolean((dataType.hashCode() + originHash) * 31, 31, false)
        return deviceType.hashCode() + combined
    }
}
