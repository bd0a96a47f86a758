package co.welvotro.android.multilingual.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.InsightApplication
import co.welvotro.android.common.model.Language
import co.welvotro.android.multilingual.viewModel.LanguageSettingsViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.R
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class LanguageSettingsAdapterTest {

    /** The device language's section names it; the grid lists the device's language first and reports a tapped one. */
    @Test
    fun sectionsShowTheLanguagesAndGridTapsComeOut() {
        val before = Locale.getDefault()
        Locale.setDefault(Locale.FRENCH)
        try { check() } finally { Locale.setDefault(before) }
    }

    private fun check() {
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val french = Language("fr", "français")
        val adapter = LanguageSettingsAdapter()
        adapter.allLanguagesWithDeviceLanguage = LanguageSettingsViewModel.AllLanguagesWithDeviceLanguage(mutableListOf(Language("en", "English"), french), french)
        adapter.adapterItems.addAll(listOf(LanguageSettingsAdapter.AdapterItem.DeviceLanguageSection(), LanguageSettingsAdapter.AdapterItem.Divider(),
            LanguageSettingsAdapter.AdapterItem.ContentLanguageHeader(), LanguageSettingsAdapter.AdapterItem.LanguageList()))
        val tapped = mutableListOf<String>()
        adapter.languageGridItemClicks.subscribe { tapped.add(it.isoCode) }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        val device = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(activity.getString(R.string.device_language_description, "français"), device.findViewById<TextView>(R.id.description)!!.text.toString())
        val grid = list.findViewHolderForAdapterPosition(3)!!.itemView as LanguageGridView
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 600)
        assertEquals("français", (grid.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text.toString())
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf("en"), tapped)
    }
}
