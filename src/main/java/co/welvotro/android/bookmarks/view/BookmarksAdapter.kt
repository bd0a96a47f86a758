/*
 * Builds the bookmarks screen's RecyclerView rows, in grid or list layout, from a list of library
 * items plus a "my teachers" tile, an optional promo tile and loading placeholders. Assigning
 * listOfLibraryItems rebuilds the flat adapterItems list from the current flags and then notifies
 * the RecyclerView. Changing a flag alone changes nothing until the next assignment. Each entry
 * stores a ViewType ordinal, which onCreateViewHolder maps back to create the matching view and
 * forward its clicks into the adapter's subjects. onBindViewHolder then fills only the rows that
 * carry a library item.
 */
package co.welvotro.android.bookmarks.view

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.welvotro.android.firebase.models.LibraryItem

import io.reactivex.subjects.PublishSubject

import unnamed.LibraryItemListItemView
import unnamed.LibraryItemLoadingView
import unnamed.LibraryItemSmallView
import unnamed.LibraryListItemLoadingView
import unnamed.MyTeachersListItemView
import unnamed.MyTeachersView
import unnamed.BookmarksPromoView
import unnamed.BookmarkPromoGridItemView

class BookmarksAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Clicks on a library item in either layout arrive here. hide() exposes the subject as a plain
     * Observable, so subscribers cannot push events. PublishSubject delivers only events that
     * happen after a subscription.
     */
    private val libraryItemClicksSubject = PublishSubject.create<LibraryItem>()
    val libraryItemClicks = libraryItemClicksSubject.hide()
    /**
     * Only list-layout rows feed this stream, since only LibraryItemListItemView is wired to it.
     */
    private val libraryItemNineControlsIconClicksSubject = PublishSubject.create<LibraryItem>()
    val libraryItemNineControlsIconClicks = libraryItemNineControlsIconClicksSubject.hide()

    /**
     * Both the grid tile and the list row feed this subject, so subscribers get one stream
     * whichever layout is shown.
     */
    private val myTeachersClicksSubject = PublishSubject.create<Unit>()
    val myTeachersClicks = myTeachersClicksSubject.hide()

    private val bookmarksPromotionClicksSubject = PublishSubject.create<Unit>()
    val bookmarksPromotionClicks = bookmarksPromotionClicksSubject.hide()

    /**
     * These flags are read only inside updateAdapterItems. Set them before assigning
     * listOfLibraryItems, or they take effect only on the next assignment.
     */
    var showListView = false
    var bookmarksPromoShows = false
    var loadingInitialResults = false
    var loadingMoreResults = false
    private val adapterItems = mutableListOf<AdapterItem>()

    /**
     * Every assignment, even of an equal list, clears and rebuilds adapterItems.
     */
    var listOfLibraryItems: List<LibraryItem> = listOf()
        set(value) {
            field = value

            updateAdapterItems()
        }

    /**
     * Rows are added in this order: initial placeholders, then content, then one trailing
     * placeholder. Example: list view, promo on and items [A, B] give BookmarksPromo,
     * MyTeachersListItem, A, B.
     */
    private fun updateAdapterItems() {
        adapterItems.clear()

        if (loadingInitialResults) {
            // Nine placeholder items while the first results load
            if (showListView) {
                // The range 0..8 is inclusive, so this adds nine entries.
                for (index in 0..8) {
                    adapterItems.add(AdapterItem.LibraryListItemLoading())
                }
            } else {
                for (index in 0..8) {
                    adapterItems.add(AdapterItem.LibraryItemLoading())
                }
            }
        }

        // Content rows are added even when initial placeholders were just added, so both appear
        // together while loadingInitialResults is true.
        if (showListView) {

            if (bookmarksPromoShows) {
                adapterItems.add(AdapterItem.BookmarksPromo())
            }

            adapterItems.add(AdapterItem.MyTeachersListItem())

            for (libraryItem in listOfLibraryItems) {
                adapterItems.add(AdapterItem.LibraryItemListItem(libraryItem))
            }
        } else {
            // This is built as a separate mutable list so the MyTeachers tile can be inserted at
            // an index among the items.
            val libraryItemSmallAdapterItems = listOfLibraryItems.map {
                AdapterItem.LibraryItem(it)
            }.toMutableList<AdapterItem>()

            // The "my teachers" tile goes second in the grid
            when {
                // With the promo on and items [A, B, C], the grid reads BookmarkPromoGridItem,
                // MyTeachers, A, B, C.
                bookmarksPromoShows -> {
                    adapterItems.add(AdapterItem.BookmarkPromoGridItem())
                    // "My teachers" follows the promo tile, ahead of every library item.
                    adapterItems.add(AdapterItem.MyTeachers())
                }
                // Here MyTeachers is inserted at index 1, after the first item, so [A, B, C]
                // becomes A, MyTeachers, B, C. With no items it is appended and stands alone.
                libraryItemSmallAdapterItems.isNotEmpty() -> libraryItemSmallAdapterItems.add(1, AdapterItem.MyTeachers())
                else -> libraryItemSmallAdapterItems.add(AdapterItem.MyTeachers())
            }

            adapterItems.addAll(libraryItemSmallAdapterItems)
        }

        // A single placeholder goes at the end, matching the current layout.
        if (loadingMoreResults) {
            if (showListView) {
                adapterItems.add(AdapterItem.LibraryListItemLoading())
            } else {
                adapterItems.add(AdapterItem.LibraryItemLoading())
            }
        }

        // This is a full refresh: every visible row is rebound and no item animations run.
        notifyDataSetChanged()
    }

    /**
     * Returns the ViewType ordinal stored in the entry, which onCreateViewHolder turns back into
     * the enum.
     */
    override fun getItemViewType(position: Int): Int {
        return adapterItems[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Indexing values() by viewType works because every AdapterItem subclass passes a ViewType
        // ordinal as its type.
        when (ViewType.values()[viewType]) {
            ViewType.LibraryItem -> {
                val view = LibraryItemSmallView(context)
                // The subscription is made once per created view. When the holder is recycled, the
                // same view forwards clicks for whatever item it is bound to next.
                view.libraryItemClicks.subscribe {
                    libraryItemClicksSubject.onNext(it)
                }
                return BookmarksViewHolder(view)
            }
            ViewType.LibraryItemListItem -> {
                val view = LibraryItemListItemView(context)
                view.libraryItemClicks.subscribe {
                    libraryItemClicksSubject.onNext(it)
                }

                view.libraryItemNineControlsIconClicks.subscribe {
                    libraryItemNineControlsIconClicksSubject.onNext(it)
                }

                return BookmarksViewHolder(view)
            }
            ViewType.MyTeachers -> {
                val view = MyTeachersView(context)

                view.myTeachersClicks.subscribe {
                    myTeachersClicksSubject.onNext(it)
                }

                return BookmarksViewHolder(view)
            }
            ViewType.MyTeachersListItem -> {
                val view = MyTeachersListItemView(context)

                view.myTeachersClicks.subscribe {
                    myTeachersClicksSubject.onNext(it)
                }

                return BookmarksViewHolder(view)
            }
            ViewType.BookmarksPromo -> {
                val view = BookmarksPromoView(context)

                view.bookmarksPromotionClicks.subscribe {
                    bookmarksPromotionClicksSubject.onNext(it)
                }
                return BookmarksViewHolder(view)
            }
            ViewType.BookmarkPromoGridItem -> {
                val view = BookmarkPromoGridItemView(context)

                view.bookmarksPromotionClicks.subscribe {
                    bookmarksPromotionClicksSubject.onNext(it)
                }

                return BookmarksViewHolder(view)
            }
            // Loading placeholders have no click streams and receive no data.
            ViewType.LibraryItemLoading -> {
                return BookmarksViewHolder(LibraryItemLoadingView(context))
            }
            ViewType.LibraryListItemLoading -> {
                return BookmarksViewHolder(LibraryListItemLoadingView(context))
            }
        }
    }

    override fun getItemCount(): Int {
        return adapterItems.size
    }

    /**
     * The casts match the view that onCreateViewHolder creates for the same ViewType. All other
     * rows are static and take the empty else branch.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adapterItem = adapterItems[position]
        when (adapterItem) {
            is AdapterItem.LibraryItem -> {
                (holder.itemView as LibraryItemSmallView).bind(adapterItem.libraryItem)
            }
            is AdapterItem.LibraryItemListItem -> {
                (holder.itemView as LibraryItemListItemView).bind(adapterItem.libraryItem, listOf())
            }
            else -> {}
        }
    }


    /**
     * Each subclass fixes its view type through the constructor argument, so type never varies
     * between instances of one subclass.
     */
    private sealed class AdapterItem(val type: Int) {
        /**
         * The model is written with its package name because, inside AdapterItem, the bare name
         * LibraryItem refers to this nested class.
         */
        data class LibraryItem(val libraryItem: co.welvotro.android.firebase.models.LibraryItem) : AdapterItem(ViewType.LibraryItem.ordinal)
        data class LibraryItemListItem(val libraryItem: co.welvotro.android.firebase.models.LibraryItem) : AdapterItem(ViewType.LibraryItemListItem.ordinal)
        class MyTeachers : AdapterItem(ViewType.MyTeachers.ordinal)
        class MyTeachersListItem : AdapterItem(ViewType.MyTeachersListItem.ordinal)
        class BookmarksPromo : AdapterItem(ViewType.BookmarksPromo.ordinal)
        class BookmarkPromoGridItem : AdapterItem(ViewType.BookmarkPromoGridItem.ordinal)
        class LibraryItemLoading : AdapterItem(ViewType.LibraryItemLoading.ordinal)
        class LibraryListItemLoading : AdapterItem(ViewType.LibraryListItemLoading.ordinal)
    }

    /**
     * Declaration order sets the ordinals used as view type ints, and both directions of the
     * mapping use the same ordinal.
     */
    private enum class ViewType {
        LibraryItem,
        LibraryItemListItem,
        MyTeachers,
        MyTeachersListItem,
        BookmarksPromo,
        BookmarkPromoGridItem,
        LibraryItemLoading,
        LibraryListItemLoading
    }

    /**
     * A plain holder; all row state lives in the custom view it wraps.
     */
    private class BookmarksViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
