/*
 * Callback that forwards an emitted Playable to the activity, which shows the daily reminder
 * dialog for it.
 */
package co.welvotro.android.player

import unnamed.Playable

internal class DailyReminderDialogHandler(val realm: PlayerActivity) : (Playable) -> Unit {
    override fun invoke(playable: Playable) {
        realm.showDailyReminderDialogFragment(playable)
    }
}
