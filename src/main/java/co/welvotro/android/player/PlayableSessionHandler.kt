/*
 * Applies a new player session to the activity: it binds the playable's details, sets the
 * activity's colour hex, and binds the controls view once with the playable and session ID.
 */
package co.welvotro.android.player

import co.welvotro.android.player.view.LibraryItemControlsView
import androidx.core.content.ContextCompat
import unnamed.PlayerViewModel
import unnamed.R

internal class PlayableSessionHandler(val realm: PlayerActivity) : (PlayerViewModel.PlayerSessionInfoWithPlayableMeta) -> Unit {
    override fun invoke(playerSessionWithPlayableMeta: PlayerViewModel.PlayerSessionInfoWithPlayableMeta) {
        with(playerSessionWithPlayableMeta.playable) {
            realm.bindPlayableDetails(this)
            // Without a titleHex, the white colour resource is resolved and written with
            // Integer.toHexString, which gives lowercase hex with no leading '#'.
            realm.colorHex = titleHex ?: Integer.toHexString(ContextCompat.getColor(realm, R.color.white))
            val sessionId: Long = playerSessionWithPlayableMeta.session.dbSessionId

            // The bound check keeps later session emissions from rebinding controls that are
            // already bound.
            if (!realm.findViewById<LibraryItemControlsView>(R.id.playerControlsView)!!.bound) {
                realm.findViewById<LibraryItemControlsView>(R.id.playerControlsView)!!.bind(this.id, this.contentId, this.type, realm, sessionId)
            }

        }
    }
}
