package co.welvotro.timer2.widgets.intention

import co.welvotro.timer2.channels.models.Intention

/**
 * Today's intention activities for the widget, with flags for active items, the empty-state
 * button, and an optional completion pair.
 */
internal data class ActivitiesData(
    val activities: List<Intention>,
    val hasActiveActivities: Boolean,
    val showNoActivitiesButton: Boolean,
    val completionStatus: Pair<Int, Int>?,
)
