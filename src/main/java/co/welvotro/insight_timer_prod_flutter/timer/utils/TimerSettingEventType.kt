/*
 * Lists two setting-change kinds: the DND setting and extra-time counting.
 */
package co.welvotro.insight_timer_prod_flutter.timer.utils

enum class TimerSettingEventType {
    DND_SETTING_CHANGED,
    EXTRA_TIME_COUNTING_CHANGED
}
