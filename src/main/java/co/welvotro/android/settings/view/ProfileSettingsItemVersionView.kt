package co.welvotro.android.settings.view

import android.content.Context
import co.welvotro.android.settings.model.SettingsItem
import io.reactivex.functions.Consumer

/** The version row: its label and the app's version under it; a tap emits its item. */
class ProfileSettingsItemVersionView(context: Context) : ProfileSettingsItemView(context) {

    /** Emits the row's item on the row's clicks. */
    class VersionClickConsumer(private val view: ProfileSettingsItemVersionView, private val settingsItem: SettingsItem) : Consumer<Any> {
        override fun accept(click: Any) = view.profileSettingsItemViewClicksSubject.onNext(settingsItem)
    }
}
