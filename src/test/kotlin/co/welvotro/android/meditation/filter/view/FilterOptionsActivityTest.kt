package co.welvotro.android.meditation.filter.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.InsightApplication
import co.welvotro.android.meditation.MeditationContentScreen
import co.welvotro.android.meditation.filter.FilterOption
import co.welvotro.android.meditation.sort.SortOption
import co.welvotro.android.network.api.ApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.R

@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class FilterOptionsActivityTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = ApiServer.start()
    }

    @After
    fun stop() = server.stop()

    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The server counts the items the chosen filters match (one of a kind, every kind; a pair's
     * other half is dropped); submitting hands the choice back without the "all" options.
     */
    @Test
    fun chosenFiltersAreCountedOnTheServerAndHandedBack() {
        val intent = FilterOptionsActivity.getIntent(InsightApplication.getAppContext(), "meditations", MeditationContentScreen.Meditation,
            SortOption.AllLengths, null, ArrayList())
        val activity = Robolectric.buildActivity(FilterOptionsActivity::class.java, intent).setup().get()
        val submit = activity.findViewById<TextView>(R.id.filterOptionsActivitySubmitTextView)!!
        fun results(n: Int) = activity.resources.getQuantityString(R.plurals.total_results, n, n)
        settle { submit.text.toString() == results(5) }
        assertEquals(results(5), submit.text.toString())

        val list = activity.findViewById<RecyclerView>(R.id.filterOptionsActivityRecyclerView)!!
        val adapter = list.adapter as FilterOptionsAdapter
        fun tap(title: String) {
            val position = adapter.rows.indexOfFirst { it is FilterOptionsAdapter.Row.Option && activity.getString(it.filterOptionWithCheckedInfo.filterOption.titleResource) == title }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.scrollToPosition(position)
            list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        tap("Spanish")
        tap("English")
        settle { submit.text.toString() == results(3) }
        assertEquals(results(3), submit.text.toString())
        tap("With music")
        tap("Without music")
        settle { submit.text.toString() == results(2) }
        assertEquals(results(2), submit.text.toString())

        // A topic picked on the advanced panel: one Submit hands it back and closes, panel and all.
        tap(activity.getString(R.string.filter_advanced_topic))
        fun topics() = activity.findViewById<android.widget.ListView>(R.id.advancedFiltersListView)
        settle { (topics()?.adapter?.count ?: 0) > 0 }
        topics()!!.performItemClick(null, 0, 0)
        settle { submit.isEnabled }
        submit.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        @Suppress("UNCHECKED_CAST")
        val chosen = shadowOf(activity).resultIntent.getSerializableExtra("BK_SELECTED_FILTER_OPTIONS") as List<FilterOption>
        assertEquals(listOf("es", "en", "without_music", "topic_guided"), chosen.map { it.identifier })
    }
}
