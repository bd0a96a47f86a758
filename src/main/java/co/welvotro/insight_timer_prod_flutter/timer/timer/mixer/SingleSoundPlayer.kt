/*
 * Plays one looping sound through its own ExoPlayer. The constructor picks a source: for a local
 * sound, an existing file on disk, otherwise the Flutter asset for its ambient soundId; for any
 * other sound, the uri streamed through AudioSourceFactory over an OkHttp client with 20-second
 * timeouts. startExoPlayer builds, configures and starts the player once a source is found. If
 * none is found, player stays null and every control method does nothing. stop releases the player
 * for good.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer.mixer

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.AssetDataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import co.welvotro.insight_timer_prod_flutter.timer.utils.Constants
import co.welvotro.insightplayer.utils.AudioSourceFactory
import io.flutter.FlutterInjector
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.ln
import okhttp3.OkHttpClient

class SingleSoundPlayer(private val context: Context, sound: Sound) : MixerPlayer {

    private var player: ExoPlayer? = null

    private val okHttpClient = OkHttpClient.Builder()
        .readTimeout(20, TimeUnit.SECONDS)
        .connectTimeout(20, TimeUnit.SECONDS)
        .build()

    private val sourceFactory: AudioSourceFactory by lazy {
        AudioSourceFactory(okHttpClient)
    }

    init {
        // An isLocal of null counts as not local, so such a sound goes to the streaming branch.
        if (sound.isLocal == true) {
            val uri = sound.uri
            if (uri != null) {
                val file = File(uri)
                if (file.exists()) {
                    val fileUri = Uri.fromFile(file)
                    startExoPlayer(fileUri, sound.volume, isLocal = true)

                } else {
                    sound.soundId?.let {
                        val ambientSound = Constants.ambientSound(it)
                        if (ambientSound != null) {
                            try {
                                val assetPath = getAssetKey(ambientSound)
                                // The asset is opened only to check that it is readable and to get
                                // its resolved uri. return@let leaves only the let block, so a
                                // failed open means no player is created.
                                val dataSpec = DataSpec(Uri.parse("asset:///$assetPath"))
                                val ambientDataSource = AssetDataSource(context)
                                try {
                                    // If open fails the error is printed and playback does not
                                    // start.
                                    ambientDataSource.open(dataSpec)
                                } catch (e: AssetDataSource.AssetDataSourceException) {
                                    e.printStackTrace()
                                    ambientDataSource.close()
                                    return@let
                                }
                                val ambientUri = ambientDataSource.uri
                                ambientDataSource.close()
                                if (ambientUri != null) {
                                    startExoPlayer(ambientUri, sound.volume, isLocal = true)
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }

                }
            }
        } else {
            val uri = sound.uri
            if (uri != null) {
                val uriData = Uri.parse(uri)
                startExoPlayer(uriData, sound.volume, isLocal = false)
            }
        }
    }

    private fun getAssetKey(path: String): String {
        return FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(path)
    }

    /**
     * Builds a fresh player on each call and stores it in player. The arguments to
     * setBufferDurationsMs are, in order: 15 s minimum buffer, 60 s maximum, 1 s buffered before
     * playback starts and 2 s buffered after a rebuffer.
     */
    private fun startExoPlayer(uri: Uri, volume: Int?, isLocal: Boolean) {
        // 1 and 2 are Media3's C.WAKE_MODE_LOCAL and C.WAKE_MODE_NETWORK, so streamed sounds also
        // hold a Wi-Fi lock.
        val wakeMode = if (isLocal) 1 else 2
        val playerComponent = DefaultRenderersFactory(context)

        // Validate the buffer durations passed below
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(15000, 60000, 1000, 2000)
            .build()

        val builder = ExoPlayer.Builder(context)
        builder.setLoadControl(loadControl)
        builder.setHandleAudioBecomingNoisy(true)
        builder.setRenderersFactory(playerComponent)
        builder.setWakeMode(wakeMode)
        this.player = builder.build()

        val mediaSourceAndDownloader =
            sourceFactory.createMediaSourceAndDownloader(context, MediaItem.fromUri(uri), uri.toString(), false)
        // true resets playback to the start of the source.
        player?.setMediaSource(mediaSourceAndDownloader.source, true)

        player?.let {
            if (volume != null) {
                // Maps 0–100 onto a logarithmic curve. A volume of 0 gives 1 - ln100/ln100 = 0, 90
                // gives 1 - ln10/ln100 = 0.5, and 50 gives about 0.15. A null volume leaves the
                // player at its default level here, while changeVolume treats null as 100.
                val volumeLevel = (1 - ln((100 - volume).toDouble()) / ln(100.0)).toFloat()
                it.volume = volumeLevel
            }

            // Loops indefinitely. prepare followed by playWhenReady starts playback as soon as
            // enough of the source is buffered.
            it.repeatMode = Player.REPEAT_MODE_ALL
            it.prepare()
            it.playWhenReady = true

        }
    }

    override fun changeVolume(sound: Sound) {
        player?.let {
            val volumeLevel = (1 - ln((100 - (sound.volume ?: 100)).toDouble()) / ln(100.0)).toFloat()
            it.volume = volumeLevel


        }
    }

    override fun pause() {
        player?.let {
            it.playWhenReady = false
        }
    }

    override fun resume() {
        player?.let {
            it.playWhenReady = true
        }
    }

    /**
     * After release the player is nulled, so later pause, resume and changeVolume calls do nothing
     * and playback cannot restart.
     */
    override fun stop() {
        player?.let {
            it.stop()
        }
        player?.release()
        this.player = null
    }


}
