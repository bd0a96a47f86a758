/*
 * Holds a repeat interval and a flex interval in milliseconds. Equality, hashing and the text form
 * all depend on both fields.
 */
package unnamed

class PeriodicityInfo(
  val repeatIntervalMillis: Long,
  val flexIntervalMillis: Long,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }

    // The exact runtime class must match, so a subclass instance never equals a PeriodicityInfo.
    return other != null &&
      PeriodicityInfo::class.java == other::class.java &&
      repeatIntervalMillis == (other as PeriodicityInfo).repeatIntervalMillis &&
      flexIntervalMillis == other.flexIntervalMillis
  }

  override fun hashCode(): Int {
    var result = repeatIntervalMillis.hashCode()
    // The repeat hash is multiplied by 31 and the flex hash is added.
    result = 31 * result + flexIntervalMillis.hashCode()
    return result
  }

  override fun toString() = StringFormat.finish(StringBuilder("PeriodicityInfo{repeatIntervalMillis=").append(repeatIntervalMillis).append(", flexIntervalMillis="), flexIntervalMillis, '}')
}
