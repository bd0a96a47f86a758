/*
 * Shows whether rewind is available by setting the rewind button to full opacity when enabled and
 * half opacity when not; only the alpha changes.
 */
package co.welvotro.android.player

import androidx.appcompat.widget.AppCompatImageView
import unnamed.R

internal class RewindEnabledHandler(val realm: PlayerActivity) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        if (enabled) {
            realm.findViewById<AppCompatImageView>(R.id.playerRewind)!!.alpha = 1f
        } else {
            realm.findViewById<AppCompatImageView>(R.id.playerRewind)!!.alpha = .5f
        }
    }
}
