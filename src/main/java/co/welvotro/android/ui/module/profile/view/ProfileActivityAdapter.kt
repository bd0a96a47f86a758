/*
 * Feeds a RecyclerView with profile activity rows, each drawn by a ProfileActivityItemView.
 * Setting activities rebuilds a private list of wrapped items and refreshes the whole list, and
 * getItemViewType, getItemCount and onBindViewHolder all read from that list. Clicks raised inside
 * each row view are relayed into four PublishSubjects, which callers observe through the matching
 * read-only Observables. Binding loads the user avatar with Glide, fills the title label, renders
 * the HTML content with clickable links and shows the target image when the activity has a library
 * item or course.
 */
package co.welvotro.android.ui.module.profile.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import co.welvotro.android.courses.model.Course
import co.welvotro.android.firebase.models.LibraryItem
import co.welvotro.android.ui.module.profile.model.Activity
import co.welvotro.android.users.User

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.view_profile_activity_item.view.*

import unnamed.HtmlFormatter
import unnamed.R
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView

class ProfileActivityAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * hide() hands out a plain Observable, so subscribers can listen to clicks but cannot cast
     * back and push their own events into the subject.
     */
    private val activityItemUserClicksSubject: PublishSubject<User> = PublishSubject.create()
    val activityItemUserClicks: Observable<User> = activityItemUserClicksSubject.hide()

    private val activityItemLibraryItemClicksSubject: PublishSubject<LibraryItem> = PublishSubject.create()
    val activityItemLibraryItemClicks: Observable<LibraryItem> = activityItemLibraryItemClicksSubject.hide()

    private val activityItemCourseClicksSubject: PublishSubject<Course> = PublishSubject.create()
    val activityItemCourseClicks: Observable<Course> = activityItemCourseClicksSubject.hide()

    private val activityItemUrlSpanClicksSubject: PublishSubject<String> = PublishSubject.create()
    val activityItemUrlSpanClicks: Observable<String> = activityItemUrlSpanClicksSubject.hide()

    // Rebuilds the adapter items whenever a new list of activities is set
    var activities: List<Activity> = listOf()
        set(value) {
            field = value
            adapterItems.clear()
            // This maps over activities, which reads the field assigned just above, so the
            // assignment must come first or the old list would be rebuilt.
            adapterItems.addAll(activities.map { activity ->
                AdapterItem.ActivityItem(activity)
            })
            // The whole list is redrawn on each assignment, with no per-item change notices.
            notifyDataSetChanged()
        }

    /**
     * The `= listOf()` initializer on activities writes its backing field directly without running
     * the setter, so this list being initialized later is never touched before it exists.
     */
    private val adapterItems: MutableList<AdapterItem> = arrayListOf()

    enum class ViewType { ActivityItem }

    /**
     * The type holds the enum ordinal, which onCreateViewHolder turns back with
     * values()[viewType]; for example ActivityItem has ordinal 0, and an int outside the enum
     * range would throw there.
     */
    sealed class AdapterItem(val type: Int) {
        data class ActivityItem(val activity: Activity) : AdapterItem(ViewType.ActivityItem.ordinal)
    }

    private class ActivityViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int {
        return adapterItems[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val type = ProfileActivityAdapter.ViewType.values()[viewType]
        return when (type) {
            ProfileActivityAdapter.ViewType.ActivityItem -> {
                val view = ProfileActivityItemView(context)
                // These relays are set up once per created view, not per bind, so a recycled view
                // keeps forwarding its clicks into the adapter's subjects.
                view.activityItemUserClicks.subscribe {
                    activityItemUserClicksSubject.onNext(it)
                }
                view.activityItemLibraryItemClicks.subscribe {
                    activityItemLibraryItemClicksSubject.onNext(it)
                }
                view.activityItemCourseClicks.subscribe {
                    activityItemCourseClicksSubject.onNext(it)
                }
                view.activityItemUrlSpanClicks.subscribe {
                    activityItemUrlSpanClicksSubject.onNext(it)
                }
                ActivityViewHolder(view)
            }
        }
    }

    override fun getItemCount() = adapterItems.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = adapterItems[position]) {
            is AdapterItem.ActivityItem -> {
                // The cast holds because onCreateViewHolder only ever builds
                // ProfileActivityItemView holders.
                val activityView = holder.itemView as ProfileActivityItemView
                val activity = item.activity
                Glide
                        .with(activityView.context)
                        .load(activity.user.imageUrl)
                        .placeholder(R.drawable.bg_circle_grey_light)
                        .error(R.drawable.bg_circle_grey_light)
                        .circleCrop()
                        .into(activityView.profileActivityItemUserImage)
                // A null or empty title hides the label; otherwise its background is pink when the
                // target carries a course and dark in every other case.
                if (activity.title.isNullOrEmpty()) {
                    activityView.profileActivityItemLabel.visibility = View.GONE
                }
                else {
                    activityView.profileActivityItemLabel.visibility = View.VISIBLE
                    activityView.profileActivityItemLabel.text = activity.title
                    activityView.profileActivityItemLabel.setBackgroundResource(
                            if (activity.target?.course != null) {
                                R.drawable.it_bg_pink_round_corner_2dp
                            } else {
                                R.drawable.it_bg_dark_round_corner_2dp
                            }
                    )
                }
                activityView.profileActivityItemTextTimeWithAddress.text = activity.timeWithAddress
                // Views are recycled, so the text is cleared first; without this a row whose
                // content is null would keep showing the previous row's content.
                activityView.profileActivityItemTextContent.text = null
                activity.content?.let {
                    // LinkMovementMethod lets the clickable spans inside the text receive taps;
                    // the HTML links are routed to ProfileActivityItemUrlSpanClick for this view.
                    activityView.profileActivityItemTextContent.movementMethod = LinkMovementMethod.getInstance()
                    activityView.profileActivityItemTextContent.text = HtmlFormatter.withClickableLinks(
                            source = HtmlFormatter.fromHtml(it),
                            clickableSpan = ProfileActivityItemUrlSpanClick(activityView),
                            contentTextColor = ContextCompat.getColor(activityView.context, R.color.light_black),
                            underline = true,
                            endTrimPadding = 8
                    )
                }
                // Reset to hidden for the same recycling reason. If a target has both a library
                // item and a course, the course is applied last, so its image wins.
                activityView.profileActivityItemTargetImage.visibility = View.GONE
                activity.target?.libraryItem?.let { libraryItem ->
                    activityView.profileActivityItemTargetImage.visibility = View.VISIBLE
                    activityView.targetProfileImage = libraryItem.imageUrl
                }
                activity.target?.course?.let { course ->
                    activityView.profileActivityItemTargetImage.visibility = View.VISIBLE
                    activityView.targetProfileImage = course.courseMeta.imageUrl
                }
                // Taps on the avatar and the target image are handled by click objects built from
                // this view and the activity bound at this position.
                RxView.clicks(activityView.profileActivityItemUserImage)
                        .subscribe(ProfileActivityItemUserClick(activityView, activity))
                RxView.clicks(activityView.profileActivityItemTargetImage)
                        .subscribe(ProfileActivityItemTargetClick(activityView, activity))
            }
        }
    }
}
