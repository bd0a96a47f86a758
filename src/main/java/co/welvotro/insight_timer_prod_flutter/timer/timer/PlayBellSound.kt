/*
 * Schedules and fires meditation interval bells by start time. initIntervalBell files each bell in
 * bellDetailsMap under its start time. It records a tally in bellCountMap and adds extra strikes
 * for repeated bells. The caller then passes each due time to checkForPlayMediaPlayer, which
 * plays, vibrates or prepares the bells filed there, re-files infinite bells one interval later
 * and drops that time from both maps. Playback uses the shared AUDIO_TRACKER registry, which
 * pause, resume and stop walk over and which is trimmed before upcoming bells. hasInfinite turns
 * on self-repeating bells and the "∞" count.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer

import android.app.Activity
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

import co.welvotro.insight_timer_prod_flutter.timer.models.EndingBell
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.AUDIO_TRACKER
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.AudioTracker
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.MP3AudioTracker
import co.welvotro.insight_timer_prod_flutter.timer.utils.BellId
import co.welvotro.insight_timer_prod_flutter.timer.utils.Constants

class PlayBellSound(
        var vibrator: Vibrator,
        var bellStrikeInterval: Double? = 3.0,
        var endingBell: EndingBell?,
        var meditationDuration: Int? = 0,
        private val activity: Activity?
) {
    /**
     * Bells due at each start time; lookups need the identical Double, so 60.0 and 60.000001 are
     * separate slots.
     */
    var bellDetailsMap = hashMapOf<Double, List<BellDetail>>()
    /**
     * Tally of bells filed per start time; getBellRemainingCount reads only how many start times
     * are present, not the tallies.
     */
    var bellCountMap = hashMapOf<Double, Int>()
    var hasInfinite: Boolean = false

    private fun appendIntervalBell(bellDetail: BellDetail) {
        // Lists this class stores are built with arrayListOf, so the cast holds for them; an
        // absent slot starts as a new empty list.
        val bellTimes = if (bellDetailsMap[bellDetail.startTime] != null) bellDetailsMap[bellDetail.startTime] as ArrayList<BellDetail> else arrayListOf()
        if (bellTimes.size > 0) {
            for (i in bellTimes.indices) {
                // Same musicId at the same time: an infinite bell replaces the filed entry along
                // with its new tracker, while any other duplicate is dropped and the filed entry
                // kept.
                if (bellDetail.infiniteInterval != null && bellTimes[i].musicId == bellDetail.musicId) {
                    bellTimes[i] = bellDetail
                    bellDetailsMap[bellDetail.startTime] = bellTimes
                    return
                }
                if (bellTimes[i].musicId == bellDetail.musicId) {
                    bellDetailsMap[bellDetail.startTime] = bellTimes
                    return
                }
            }
        }
        bellTimes.add(bellDetail)
        bellDetailsMap[bellDetail.startTime] = bellTimes
    }

    private fun appendRemainingBellCount(bellDetail: BellDetail) {
        var remainingCount = 0
        if (bellCountMap[bellDetail.startTime] != null) {
            remainingCount = bellCountMap[bellDetail.startTime]!!
        }
        bellCountMap[bellDetail.startTime] = remainingCount.inc()
    }

    // Stops the oldest players when the bells due next would not fit into the free tracker slots.
    private fun checkForNextIntervalBells(startTime: Double) {
        if (bellDetailsMap[startTime] != null && AUDIO_TRACKER.size > 0) {
            // Free slots assume nine trackers at most; e.g. 7 registered leaves 2, so 3 bells due
            // there means 3 stop passes.
            val timesOfPlayingMedia = 9 - AUDIO_TRACKER.size
            if (timesOfPlayingMedia < bellDetailsMap[startTime]!!.size) {
                destroyTopMostPlayer(bellDetailsMap[startTime]!!.size)
            }
        }
    }

    private fun checkForNumberOfBell(bellDetail: BellDetail) {
        if (bellDetail.repeatBellCount > 1) {
            // Adds strikes 2..n spaced by bellStrikeInterval: count 3, interval 3.0, start 60.0
            // gives copies at 63.0 and 66.0, each with its own tracker but no tally in
            // bellCountMap.
            for (i in 1 until bellDetail.repeatBellCount) {
                val tempBell = updateBellDetails(bellDetail)
                tempBell.startTime = bellDetail.startTime + (bellStrikeInterval!! * i)
                tempBell.bellAudioTracker = getAudioTracker(bellDetail)
                appendIntervalBell(tempBell)
            }
        }
    }

    private fun destroyTopMostPlayer(size: Int) {
        for (i in 0 until size) {
            try {
                // Re-reads the registry on every pass and stops whichever tracker comes first; an
                // empty registry throws IndexOutOfBoundsException, which the generic catch
                // swallows.
                val trackers = AUDIO_TRACKER.values.toList()
                val player = trackers[0]
                player.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A custom soundPath is a file. Built-in bells are found by musicId name and are assets.
     * Returns null without an activity or for an unknown id.
     */
    private fun getAudioTracker(bellDetail: BellDetail): AudioTracker? {
        return activity?.let {
            val soundPath = bellDetail.soundPath
            if (soundPath != null) {
                MP3AudioTracker(it, soundPath, isAsset = false, volume = bellDetail.volume)
            } else {
                // musicId must equal an enum constant's name exactly; a match without a
                // BELL_SOUNDS entry yields no tracker.
                val bell = BellId.values().find { enum -> enum.name == bellDetail.musicId }
                val bellSound = if (bell != null) Constants.BELL_SOUNDS[bell] else null
                bellSound?.let { sound ->
                    MP3AudioTracker(it, sound, isAsset = true, volume = bellDetail.volume)
                }
            }
        }
    }

    /**
     * Copies every field except bellAudioTracker, so callers attach a fresh tracker, or none for
     * vibrate, to the copy.
     */
    private fun updateBellDetails(bellDetail: BellDetail) = BellDetail().apply {
        startTime = bellDetail.startTime
        bellName = bellDetail.bellName
        infiniteInterval = bellDetail.infiniteInterval
        musicId = bellDetail.musicId
        repeatBellCount = bellDetail.repeatBellCount
        volume = bellDetail.volume
        soundPath = bellDetail.soundPath
    }

    @Suppress("DEPRECATION")
    private fun vibrateDevice() {
        // One 500 ms pulse at default amplitude; before API 26 the duration-only call gives the
        // same length.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(500)
        }
    }


    /**
     * Fires everything filed at startTime and returns the remaining-count text and the last filed
     * bell's name. The name is "null" if that bell has none, or empty if nothing was filed.
     * startTime must be non-null because the look-ahead below dereferences it.
     */
    fun checkForPlayMediaPlayer(startTime: Double?): Array<String> {
        var alarmName = ""
        if (bellDetailsMap[startTime] != null) {
            val bellTimes = bellDetailsMap[startTime]
            alarmName = bellTimes?.get(bellTimes.size - 1)?.bellName.toString()
            for (element in bellTimes!!) {
                val bellId = BellId.values().find { e -> e.name == element.musicId }
                if (element.bellAudioTracker != null) {
                    element.bellAudioTracker?.play()
                    // Infinite bells re-file a copy one infiniteInterval later, e.g. played at
                    // 120.0 with interval 60.0 gives a copy at 180.0, tallied so that slot counts
                    // as pending.
                    if (element.infiniteInterval != null && hasInfinite) {
                        val tempBell = updateBellDetails(element)
                        tempBell.startTime = element.startTime + element.infiniteInterval!!
                        tempBell.bellAudioTracker = getAudioTracker(element)
                        appendIntervalBell(tempBell)
                        appendRemainingBellCount(tempBell)
                    }
                } else if (bellId == BellId.vibrate) {
                    vibrateDevice()
                    if (element.infiniteInterval != null && hasInfinite) {
                        val tempBell = updateBellDetails(element)
                        tempBell.startTime = element.startTime + element.infiniteInterval!!
                        appendIntervalBell(tempBell)
                        appendRemainingBellCount(tempBell)
                    }
                } else if (element.bellAudioTracker == null) {
                    element.bellAudioTracker = getAudioTracker(element)
                    if (element.infiniteInterval != null && hasInfinite) {
                        val tempBell = updateBellDetails(element)
                        tempBell.startTime = element.startTime + element.infiniteInterval!!
                        tempBell.bellAudioTracker = getAudioTracker(element)
                        appendIntervalBell(tempBell)
                        appendRemainingBellCount(tempBell)
                    }
                }
            }
            // Dropping the slot from both maps is what lowers the pending count by one.
            bellDetailsMap.remove(startTime)
            if (bellCountMap[startTime] != null) bellCountMap.remove(startTime)
        }
        // Looks ahead exactly 0.5 past this time and stops trackers if the bells filed there would
        // not fit.
        checkForNextIntervalBells(startTime!! + 0.5)
        return arrayOf(getBellRemainingCount(), alarmName)
    }

    fun clear() {
        bellCountMap.clear()
        bellDetailsMap.clear()
    }

    fun getBellRemainingCount(): String {
        return if (hasInfinite) "∞" else {
            // Counts pending start times, not bells; the ending bell adds one unless its id is
            // no_sound or meditationDuration is -1.
            var bellCount = if (bellCountMap.values.isNotEmpty()) bellCountMap.size else 0
            endingBell?.musicId?.let {
                val bell = BellId.values().find { enum -> enum.name == it }
                if (bell != BellId.no_sound && meditationDuration != -1) {
                    bellCount = bellCount.inc()
                }
            }
            if (bellCount > 0) {
                when (bellCount) {
                    1 -> "$bellCount"
                    else -> "$bellCount"
                }
            } else "0"
        }
    }

    fun initIntervalBell(bellDetail: BellDetail) {
        val bell = BellId.values().find { enum -> enum.name == bellDetail.musicId }
        when (bell) {
            // Silent and vibrate bells get no tracker and no repeat strikes.
            BellId.no_sound, BellId.vibrate -> {
                appendIntervalBell(bellDetail)
                appendRemainingBellCount(bellDetail)
            }
            else -> {
                bellDetail.bellAudioTracker = getAudioTracker(bellDetail)
                appendIntervalBell(bellDetail)
                appendRemainingBellCount(bellDetail)
                checkForNumberOfBell(bellDetail)
            }
        }
    }

    fun pauseMediaPlayer() {
        // Indexes a fresh snapshot on each pass; only IllegalStateException is caught, so other
        // failures propagate.
        for (i in 0 until AUDIO_TRACKER.size) {
            try {
                AUDIO_TRACKER.values.toList()[i].pause()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    fun resumeMediaPlayer() {
        // Same walk as pauseMediaPlayer, resuming each tracker.
        for (i in 0 until AUDIO_TRACKER.size) {
            try {
                AUDIO_TRACKER.values.toList()[i].resume()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    fun stopMediaPlayer() {
        // Destroys every tracker, empties the shared registry, then the schedule; hasInfinite
        // keeps its value.
        AUDIO_TRACKER.forEach { (_, value) -> value.destroy(false) }
        AUDIO_TRACKER.clear()
        clear()
    }

    fun updateInfiniteBell(hasInfinite: Boolean) {
        this.hasInfinite = hasInfinite
    }
}
