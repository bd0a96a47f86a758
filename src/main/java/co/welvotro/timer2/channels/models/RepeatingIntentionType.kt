/*
 * Enumerates the repeat options an intention can take, plus Custom and Unknown.
 */
package co.welvotro.timer2.channels.models

enum class RepeatingIntentionType {
    Today,
    OneWeek,
    OneMonth,

    EveryDay,
    EveryWeekday,
    EveryWeekOnDay,
    EveryMonthOnDay,
    Custom,

    Unknown,
}
