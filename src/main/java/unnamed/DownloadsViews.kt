package unnamed

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import co.welvotro.android.courses.model.CourseMeta
import co.welvotro.android.downloads.DownloadState
import co.welvotro.android.downloads.DownloadStatus
import co.welvotro.android.downloads.DownloadsSegmentedControls
import co.welvotro.android.firebase.models.LibraryItem
import co.welvotro.android.libraryItem.LibraryDownloadManager
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

// The rows of DownloadsAdapter, written from what it calls.

/** A kept course's card: the course, the day reached and its download. */
data class CourseMetaWithDayIndexAndDownloadStatus(val courseMeta: CourseMeta, val dayIndex: Int, val downloadStatus: DownloadStatus)

/** A course card tapped, with the view its picture flies from. */
data class CourseSummaryWithSharedElement(val courseMeta: CourseMeta, val sharedElement: View)

/** A row that finds its views once. */
open class CachedViewsLayout(context: Context, layout: Int) : LinearLayout(context) {
    private val cache = HashMap<Int, View?>()

    init {
        inflate(context, layout, this)
    }

    fun findCachedViewById(id: Int): View? = cache.getOrPut(id) { findViewById(id) }
}

/** The two segments, library items and courses; a tap selects one. */
class DownloadsSegmentedControlsView(context: Context) : CachedViewsLayout(context, R.layout.downloads_segmented_controls_view) {
    private val segmentedControlsSelectsSubject = PublishSubject.create<DownloadsSegmentedControls>()
    val segmentedControlsSelects: Observable<DownloadsSegmentedControls> = segmentedControlsSelectsSubject.hide()

    class SegmentControlLibraryItemsListener(private val view: DownloadsSegmentedControlsView) : Consumer<Any> {
        override fun accept(click: Any) = view.segmentedControlsSelectsSubject.onNext(DownloadsSegmentedControls.LibraryItem)
    }

    class SegmentControlCoursesListener(private val view: DownloadsSegmentedControlsView) : Consumer<Any> {
        override fun accept(click: Any) = view.segmentedControlsSelectsSubject.onNext(DownloadsSegmentedControls.Courses)
    }
}

/** A kept library item: cover, title, publisher, length, and its download's state. */
class DownloadedLibraryItemView(context: Context, @JvmField val downloadManager: LibraryDownloadManager) :
        CachedViewsLayout(context, R.layout.downloaded_library_item_view) {
    /** The status stream of the item shown, ended when another is bound. */
    @JvmField var disposable: Disposable? = null
    /** When the item was last updated, shown while no download runs. */
    @JvmField var formattedDate: String? = null

    private val libraryItemPlaysSubject = PublishSubject.create<LibraryItem>()
    val libraryItemPlays: Observable<LibraryItem> = libraryItemPlaysSubject.hide()
    private val libraryItemClicksSubject = PublishSubject.create<LibraryItem>()
    val libraryItemClicks: Observable<LibraryItem> = libraryItemClicksSubject.hide()
    private val nineControlClicksSubject = PublishSubject.create<LibraryItem>()
    val nineControlClicks: Observable<LibraryItem> = nineControlClicksSubject.hide()

    class LibraryItemPlayListener(private val view: DownloadedLibraryItemView, private val item: LibraryItem) : Consumer<Any> {
        override fun accept(click: Any) = view.libraryItemPlaysSubject.onNext(item)
    }

    class LibraryItemClickListener(private val view: DownloadedLibraryItemView, private val item: LibraryItem) : Consumer<Any> {
        override fun accept(click: Any) = view.libraryItemClicksSubject.onNext(item)
    }

    /** A tap on the row itself opens the item. */
    class LibraryItemAttachListener(private val view: DownloadedLibraryItemView, private val item: LibraryItem) : Consumer<Any> {
        override fun accept(click: Any) = view.libraryItemClicksSubject.onNext(item)
    }

    class NineControlClickListener(private val view: DownloadedLibraryItemView, private val item: LibraryItem) : Consumer<Any> {
        override fun accept(click: Any) = view.nineControlClicksSubject.onNext(item)
    }

    /** The download's state: its progress while it runs, a failure, else the update date. */
    class LibraryItemSyncListener(private val view: DownloadedLibraryItemView) : Consumer<DownloadStatus> {
        override fun accept(status: DownloadStatus) {
            (view.findCachedViewById(R.id.downloadedLibraryItemViewStatusTextView) as AppCompatTextView).text = when (status.state) {
                DownloadState.Downloading -> view.context.getString(R.string.downloads_downloading, (status.progress * 100).toInt())
                DownloadState.Failed -> view.context.getString(R.string.downloads_failed)
                else -> view.formattedDate
            }
        }
    }

    class LibraryItemErrorHandler private constructor() : Consumer<Throwable> {
        override fun accept(error: Throwable) = Logger2.exception(error, "Failed to read the download's state")

        companion object {
            @JvmField val instance = LibraryItemErrorHandler()
        }
    }
}

/** A kept course: its title and the day reached; a tap opens it. */
class DownloadedCourseCardView(context: Context) : CachedViewsLayout(context, R.layout.downloaded_course_card_view) {
    private var course: CourseMetaWithDayIndexAndDownloadStatus? = null
    val downloadCourseCardClicks: Observable<CourseSummaryWithSharedElement> = RxView.clicks(this)
            .filter { course != null }
            .map { CourseSummaryWithSharedElement(course!!.courseMeta, findCachedViewById(R.id.downloadedCourseCardImageView)!!) }
            .share()

    fun downloadsCoursesMetadata(course: CourseMetaWithDayIndexAndDownloadStatus) {
        this.course = course
        (findCachedViewById(R.id.downloadedCourseCardTitleTextView) as AppCompatTextView).text = course.courseMeta.title
        (findCachedViewById(R.id.downloadedCourseCardDayTextView) as AppCompatTextView).text =
                context.getString(R.string.downloads_course_day, course.dayIndex, course.courseMeta.dayCount)
    }
}

/** What the page says while a list is empty. */
class DownloadsEmptyContentView(context: Context) : CachedViewsLayout(context, R.layout.downloads_empty_content_view) {
    fun downloadsCoursesMetadata(description: String?) {
        (findCachedViewById(R.id.downloadsEmptyContentTextView) as AppCompatTextView).text = description
    }
}
