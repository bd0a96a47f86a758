/*
 * Holds an aggregation query's metrics, filter, period and group-by properties, with value
 * equality and hashing over all four. At construction, a filter that has a local start time
 * requires a period made of whole minutes.
 */
package unnamed

import java.time.Duration

class AggregateRequest(
    val metrics: Set<AggregateMetric>,
    val filter: DataFilter,
    val period: Duration,
    val groupBys: Set<Property>
)
{
    init {
        if (filter.localStartTime != null) {
            // Rounds the period down to whole minutes and compares: 90 seconds gives toMinutes 1,
            // and 60 seconds differs from 90, so reportCoroutineError is called; 120 seconds
            // passes.
            if (period != Duration.ofMinutes(period.toMinutes())) {
                reportCoroutineError("Either set Duration with at least MINUTE units or use AggregateGroupByPeriodRequest")
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AggregateRequest

        return metrics == other.metrics && filter == other.filter && period == other.period &&
            groupBys == other.groupBys
    }

    /**
     * Combines the same four fields that equals compares, with the usual 31 multiplier, so equal
     * requests hash alike.
     */
    override fun hashCode(): Int {
        var result = metrics.hashCode()
        result = 31 * result + filter.hashCode()
        result = 31 * result + period.hashCode()
        result = 31 * result + groupBys.hashCode()
        return result
    }
}
