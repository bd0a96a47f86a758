/*
 * Holds one rate and its Instant, passes rate to s4 on construction, and builds equality, hash and
 * text only from those two fields.
 */
package unnamed

import java.time.Instant

/**
 * A rate value recorded at a point in time.
 */
class Sample(
    val rate: Double,
    val time: Instant,
) {
    init {
        s4.t("rate", rate)
        s4.v(rate, 10000.0, "rate")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Sample) return false
        if (time != other.time) return false
        // rate is compared with Double ==, which follows IEEE rules.
        return rate == other.rate
    }

    override fun hashCode(): Int {
        return rate.hashCode() + time.hashCode() * 31
    }

    override fun toString(): String {
        return "Sample(time=$time, rate=$rate)"
    }
}
