package co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker

import android.content.Context
import co.welvotro.insight_timer_prod_flutter.timer.timer.Decoder

/**
 * Decodes MP3 with the native Decoder (library NativeAudio). When that library or the file is
 * missing, openSource throws and the tracker destroys itself, which reports the sound as done.
 */
class MP3AudioTracker(
    context: Context,
    path: String,
    isAsset: Boolean,
    volume: Double,
    isLooping: Boolean = false,
    fadeIn: Boolean = false
) : AudioTracker(context, path, isAsset, volume, isLooping, fadeIn) {
    private var decoder: Decoder? = null

    constructor(context: Context, path: String, isAsset: Boolean, volume: Int) :
        this(context, path, isAsset, volume.toDouble())

    override fun openSource() {
        decoder = Decoder(openStream()).also { it.initialize() }
        sampleRate = decoder!!.sampleRate
    }

    override fun read(output: ShortArray): Int = decoder!!.decode(output)

    override fun rewind() {
        decoder?.destroy()
        openSource()
    }

    override fun closeSource() {
        decoder?.destroy()
    }
}
