/*
 * Callback that opens the journal in the activity, passing the session info together with its
 * playable metadata and settings.
 */
package co.welvotro.android.player

import unnamed.PlayerViewModel

internal class JournalShowHandler(val realm: PlayerActivity) : (PlayerViewModel.PlayerSessionInfoWithPlayableMetaAndPlayableSettings) -> Unit {
    override fun invoke(playerSessionInfoWithPlayable: PlayerViewModel.PlayerSessionInfoWithPlayableMetaAndPlayableSettings) {
        realm.openJournal(playerSessionInfoWithPlayable)
    }
}
