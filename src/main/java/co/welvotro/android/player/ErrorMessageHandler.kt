package co.welvotro.android.player

import unnamed.Option

/**
 * Passes the Option unchanged, including an empty one, to showErrorAndClose.
 */
internal class ErrorMessageHandler(val realm: PlayerActivity) : (Option<String>) -> Unit {
    override fun invoke(it: Option<String>) {
        realm.showErrorAndClose(it)
    }
}
