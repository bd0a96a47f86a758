package unnamed

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import co.welvotro.android.firebase.models.LibraryItem
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** A tile or row of the bookmarks list: a title line and a line under it. */
abstract class BookmarksTileView(context: Context, grid: Boolean) : LinearLayout(context) {
    protected val titleView = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
    protected val subtitleView = TextView(context)

    init {
        orientation = VERTICAL
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            if (grid) (140 * resources.displayMetrics.density).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(titleView)
        addView(subtitleView)
    }

    /** Taps on the whole tile. */
    protected fun taps(): Observable<Unit> = Observable.create { emitter ->
        setOnClickListener { emitter.onNext(Unit) }
        emitter.setCancellable { setOnClickListener(null) }
    }
}

/** A bookmarked item as a grid tile: its title and publisher; a tap emits the item. */
class LibraryItemSmallView(context: Context) : BookmarksTileView(context, true) {
    private var item: LibraryItem? = null
    val libraryItemClicks: Observable<LibraryItem> = taps().flatMap { Observable.fromIterable(listOfNotNull(item)) }.share()

    fun bind(libraryItem: LibraryItem) {
        item = libraryItem
        titleView.text = libraryItem.title
        subtitleView.text = libraryItem.publisher.name
    }
}

/** A bookmarked item as a list row, with its menu ("nine controls") icon. */
class LibraryItemListItemView(context: Context) : BookmarksTileView(context, false) {
    private var item: LibraryItem? = null
    private val menuIcon = TextView(context).apply { text = "⋯"; textSize = 20f }
    private val menuClicksSubject = PublishSubject.create<LibraryItem>()
    val libraryItemClicks: Observable<LibraryItem> = taps().flatMap { Observable.fromIterable(listOfNotNull(item)) }.share()
    val libraryItemNineControlsIconClicks: Observable<LibraryItem> = menuClicksSubject.hide()

    init {
        addView(menuIcon)
        menuIcon.setOnClickListener { item?.let { menuClicksSubject.onNext(it) } }
    }

    /** Shows the item; [downloadedIds] would mark it as downloaded. */
    fun bind(libraryItem: LibraryItem, downloadedIds: List<String>) {
        item = libraryItem
        titleView.text = libraryItem.title
        subtitleView.text = if (libraryItem.id in downloadedIds) "${libraryItem.publisher.name} ·  ↓" else libraryItem.publisher.name
    }
}

/** The tile that opens the teachers the user follows. */
class MyTeachersView(context: Context) : BookmarksTileView(context, true) {
    val myTeachersClicks: Observable<Unit> = taps().share()

    init {
        titleView.setText(R.string.bookmarks_my_teachers)
    }
}

/** The row that opens the teachers the user follows. */
class MyTeachersListItemView(context: Context) : BookmarksTileView(context, false) {
    val myTeachersClicks: Observable<Unit> = taps().share()

    init {
        titleView.setText(R.string.bookmarks_my_teachers)
    }
}

/** The row that tells what bookmarks are for. */
class BookmarksPromoView(context: Context) : BookmarksTileView(context, false) {
    val bookmarksPromotionClicks: Observable<Unit> = taps().share()

    init {
        titleView.setText(R.string.bookmarks_promo_title)
        subtitleView.setText(R.string.bookmarks_promo_text)
    }
}

/** The grid tile that tells what bookmarks are for. */
class BookmarkPromoGridItemView(context: Context) : BookmarksTileView(context, true) {
    val bookmarksPromotionClicks: Observable<Unit> = taps().share()

    init {
        titleView.setText(R.string.bookmarks_promo_title)
        subtitleView.setText(R.string.bookmarks_promo_text)
    }
}

/** A grey tile while items load. */
class LibraryItemLoadingView(context: Context) : BookmarksTileView(context, true) {
    init {
        setBackgroundColor(0xFFE0E0E0.toInt())
    }
}

/** A grey row while items load. */
class LibraryListItemLoadingView(context: Context) : BookmarksTileView(context, false) {
    init {
        setBackgroundColor(0xFFE0E0E0.toInt())
        titleView.visibility = View.INVISIBLE
    }
}
