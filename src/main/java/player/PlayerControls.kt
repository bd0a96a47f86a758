package player

import android.graphics.Bitmap

/**
 * What the notification adapter hands back to the player: the artwork it loaded.
 */
interface PlayerControls {
    fun setAlbumArt(bitmap: Bitmap)
}
