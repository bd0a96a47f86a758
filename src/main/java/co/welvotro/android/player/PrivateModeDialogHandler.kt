/*
 * Callback that has the activity show the private mode dialog for the given playable.
 */
package co.welvotro.android.player

import unnamed.Playable

internal class PrivateModeDialogHandler(val realm: PlayerActivity) : (Playable) -> Unit {
    override fun invoke(playable: Playable) {
        realm.showPrivateModeDialogFragment(playable)
    }
}
