/*
 * Writes each received setting change's value into the service's repeatMode as it is.
 */
package co.welvotro.android.player

import co.welvotro.android.libraryItem.SettingChange
import io.reactivex.functions.Consumer

class SettingValueConsumer(val service: PlayerService) : Consumer<SettingChange> {
    override fun accept(change: SettingChange) {
        service.repeatMode = change.value
    }
}
