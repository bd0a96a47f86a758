/*
 * A clickable settings row. bind stores the SettingsItem, sets the title and arrow, and always
 * hides the subtitle. Each throttled click on the row emits the stored item on
 * profileSettingsItemViewClicks.
 */
package co.welvotro.android.settings.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.welvotro.android.base.ConstraintLayoutWithLifecycle
import co.welvotro.android.settings.model.SettingsItem
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import unnamed.R
import unnamed.throttleClicks

/** A settings row: its label, and an arrow when it opens a page; a tap emits its item. */
open class ProfileSettingsItemView(context: Context) : ConstraintLayoutWithLifecycle(context) {

    /**
     * Protected so subclasses can emit their own item, as the version row's click consumer does.
     */
    protected val profileSettingsItemViewClicksSubject = PublishSubject.create<SettingsItem>()
    val profileSettingsItemViewClicks: Observable<SettingsItem> = profileSettingsItemViewClicksSubject.hide()

    /**
     * Null until bind, so clicks before binding emit nothing.
     */
    private var settingsItem: SettingsItem? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.profile_setting_item_height))
        View.inflate(context, R.layout.profile_settings_item_view, this)
        setBackgroundResource(R.drawable.profile_settings_item_selector)
        // The subscription is handed to autoDispose instead of being kept here.
        autoDispose(throttleClicks().subscribe { settingsItem?.let { profileSettingsItemViewClicksSubject.onNext(it) } })
    }

    /**
     * Calling it again on a reused row replaces the item, so later clicks report the new one.
     */
    fun bind(settingsItem: SettingsItem, showArrow: Boolean) {
        this.settingsItem = settingsItem
        findViewById<TextView>(R.id.profileSettingItemsTitle)!!.text = resources.getString(settingsItem.label)
        findViewById<TextView>(R.id.profileSettingItemsSubTitle)!!.visibility = View.GONE
        findViewById<View>(R.id.profileSettingsItemArrow)!!.visibility = if (showArrow) View.VISIBLE else View.GONE
    }
}
