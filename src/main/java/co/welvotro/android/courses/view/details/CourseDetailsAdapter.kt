/*
 * Builds the fixed five-row course details list, one row per ViewType, where a row's position, its
 * view type and the enum ordinal are the same number. Data comes in through public properties and
 * the update methods; only the update methods call notifyItemChanged, so after setting course,
 * reviews, brandColor or replies the caller must refresh the rows itself. onCreateViewHolder
 * attaches the header and all-reviews listeners once per holder, and onBindViewHolder fills each
 * row from the current data. Taps leave through five observables that carry Unit, a tapped
 * AudioReply, or whatever a review row's user icon emits.
 */
package co.welvotro.android.courses.view.details

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.courses.AudioReply
import co.welvotro.android.courses.model.Course
import co.welvotro.android.courses.model.CourseMeta
import co.welvotro.android.courses.viewmodel.CourseDetailsViewModel
import co.welvotro.android.users.User
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import unnamed.R

/**
 * The course details list: one row of each [ViewType], at the position of its ordinal: the header
 * (picture, title, share), the details, the audio replies, the publisher and the first reviews.
 */
class CourseDetailsAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Order matters: reordering the constants reorders the rows and changes the positions the
     * update methods refresh.
     */
    enum class ViewType(val layout: Int) {
        VIEW_HEADER(R.layout.it_ui_course_details_header_view),
        VIEW_DETAILS(R.layout.it_ui_course_details_text_view),
        VIEW_AUDIO_REPLIES(R.layout.it_ui_course_details_list_view),
        /**
         * Shares a layout with VIEW_DETAILS but has its own view type, so the two rows never swap
         * holders.
         */
        VIEW_PUBLISHER_DETAILS(R.layout.it_ui_course_details_text_view),
        VIEW_REVIEWS(R.layout.it_ui_course_details_list_view)
    }

    private val headerClicksSubject = PublishSubject.create<Any>()
    private val userClicksSubject = PublishSubject.create<Any>()
    private val shareClicksSubject = PublishSubject.create<Any>()
    private val allReviewsClicksSubject = PublishSubject.create<Any>()
    private val replyClicksSubject = PublishSubject.create<Any>()
    val headerClicks: Observable<Any> = headerClicksSubject.hide()
    val userClicks: Observable<Any> = userClicksSubject.hide()
    val shareClicks: Observable<Any> = shareClicksSubject.hide()
    val allReviewsClicks: Observable<Any> = allReviewsClicksSubject.hide()
    val replyClicks: Observable<Any> = replyClicksSubject.hide()

    var course: Course? = null
    var reviews: CourseDetailsViewModel.CourseReviews? = null
    /**
     * 0 is treated as no brand color, leaving the button's own text color.
     */
    var brandColor: Int = 0
    var replies: List<AudioReply> = emptyList()
    private var header: CourseMeta? = null
    private var commenters: List<User> = emptyList()
    private var user: User? = null

    fun updateHeader(courseMeta: CourseMeta) {
        header = courseMeta
        notifyItemChanged(ViewType.VIEW_HEADER.ordinal)
    }

    fun updateCommenter(users: List<User>) {
        commenters = users
        notifyItemChanged(ViewType.VIEW_REVIEWS.ordinal)
    }

    fun updateUser(user: User) {
        this.user = user
        notifyItemChanged(ViewType.VIEW_HEADER.ordinal)
    }

    override fun getItemCount() = ViewType.values().size

    /**
     * Position doubles as view type, so each row gets its own holder type; for example, position 4
     * is VIEW_REVIEWS.
     */
    override fun getItemViewType(position: Int) = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(ViewType.values()[viewType].layout, parent, false)
        when (ViewType.values()[viewType]) {
            ViewType.VIEW_HEADER -> {
                // Set once per holder at creation, not on each bind.
                view.findViewById<View>(R.id.courseDetailsHeaderViewImage)!!.setOnClickListener { headerClicksSubject.onNext(Unit) }
                view.findViewById<View>(R.id.courseDetailsShareButton)!!.setOnClickListener { shareClicksSubject.onNext(Unit) }
            }
            ViewType.VIEW_REVIEWS -> view.findViewById<Button>(R.id.courseDetailsListButton)!!.setOnClickListener { allReviewsClicksSubject.onNext(Unit) }
            else -> Unit
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        // The loaded course's meta wins; header fills in only while course is null.
        val meta = course?.courseMeta ?: header
        when (ViewType.values()[position]) {
            ViewType.VIEW_HEADER -> {
                view.findViewById<TextView>(R.id.courseDetailsHeaderViewTitle)!!.text = meta?.title
                // With no image url, nothing is loaded into the image view.
                if (!meta?.imageUrl.isNullOrEmpty()) {
                    Glide.with(context).load(meta?.imageUrl).into(view.findViewById<ImageView>(R.id.courseDetailsHeaderViewImage)!!)
                }
            }
            ViewType.VIEW_DETAILS -> view.findViewById<TextView>(R.id.courseDetailsTextView)!!.text =
                    course?.let { c -> context.getString(R.string.course_details_days, c.courseMeta.dayCount) }
            ViewType.VIEW_PUBLISHER_DETAILS -> view.findViewById<TextView>(R.id.courseDetailsTextView)!!.text = meta?.publisher?.name
            ViewType.VIEW_AUDIO_REPLIES -> {
                val list = view.findViewById<LinearLayout>(R.id.courseDetailsListContainer)!!
                // Rows are rebuilt on every bind, so rebinding does not duplicate them.
                list.removeAllViews()
                // This row reuses the list layout but hides its button.
                view.findViewById<View>(R.id.courseDetailsListButton)!!.visibility = View.GONE
                for (reply in replies) {
                    val row = TextView(context)
                    row.text = reply.user?.name
                    // Emits the reply object itself, typed as Any.
                    row.setOnClickListener { replyClicksSubject.onNext(reply) }
                    list.addView(row)
                }
            }
            ViewType.VIEW_REVIEWS -> {
                val list = view.findViewById<LinearLayout>(R.id.courseDetailsListContainer)!!
                list.removeAllViews()
                for (entry in reviews?.entries.orEmpty()) {
                    val row = CourseReviewView(context)
                    row.bind(entry)
                    row.userIconClicks.subscribe { userClicksSubject.onNext(it) }
                    list.addView(row)
                }
                view.findViewById<Button>(R.id.courseDetailsListButton)!!.apply {
                    // The count is the size of the commenters list, not the number of review rows;
                    // for example, 12 commenters with 3 entries reads 12.
                    text = context.getString(R.string.course_all_reviews, commenters.size)
                    if (brandColor != 0) setTextColor(brandColor)
                }
            }
        }
    }
}
