/*
 * Data class that wraps a Mass2 value as a DrawableTarget.
 */
package unnamed

data class WeightTarget(val mass: Mass2) : DrawableTarget()
