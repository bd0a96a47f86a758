/*
 * Builds a BookmarksAdapter in a FragmentActivity and creates and binds a view for every position,
 * without a RecyclerView. It checks which view class each row gets in grid and list mode, with and
 * without the promo and the loading footer. It then clicks an item row and reads the emitted item
 * id from libraryItemClicks.
 */
package co.welvotro.android.bookmarks.view

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import co.welvotro.android.InsightApplication
import co.welvotro.android.firebase.models.LibraryItem
import co.welvotro.android.firebase.models.User
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.BookmarkPromoGridItemView
import unnamed.LibraryItemListItemView
import unnamed.LibraryItemLoadingView
import unnamed.LibraryItemSmallView
import unnamed.MyTeachersListItemView
import unnamed.MyTeachersView

@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class BookmarksAdapterTest {

    /**
     * Only the id varies. The title becomes "Item a" and so on, with publisher Pia and duration
     * 300.0.
     */
    private fun item(id: String) = LibraryItem(id, "Item $id", null, null, null, null, User("p", "Pia", null), LibraryItem.Duration(300.0), null)

    /** The grid puts "my teachers" second (after the promo when it shows), the list puts it first; a tapped item comes out. */
    @Test
    fun myTeachersTakesItsPlaceAndTapsComeOut() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = BookmarksAdapter(activity)
        val parent = FrameLayout(activity)
        // Each position gets a holder of its own view type and is bound at that position, as a
        // RecyclerView would do.
        fun views() = (0 until adapter.itemCount).map { adapter.onCreateViewHolder(parent, adapter.getItemViewType(it)).also { h -> adapter.onBindViewHolder(h, it) }.itemView }
        fun kinds() = views().map { it.javaClass }

        adapter.listOfLibraryItems = listOf(item("a"), item("b"))
        // Two items in the grid give item a, then my teachers, then item b.
        assertEquals(listOf(LibraryItemSmallView::class.java, MyTeachersView::class.java, LibraryItemSmallView::class.java), kinds())

        adapter.bookmarksPromoShows = true
        adapter.loadingMoreResults = true
        adapter.listOfLibraryItems = listOf(item("a"))
        // One item with promo and loading gives four rows: promo, teachers, the item and a loading
        // footer.
        assertEquals(listOf(BookmarkPromoGridItemView::class.java, MyTeachersView::class.java, LibraryItemSmallView::class.java, LibraryItemLoadingView::class.java), kinds())

        adapter.showListView = true
        adapter.bookmarksPromoShows = false
        adapter.loadingMoreResults = false
        adapter.listOfLibraryItems = listOf(item("a"), item("b"))
        val rows = views()
        // In the list the teachers row comes first, so the items are rows 1 and 2.
        assertEquals(listOf(MyTeachersListItemView::class.java, LibraryItemListItemView::class.java, LibraryItemListItemView::class.java), rows.map { it.javaClass })

        val clicked = mutableListOf<String>()
        // The subscription is made before the click, so the emission is caught.
        adapter.libraryItemClicks.subscribe { clicked.add(it.id) }
        // Row 2 is item b.
        rows[2].performClick()
        assertEquals(listOf("b"), clicked)
    }
}
