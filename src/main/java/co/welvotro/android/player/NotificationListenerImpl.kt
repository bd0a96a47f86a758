/*
 * Ties the service's lifecycle to the player notification. Posting a notification promotes the
 * service to the foreground with that notification. Cancelling it stops the service, whether or
 * not the user dismissed it.
 */
package co.welvotro.android.player

import android.app.Notification
import com.google.android.exoplayer2.ui.PlayerNotificationManager

class NotificationListenerImpl(val service: PlayerService) : PlayerNotificationManager.NotificationListener {
    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        service.stopSelf()
    }

    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
        service.startForeground(notificationId, notification)
    }
}
