/*
 * Modifier element that adds toggle semantics: it creates a ToggleNode from its checked flag and
 * callback, and on update it copies both onto the existing node.
 */
package unnamed

class BooleanToggleElement(
    @JvmField val checked: Boolean,
    @JvmField val onCheckedChange: (SemanticsConfig) -> Unit
) : ModifierElement(), SemanticsSource {

    override fun createNode(): ModifierNode = ToggleNode(this.checked, false, this.onCheckedChange)

    override fun updateNode(node: ModifierNode): Unit {
        val node = node as ToggleNode
        node.checked = this.checked
        node.onCheckedChange = this.onCheckedChange
    }

    override fun inspectorInfo(): SemanticsConfig {
        val info = SemanticsConfig()
        info.isChecked = this.checked
        // The callback runs after isChecked is set, so it can add to or override that flag.
        this.onCheckedChange.invoke(info)
        return info
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BooleanToggleElement) return false
        // The callback is compared by identity, so two different lambda instances make the
        // elements unequal even when they behave the same.
        return this.checked == other.checked &&
            this.onCheckedChange === other.onCheckedChange
    }

    override fun hashCode(): Int {
        var code = this.checked.hashCode()
        code = code * 31 + this.onCheckedChange.hashCode()
        return code
    }
}
