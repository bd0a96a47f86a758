/*
 * Passes every content change it observes, delivered on the given handler, to the listener as a
 * volume change, whatever selfChange says.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer

import android.database.ContentObserver
import android.os.Handler

class SettingsContentObserver(
    handler: Handler,
    var volumeChangeListener: VolumeChangeListener
) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        volumeChangeListener.onVolumeChanged()
    }
}
