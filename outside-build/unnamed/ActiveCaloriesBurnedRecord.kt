/*
 * Holds one energy amount for a time interval, with optional zone offsets for each end and a
 * metadata object. The init block runs when the record is built. It passes energy to s4.u with a
 * value looked up in px2.d by energy.b, then to s4.v with MAX_ENERGY. It then requires startTime
 * to come before endTime. The yt4 accessors return the constructor values unchanged.
 */
package unnamed

import java.time.Instant
import java.time.ZoneOffset

class ActiveCaloriesBurnedRecord(
    val startTime: Instant,
    val startZoneOffset: ZoneOffset?,
    val endTime: Instant,
    val endZoneOffset: ZoneOffset?,
    val energy: px2,
    val metadata: ba6
) : yt4 {
    companion object {
        @JvmField
        val MAX_ENERGY: px2 = jx2.a(1.0E6)

        @JvmField
        val ENERGY_TOTAL: wf = wf(vf(h0(1)), "ActiveCaloriesBurned", of.TOTAL, "energy")
    }

    init {
        s4.u(energy, px2.d.getValue(energy.b), "energy")
        s4.v(energy, MAX_ENERGY, "energy")
        // Equal instants fail this check too, so a zero-length interval throws
        // IllegalArgumentException.
        require(startTime.isBefore(endTime)) { "startTime must be before endTime." }
    }

    override fun b(): ZoneOffset? = startZoneOffset
    override fun d(): Instant = startTime
    override fun e(): ba6 = metadata
    override fun g(): Instant = endTime
    override fun h(): ZoneOffset? = endZoneOffset

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActiveCaloriesBurnedRecord) return false
        return energy == other.energy &&
            startTime == other.startTime &&
            startZoneOffset == other.startZoneOffset &&
            endTime == other.endTime &&
            endZoneOffset == other.endZoneOffset &&
            metadata == other.metadata
    }

    /**
     * Folds the same six fields that equals compares, with a null offset counting as 0, so equal
     * records hash equally.
     */
    override fun hashCode(): Int {
        var result = energy.hashCode() * 31
        result = (startTime.hashCode() + result) * 31
        result = (result + (startZoneOffset?.hashCode() ?: 0)) * 31
        result = (endTime.hashCode() + result) * 31
        result = (result + (endZoneOffset?.hashCode() ?: 0)) * 31
        return metadata.hashCode() + result
    }

    override fun toString(): String =
        "ActiveCaloriesBurnedRecord(startTime=$startTime, startZoneOffset=$startZoneOffset, " +
            "endTime=$endTime, endZoneOffset=$endZoneOffset, energy=$energy, metadata=$metadata)"
}
