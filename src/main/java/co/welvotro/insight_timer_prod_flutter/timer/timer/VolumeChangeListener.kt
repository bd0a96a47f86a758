/*
 * Callback that SettingsContentObserver calls whenever its observed content changes.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer

interface VolumeChangeListener {
    fun onVolumeChanged()
}
