/*
 * Holds one bell's sound, name, start time, repeat count, volume and interval, plus the tracker
 * that plays it.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer

import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.AudioTracker

class BellDetail {
    var bellAudioTracker: AudioTracker? = null
    var musicId = ""
    var bellName = ""
    var startTime: Double = -1.0
    var repeatBellCount: Int = 1
    var volume: Double = 100.0
    var soundPath: String? = null
    var infiniteInterval: Int? = null
}
