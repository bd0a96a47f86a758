/*
 * Binds profile entries into the activity and updates adapters with no screen and checks the bound
 * rows. bound makes one view holder per call, inside a throwaway RecyclerView as parent, and binds
 * it at a position. Taps are captured by subscribing to an adapter's user and library-item click
 * streams before clicking. Both streams feed one list, so the order of emissions shows which tap
 * came first. The first entry is fully filled in with a library-item target; the second has only a
 * user and a time, so its optional parts must hide.
 */
package co.welvotro.android.ui.module.profile.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import co.welvotro.android.InsightApplication
import co.welvotro.android.firebase.models.LibraryItem
import co.welvotro.android.firebase.models.User as Publisher
import co.welvotro.android.ui.module.profile.model.Activity
import co.welvotro.android.users.User
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.R

/** The profile's activity and updates lists: each entry shows its texts, and taps on it come out as what was tapped. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class ProfileAdaptersTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Library item l2 by publisher p1, with a duration of 600.0; a tap on the target must emit
     * this same object.
     */
    private val item = LibraryItem("l2", "Morning Breath", null, null, null, null, Publisher("p1", "Ada Lane", null), LibraryItem.Duration(600.0), null)
    private val kai = User("u2", null, "Kai", null)
    /**
     * Both entries share the user kai, so a user tap emits kai whichever entry it comes from.
     */
    private val entries = listOf(
        Activity(kai, "Meditated", "2h ago, Lisbon", "Kai finished Morning Breath", Activity.Target(item, null)),
        Activity(kai, null, "3h ago", null, null))

    @Test
    fun activityEntriesShowTheirLabelsAndReportTaps() {
        val adapter = ProfileActivityAdapter(context)
        // Entries are set before binding; bound reads them by position.
        adapter.activities = entries
        val taps = mutableListOf<Any>()
        adapter.activityItemUserClicks.subscribe { taps.add(it) }
        adapter.activityItemLibraryItemClicks.subscribe { taps.add(it) }

        val first = bound(adapter, 0)
        assertEquals("Meditated", first.findViewById<TextView>(R.id.profileActivityItemLabel)!!.text.toString())
        assertEquals("2h ago, Lisbon", first.findViewById<TextView>(R.id.profileActivityItemTextTimeWithAddress)!!.text.toString())
        // The user image is tapped before the target image, so the list reads kai and then the
        // target's item.
        first.findViewById<View>(R.id.profileActivityItemUserImage)!!.performClick()
        first.findViewById<View>(R.id.profileActivityItemTargetImage)!!.performClick()
        assertEquals(listOf<Any>(kai, item), taps)

        val second = bound(adapter, 1)
        // The second entry has no label and no target, so both views are hidden.
        assertEquals(View.GONE, second.findViewById<View>(R.id.profileActivityItemLabel)!!.visibility)
        assertEquals(View.GONE, second.findViewById<View>(R.id.profileActivityItemTargetImage)!!.visibility)
    }

    @Test
    fun updateEntriesReportTheUserAndTheTarget() {
        val adapter = ProfileUpdatesAdapter(context)
        // The updates adapter takes the same entries under its own property.
        adapter.listOfProfileUpdates = entries
        val taps = mutableListOf<Any>()
        adapter.updateItemUserClicks.subscribe { taps.add(it) }
        adapter.updateItemLibraryItemClicks.subscribe { taps.add(it) }

        val first = bound(adapter, 0)
        // An update row shows the entry's content text, not its label.
        assertEquals("Kai finished Morning Breath", first.findViewById<TextView>(R.id.profileActivityItemTextContent)!!.text.toString())
        first.findViewById<View>(R.id.profileActivityItemUserImage)!!.performClick()
        first.findViewById<View>(R.id.profileActivityItemTargetImage)!!.performClick()
        assertEquals(listOf<Any>(kai, item), taps)
    }

    /**
     * Creates a holder for the view type at that position and binds it at once, with no layout;
     * the list only serves as a parent that has a layout manager.
     */
    private fun bound(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, position: Int): View {
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }
}
