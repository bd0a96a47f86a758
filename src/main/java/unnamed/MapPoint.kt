package unnamed

/** A place on the world map. */
data class MapPoint(val latitude: Double, val longitude: Double)
