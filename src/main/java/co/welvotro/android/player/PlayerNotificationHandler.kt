/*
 * Wraps ExoPlayer 2's PlayerNotificationManager. The constructor creates the channel on API 26 and
 * later, then builds the manager with a title taken from the service's playable, one custom stop
 * action and a listener. Attaching the player is what starts the notification. release detaches it
 * again. A tap on Stop goes out as a broadcast, which the manager hands to the custom action
 * receiver and so to stopListener.
 */
package co.welvotro.android.player

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import androidx.core.app.NotificationCompat

/**
 * The old player's media notification (ExoPlayer 2's PlayerNotificationManager) with a stop action
 * that reaches [OnStopListener]; its posting puts the service in the foreground.
 */
class PlayerNotificationHandler(service: PlayerService, player: ExoPlayer, private val stopListener: OnStopListener) {

    interface OnStopListener {
        fun onStop()
    }

    private val manager: PlayerNotificationManager

    init {
        // Notification channels exist only from API 26; on older devices the platform ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            (service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .createNotificationChannel(NotificationChannel(CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW))
        }
        manager = PlayerNotificationManager.Builder(service, NOTIFICATION_ID, CHANNEL_ID)
                .setMediaDescriptionAdapter(object : PlayerNotificationManager.MediaDescriptionAdapter {
                    // With no playable the title is an empty string, because this method must
                    // return a non-null value.
                    override fun getCurrentContentTitle(player: Player): CharSequence = service.playable?.title ?: ""
                    // With no content intent, tapping the notification body opens nothing.
                    override fun createCurrentContentIntent(player: Player): PendingIntent? = null
                    override fun getCurrentContentText(player: Player): CharSequence? = null
                    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? = null
                })
                .setCustomActionReceiver(object : PlayerNotificationManager.CustomActionReceiver {
                    // The manager's instanceId is the request code. setPackage limits the Stop
                    // broadcast to this app, where the manager receives it by its action name.
                    override fun createCustomActions(context: Context, instanceId: Int): Map<String, NotificationCompat.Action> =
                            mapOf(ACTION_STOP to NotificationCompat.Action(android.R.drawable.ic_menu_close_clear_cancel, "Stop",
                                    PendingIntent.getBroadcast(context, instanceId, Intent(ACTION_STOP).setPackage(context.packageName),
                                            PendingIntent.FLAG_IMMUTABLE)))
                    // Naming ACTION_STOP here places the action in the notification; it must match
                    // the map key above.
                    override fun getCustomActions(player: Player): List<String> = listOf(ACTION_STOP)
                    override fun onCustomAction(player: Player, action: String, intent: Intent) {
                        // Only the stop action is acted on; any other name is ignored.
                        if (action == ACTION_STOP) stopListener.onStop()
                    }
                })
                .setNotificationListener(NotificationListenerImpl(service))
                .build()
        manager.setPlayer(player)
    }

    /**
     * A null player makes the manager cancel its notification.
     */
    fun release() = manager.setPlayer(null)

    companion object {
        // A fixed id keeps a single player notification at a time.
        const val NOTIFICATION_ID = 2
        const val CHANNEL_ID = "old_player"
        const val ACTION_STOP = "co.welvotro.android.player.STOP"
    }
}
