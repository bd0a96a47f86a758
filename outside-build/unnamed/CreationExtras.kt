/*
 * Abstract holder of a keyed extras map whose equality, hash and text depend only on that map,
 * while subclasses supply create for a key.
 */
package unnamed

import java.util.LinkedHashMap

abstract class CreationExtras {
    @JvmField
    val extras: LinkedHashMap<Any?, Any?> = LinkedHashMap()

    abstract fun create(key: ExtrasKey): Any?

    override fun equals(other: Any?): Boolean {
        if (other is CreationExtras) {
            return extras == other.extras
        }
        return false
    }

    override fun hashCode(): Int {
        return extras.hashCode()
    }

    override fun toString(): String {
        return "CreationExtras(extras=$extras)"
    }
}
