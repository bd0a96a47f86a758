/*
 * Asks the activity to show the mute permission request dialog when invoked.
 */
package co.welvotro.android.player

internal class MutePermissionRequestHandler(val realm: PlayerActivity) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        realm.showRequestMutePermissionDialog()
    }
}
