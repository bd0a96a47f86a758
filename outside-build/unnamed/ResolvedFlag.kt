/*
 * Serializable result of resolving a flag: the chosen variant, its value map, the reason and
 * whether to apply it.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class ResolvedFlag(
    val flag: String,
    val variant: String,
    val value: Map<String, Value2> = emptyMap(),
    val reason: ResolveReason,
    val shouldApply: Boolean,
)
