/*
 * Supplies the player notification's title, artist text, tap intent and artwork from the audio at
 * the player's current media item index in the list given at construction. Artwork is fetched on
 * an IO thread and, back on the main thread, handed both to PlayerControls and to the
 * notification's callback; until then the notification has no large icon.
 */
package playback

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import co.welvotro.insightplayer.models.Audio
import co.welvotro.insightplayer.utils.getImageBitmapFromNetworkUrl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import player.PlayerControls

/**
 * Title, text, tap intent and artwork of the older foreground player's notification, from the
 * audio at the player's current index. Loaded artwork also goes to the player's session.
 */
class NotificationDescriptionAdapter(
    private val audios: List<Audio>,
    private val context: Context,
    private val intent: Intent?,
    private val controls: PlayerControls,
) : PlayerNotificationManager.MediaDescriptionAdapter {

    /**
     * An index past the end of the list gives null, so the title becomes empty and the text and
     * artwork are absent.
     */
    private fun audio(player: Player): Audio? = audios.getOrNull(player.currentMediaItemIndex)

    override fun getCurrentContentTitle(player: Player): CharSequence = audio(player)?.audioMeta?.title.orEmpty()

    override fun getCurrentContentText(player: Player): CharSequence? = audio(player)?.audioMeta?.artist

    override fun createCurrentContentIntent(player: Player): PendingIntent? =
        intent?.let { PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE) }

    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? {
        val url = audio(player)?.audioMeta?.imageMeta?.uri ?: return null
        Single.fromCallable { getImageBitmapFromNetworkUrl(url)!! }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                controls.setAlbumArt(it)
                callback.onBitmap(it)
            }, {})
        // Null here means no icon yet; a load that throws or gives null sets no artwork and never
        // calls back.
        return null
    }
}
