/*
 * Plays one bell by decoding a stream through the native Decoder and writing 16-bit stereo samples
 * to an AudioTrack on its own Looper thread. load registers the tracker in
 * Constants.BELL_AUDIO_TRACK, starts that thread and runs play on it. play then writes decoded
 * buffers until one of three things happens: the track leaves the playing state, the thread is
 * interrupted, or the stream ends. pause fades out and pauses, resume restarts the loop with a
 * fade-in, and destroy tears down the track, decoder and Looper.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import android.util.Log
import co.welvotro.insight_timer_prod_flutter.timer.utils.Constants
import java.io.InputStream
import kotlin.math.ln
import unnamed.logWithTag
import unnamed.makeUniqueId

@Suppress("DEPRECATION")
class BellAudioTracker(var inputStream: InputStream, var bellVolume: Double = 100.0) {
    /**
     * Null until play's first run creates it on the worker thread.
     */
    internal var audioTrack: AudioTrack? = null
    private var bellCompleteListener: BellCompleteListener? = null
    private var decoder: Decoder? = null
    private var handler: Handler? = null
    private var thread: Thread? = null
    /**
     * Decoder.decode fills this buffer, and its samples are then written to the track.
     */
    private var output = ShortArray(Decoder.OUTPUT_BUFFER_SIZE)
    /**
     * Key of this tracker in Constants.BELL_AUDIO_TRACK.
     */
    private var uniqueId = makeUniqueId()

    /**
     * Maps 0–100 to a gain of 1 - ln(100 - v)/ln(100). For 50 that is 1 - 3.912/4.605 ≈ 0.15, for
     * 0 it is 0, and for 99 it is already 1. 100 is handled apart because ln(0) is negative
     * infinity.
     */
    private fun calculateVolumeGain(displayedVolume: Double): Float {
        // 100 max value in Percentage(%)
        return if (displayedVolume == 100.0) 1.0F
        else (1-(ln(100-displayedVolume)/ln(100.0))).toFloat()
    }

    /**
     * Destroys trackers at the front of the registry's iteration order until 9 remain, so 12
     * registered lose 3. Each destroy removes its own entry, so index 0 moves on to the next
     * tracker.
     */
    private fun clearExtraAudioTrackFromMemory() {
        if (Constants.BELL_AUDIO_TRACK.size > 9) {
            val t = Constants.BELL_AUDIO_TRACK.size - 9
            for (i in 0 until t) {
                val firstAudioPlayer = Constants.BELL_AUDIO_TRACK.values.toList()[0]
                "Destroyed: ".logWithTag(firstAudioPlayer?.uniqueId, "track")
                firstAudioPlayer?.destroy()
            }
        }
    }

    /**
     * Needs an initialized decoder for the sample rate and uses the minimum buffer size for that
     * rate. A constructor exception yields null, which getAudioTrack treats like an uninitialized
     * track.
     */
    private fun createAudioTrack(): AudioTrack? {
        if (decoder?.isInitialized != true) {
            throw LoggableException("Decoder uninitialized when creating a new track!")
        } else {
            val sampleRate = decoder!!.sampleRate
            val bufferSize = AudioTrack.getMinBufferSize(
                sampleRate,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT
            )
            return try {
                val audioAttribute = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                val audioFormat = AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(sampleRate)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                    .build()
                @Suppress("DEPRECATION")
                AudioTrack(
                    audioAttribute,
                    audioFormat,
                    bufferSize,
                    AudioTrack.MODE_STREAM,
                    AudioManager.AUDIO_SESSION_ID_GENERATE
                )
            } catch (exception: Exception) {
                null
            }
        }
    }

    /**
     * Frees the track of the first other live tracker and retries. This recursion with
     * getAudioTrack ends when a track is created, or returns null when no other tracker is left.
     */
    private fun destroyOldestAudioTrack(): AudioTrack? {
        val firstAudioPlayer = Constants.BELL_AUDIO_TRACK.values.firstOrNull { it != null && it !== this }
            ?: return null
        firstAudioPlayer.destroy()
        return getAudioTrack()
    }

    private fun destroyTrack() {
        pause(true)
    }

    /**
     * Raises the volume from 1 in steps of 5 every 20 ms on the calling thread's Looper. For 100
     * this takes 20 steps, about 400 ms, and the last step is clamped from 101 to 100.
     */
    private fun fadeInEffect(displayedVolume: Double) {
        var decibels = 1.0
        val audioHandler = Handler()
        audioHandler.postDelayed(object : Runnable {
            override fun run() {
                decibels += 5
                if (decibels > displayedVolume) decibels = displayedVolume
                setVolume(decibels)
                if (decibels < displayedVolume)
                    audioHandler.postDelayed(this, 20)
            }
        }, 20)
    }

    /**
     * Lowers the volume by 5 every 20 ms down to 1 and then pauses the track. Pausing ends play's
     * write loop, which only runs while the track is playing.
     */
    private fun fadeOutEffect(displayedVolume: Double) {
        var decibels = displayedVolume
        val audioHandler = Handler()
        audioHandler.postDelayed(object : Runnable {
            override fun run() {
                decibels -= 5
                if (decibels < 1) decibels = 1.0
                setVolume(decibels)
                if (decibels > 1)
                    audioHandler.postDelayed(this, 20)
                else {
                    try {
                        audioTrack?.let {
                            if (it.state == AudioTrack.STATE_UNINITIALIZED)
                                return@run
                            audioTrack?.pause()
                        }
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            }
        }, 20)
    }

    /**
     * A track that is missing or uninitialized is released, and room is made by destroying another
     * tracker.
     */
    private fun getAudioTrack(): AudioTrack? {
        val audioTrack = createAudioTrack()
        return if (audioTrack == null || audioTrack.state == AudioTrack.STATE_UNINITIALIZED) {
            audioTrack?.release()
            destroyOldestAudioTrack()
        } else audioTrack
    }

    /**
     * Volume changes are ignored for a missing, uninitialized or stopped track.
     */
    private fun setVolumeInternal(displayedVolume: Double) {
        val calculatedVolume = calculateVolumeGain(displayedVolume)
        if (
            audioTrack == null ||
            audioTrack!!.state == AudioTrack.STATE_UNINITIALIZED ||
            audioTrack?.playState == AudioTrack.PLAYSTATE_STOPPED
        ) return
        try {
            this.audioTrack?.setVolume(calculatedVolume)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Interrupting the thread stops the write loop at its next check. Decoder teardown and the
     * Looper quit are posted to the worker so they run after the current play runnable; if the
     * thread has no handler yet, they are skipped.
     */
    fun destroy(shouldRemoveFromList: Boolean = true) {
        if (shouldRemoveFromList) {
            Constants.BELL_AUDIO_TRACK.remove(uniqueId)
        }
        bellCompleteListener?.onBellDestroyed()
        thread?.interrupt()
        destroyTrack()
        val currentHandler = handler ?: return
        currentHandler.post {
            decoder?.destroy()
            currentHandler.looper.quit()
        }
    }

    /**
     * The Handler is created inside the new thread after Looper.prepare, so play runs there.
     * Looper.loop keeps the thread alive until destroy quits it.
     */
    fun load() {
        Log.e("audio_track: ", Constants.BELL_AUDIO_TRACK.size.toString())
        "initialise ".logWithTag(uniqueId, "track")
        clearExtraAudioTrackFromMemory()
        Constants.BELL_AUDIO_TRACK[uniqueId] = this
        thread = object : Thread() {
            override fun run() {
                Looper.prepare()
                handler = Handler()
                play()
                Looper.loop()
            }
        }
        thread!!.start()
    }

    fun setVolume(displayedVolume: Double) {
        setVolumeInternal(displayedVolume)
    }

    /**
     * With shouldDestroy, the track is paused, flushed and released at once; otherwise it fades
     * out from bellVolume and stays available for resume.
     */
    fun pause(shouldDestroy: Boolean = false) {
        if (audioTrack == null) return
        if (shouldDestroy) {
            try {
                if (audioTrack!!.state != AudioTrack.STATE_UNINITIALIZED) {
                    audioTrack!!.pause()
                }
                audioTrack?.flush()
                audioTrack?.release()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        } else {
            fadeOutEffect(bellVolume)
        }

    }

    /**
     * Needs the handler that load's thread sets. Only the first run creates the decoder and track;
     * runs from resume continue the existing loop.
     */
    fun play() {
        handler!!.post(object : Runnable {
            private fun work() {
                var bytesRead: Int
                if (audioTrack == null) {
                    output = ShortArray(Decoder.OUTPUT_BUFFER_SIZE)
                    decoder = Decoder(inputStream)
                    decoder?.initialize()
                    audioTrack = getAudioTrack()
                    audioTrack?.play()
                    setVolume(bellVolume)
                }
                // In MODE_STREAM each write blocks until the samples are queued, so playback paces
                // this loop. A negative count from the decoder ends the file and the tracker.
                while (!Thread.interrupted() && audioTrack != null && audioTrack!!.playState == AudioTrack.PLAYSTATE_PLAYING) {
                    bytesRead = decoder!!.decode(output)

                    //File is finished playing
                    if (bytesRead < 0) {
                        decoder!!.destroy()
                        decoder = null
                        destroy()
                        break
                    }
                    try {
                        audioTrack?.write(output, 0, bytesRead)
                    } catch (e: IllegalStateException) {
                        throw LoggableException("Data couldn't be written to AudioTrack!", e)
                    }
                }
            }

            override fun run() {
                try {
                    work()
                } catch (e: Exception) {
                    e.printStackTrace().toString()
                    // A failed decode or write ends the tracker.
                    destroy()
                    return
                }
                // When no track could be created, the tracker is destroyed. A track paused by the
                // fade-out is kept for resume.
                if (audioTrack == null) {
                    destroy()
                }
            }
        })
    }

    /**
     * Restarts the track and posts play again so decoding continues, then fades in from 1 up to
     * bellVolume.
     */
    fun resume() {
        if (audioTrack == null) return
        try {
            audioTrack!!.play()
            play()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        fadeInEffect(bellVolume)
    }

    fun setOnBellCompleteListener(bellCompleteListener: BellCompleteListener) {
        this.bellCompleteListener = bellCompleteListener
    }
}
