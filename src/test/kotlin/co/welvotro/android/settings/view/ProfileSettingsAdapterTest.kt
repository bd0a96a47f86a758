/*
 * Binds ProfileSettingsAdapter to a RecyclerView in a bare AppCompat activity and gives it one
 * item of each kind checked here. It lays the list out, checks each row's view type and content,
 * taps the privacy row and the night-mode switch, then reads what the adapter's two click streams
 * emitted. The streams are subscribed before any tap, and the preferred languages are stored
 * before the adapter is built.
 */
package co.welvotro.android.settings.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.InsightApplication
import co.welvotro.android.settings.model.SettingsItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.PreferenceStore
import unnamed.ProfileSettingsLanguageViewModel
import unnamed.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class ProfileSettingsAdapterTest {

    /**
     * Each settings item shows as the row of its kind; taps on arrow rows and the night-mode switch
     * come out of the adapter; the language row shows the preferred content languages' flags.
     */
    @Test
    fun settingsRowsShowTheirItemsAndReportTaps() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup so it is in place when onCreate runs; AppCompat views need
        // an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()
        // Two codes are stored, so the language row's flag list should hold two entries.
        InsightApplication.appComponent.get(PreferenceStore::class.java).putString(ProfileSettingsLanguageViewModel.PREFERRED_CONTENT_LANGUAGES, "de,fr")
        val adapter = ProfileSettingsAdapter(activity)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        val items = mutableListOf<SettingsItem>()
        val nightModes = mutableListOf<Boolean>()
        // Emissions are collected into lists that are checked at the end.
        adapter.profileSettingsItemClicks.subscribe { items.add(it) }
        adapter.nightModeClicks.subscribe { nightModes.add(it) }

        adapter.listOfSettingsItems = listOf(SettingsItem.HEADER1, SettingsItem.LANGUAGE, SettingsItem.PRIVACY, SettingsItem.NIGHT_MODE, SettingsItem.VERSION)
        // Measuring and laying out fills the rows; otherwise findViewHolderForAdapterPosition
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        val header = list.findViewHolderForAdapterPosition(0)!!.itemView as HeaderItemView
        // The header shows its label uppercased.
        assertEquals(activity.getString(SettingsItem.HEADER1.label).uppercase(), header.findViewById<TextView>(R.id.profileSettingsItemHeader)!!.text.toString())
        val language = list.findViewHolderForAdapterPosition(1)!!.itemView as ProfileSettingsLanguageView
        assertEquals(2, language.findViewById<RecyclerView>(R.id.countryFlagsRecyclerView)!!.adapter!!.itemCount)
        val privacy = list.findViewHolderForAdapterPosition(2)!!.itemView as ProfileSettingsItemView
        assertEquals(View.VISIBLE, privacy.findViewById<View>(R.id.profileSettingsItemArrow)!!.visibility)
        privacy.performClick()
        val version = list.findViewHolderForAdapterPosition(4)!!.itemView
        // A null app version is expected to show as empty text.
        assertEquals(InsightApplication.getAppVersion() ?: "", version.findViewById<TextView>(R.id.profileSettingItemsSubTitle)!!.text.toString())

        val switch = list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<SwitchCompat>(R.id.toggleSwitch)!!
        switch.performClick()
        // Runs one second of pending main-looper work, so anything the taps queued is delivered
        // before the lists are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Only the privacy row reaches the item clicks; the switch tap shows up only on
        // nightModeClicks, as true.
        assertEquals(listOf(SettingsItem.PRIVACY), items)
        assertEquals(listOf(true), nightModes)
        assertTrue(switch.isChecked)
    }
}
