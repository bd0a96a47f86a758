/*
 * Feeds an ExoPlayer PlayerNotificationManager the title, text and tap action for a media
 * notification, based on an optional preset and a warm-up flag. In warm-up mode the title is "Warm
 * Up" and the text is empty. Otherwise the preset name is used, with fixed fallbacks when there is
 * no preset. The tap action is a PendingIntent that reopens LauncherActivity; it is built on first
 * request and cached in a field. Artwork is loaded through an RxJava Single that picks a bundled
 * ambient-sound image or a network image.
 */
package co.welvotro.insight_timer_prod_flutter.timer.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import co.welvotro.insight_timer_prod_flutter.timer.models.AmbientSound
import co.welvotro.insight_timer_prod_flutter.timer.models.Preset
import co.welvotro.insightplayer.utils.getImageBitmapFromNetworkUrl
import co.welvotro.timer2.LauncherActivity
import kotlin.jvm.internal.Ref
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter

/**
 * isWarmUp is checked before preset in both text methods, so a warm-up notification never shows
 * the preset name.
 */
class DescriptionAdapter(
    private val context: Context,
    private val preset: Preset?,
    private val isWarmUp: Boolean
) : PlayerNotificationManager.MediaDescriptionAdapter {

    /**
     * Stays null until the first createCurrentContentIntent call, then holds the one PendingIntent
     * that every later call returns.
     */
    private var currentContentPendingIntent: PendingIntent? = null

    // Uses the bundled image of a known ambient sound, otherwise loads the image URL.
    private fun bitmapFromURLLoad(adapter: DescriptionAdapter, emitter: SingleEmitter<Bitmap>) {
        val presetLocal: Preset?
        val ambientSound: AmbientSound?

        if (adapter.preset != null) {
            presetLocal = adapter.preset
        } else {
            presetLocal = null
        }

        // With no preset there is no ambient sound, and none of the branches below run.
        if (presetLocal != null) {
            ambientSound = presetLocal.ambientSound
        } else {
            ambientSound = null
        }


        if (ambientSound != null) {
            var ambientSoundId: AmbientSoundId? = null
            val musicId = ambientSound.musicId
            val imageUrl = ambientSound.imageUrl
            if (musicId != null) {

                // The musicId must match an AmbientSoundId constant name exactly, case included;
                // when nothing matches, ambientSoundId stays null.
                for (id in AmbientSoundId.values()) {
                    if (id.name == musicId) {
                        ambientSoundId = id
                        break
                    }
                }

                // A matched id takes priority over imageUrl, even when imageUrl is also set.
                if (ambientSoundId != null) {
                    val imageUri = Constants.AMBIENT_SOUND_IMAGE[ambientSoundId]
                    if (imageUri != null) {
                        val bitmap = getImageBitmap(adapter.context, imageUri)
                        emitter.onSuccess(bitmap)
                    }
                } else if (imageUrl != null) {
                    val bitmap = getImageBitmapFromNetworkUrl(imageUrl)
                    if (bitmap != null) {
                        emitter.onSuccess(bitmap)
                    } else {
                        // A failed or empty network load reaches the subscriber as an error, not
                        // as a missing value.
                        emitter.onError(Exception("Bitmap is null"))
                    }
                } else {
                    emitter.onError(Exception("Bitmap is null"))
                }
            }
        }
    }

    /**
     * Single.create does not run the lookup when called; it runs it on every subscription, on the
     * subscribing thread.
     */
    private fun bitmapFromURL(): Single<Bitmap> {
        return Single.create { emitter: SingleEmitter<Bitmap> ->
            bitmapFromURLLoad(this, emitter)
        }
    }

    private fun createCurrentContentPendingIntent(): PendingIntent {
        // ?: run builds the intent only while the cache is empty.
        return currentContentPendingIntent ?: run {
            val intent = Intent(context, LauncherActivity::class.java).apply {
                // CLEAR_TOP together with SINGLE_TOP brings an existing LauncherActivity to the
                // front and hands it the intent, instead of stacking a new instance.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                flags = flags or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }

            // FLAG_IMMUTABLE is needed because apps targeting Android 12 or later must declare
            // PendingIntent mutability.
            PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            ).also {
                currentContentPendingIntent = it
            }
        }
    }

    private fun currentLargeIconSuccess(ref: Ref.ObjectRef<Bitmap?>, callback: PlayerNotificationManager.BitmapCallback, it: Bitmap) {
        ref.element = it
        throw NullPointerException()
    }

    private fun currentLargeIconSuccessCallback(function: (Any?) -> Unit, value: Any?) {
        function(value)
    }

    private fun currentLargeIconError(ref: Ref.ObjectRef<Bitmap?>, e: Throwable) {
        ref.element = null
    }

    private fun currentLargeIconErrorCallback(function: (Any?) -> Unit, value: Any?) {
        function(value)
    }

    override fun createCurrentContentIntent(player: Player): PendingIntent? =
        createCurrentContentPendingIntent()

    /**
     * Returns "" both in warm-up mode and when there is no preset, so callers never get null.
     */
    override fun getCurrentContentText(player: Player): String? {
        return if (isWarmUp) {
            ""
        } else {
            preset?.name.orEmpty()
        }
    }

    /**
     * For example, a preset named "Calm" gives "Calm", and a null preset gives "Meditation".
     */
    override fun getCurrentContentTitle(player: Player): String {
        return if (isWarmUp) {
            "Warm Up"
        } else {
            preset?.name ?: "Meditation"
        }
    }

    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? {
        throw NullPointerException()
    }

    override fun getCurrentSubText(player: Player): CharSequence? {
        return null
    }

    fun getCurrentContentTextAsCharSequence(player: Player): CharSequence? {
        return getCurrentContentText(player)
    }

    fun getCurrentContentTitleAsCharSequence(player: Player): CharSequence? {
        return getCurrentContentTitle(player)
    }
}
