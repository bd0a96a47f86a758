/*
 * Operations the coordinator drives on a mixer: sounds by id, volume, transport.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer.mixer

interface SleepMixerPlayer {

    fun addSound(sound: Sound)

    fun removeSound(soundId: String)

    fun changeVolume(sound: Sound)

    fun pause()

    fun stop()

    fun resume()
}
