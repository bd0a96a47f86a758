package co.welvotro.android.player.view

import android.content.Context
import android.widget.FrameLayout
import co.welvotro.android.player.PlayableType

/**
 * part: pages: the nine controls of a library item, over a screen, with only what search calls
 * (bound to an item, then shown); the player part's fuller view of this name replaces it.
 */
class LibraryItemControlsView(context: Context) : FrameLayout(context) {
    var libraryItemId: String? = null
        private set

    fun bind(libraryItemId: String, playlist: Any?, playableType: PlayableType, context: Context, libraryItem9Analytics: Any?) {
        this.libraryItemId = libraryItemId
    }

    fun show(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }
}
