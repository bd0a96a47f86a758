package co.welvotro.insight_timer_prod_flutter.timer.timer.mixer

/**
 * A player of a sound mix started from the soundMixer channel.
 */
interface MixerPlayer {

    fun changeVolume(sound: Sound)

    fun pause()

    fun resume()

    fun stop()
}
