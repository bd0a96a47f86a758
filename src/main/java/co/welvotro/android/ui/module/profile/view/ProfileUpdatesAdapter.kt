/*
 * Shows profile activity entries in a RecyclerView, with each row drawn by a
 * ProfileUpdateItemView. Assigning listOfProfileUpdates wraps each Activity in an AdapterItem and
 * redraws the whole list. When a row view is created, its click streams for users, library items,
 * courses and URL spans are forwarded into the adapter's own subjects, so callers subscribe once
 * to the adapter instead of to each row. Binding fills in the avatar, the text and an optional
 * target image, and connects taps on the avatar and target image to the row view's navigation
 * methods.
 */
package co.welvotro.android.ui.module.profile.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import co.welvotro.android.courses.model.Course
import co.welvotro.android.firebase.models.LibraryItem
import co.welvotro.android.ui.module.profile.model.Activity
import co.welvotro.android.users.User

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import unnamed.R
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView

class ProfileUpdatesAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val updateItemUserClicksSubject = PublishSubject.create<User>()
    /**
     * hide() exposes only the Observable side, so subscribers cannot push events into the subject;
     * the three streams below follow the same pattern.
     */
    val updateItemUserClicks: Observable<User> = updateItemUserClicksSubject.hide()

    private val updateItemLibraryItemClicksSubject = PublishSubject.create<LibraryItem>()
    val updateItemLibraryItemClicks: Observable<LibraryItem> = updateItemLibraryItemClicksSubject.hide()

    private val updateItemCourseClicksSubject = PublishSubject.create<Course>()
    val updateItemCourseClicks: Observable<Course> = updateItemCourseClicksSubject.hide()

    private val updateItemUrlSpanClicksSubject = PublishSubject.create<String>()
    val updateItemUrlSpanClicks: Observable<String> = updateItemUrlSpanClicksSubject.hide()

    /**
     * Only assigning a new list runs the setter, which rebuilds adapterItems and refreshes the
     * view.
     */
    var listOfProfileUpdates: List<Activity> = emptyList()
        set(value) {
            field = value
            updateAdapterItems()
        }

    private enum class ViewType {
        UpdateItem
    }

    val adapterItems = mutableListOf<AdapterItem>()

    /**
     * The type carries a ViewType ordinal, and onCreateViewHolder turns it back into an enum with
     * ViewType.values(), so the enum's order must stay fixed; ActivityItem reports 0, the ordinal
     * of UpdateItem.
     */
    sealed class AdapterItem(val type: Int) {
        data class ActivityItem(val activity: Activity) : AdapterItem(ViewType.UpdateItem.ordinal)
    }

    // Rebuilds the adapter items from the current list of profile updates
    private fun updateAdapterItems() {
        adapterItems.clear()
        listOfProfileUpdates.forEach {
            adapterItems.add(AdapterItem.ActivityItem(it))
        }
        // Every row is redrawn on any change, because no finer-grained change is computed.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return adapterItems[position].type
    }

    private class UpdatesViewHolder(view: View): RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * A viewType outside the enum's range would throw here, but getItemViewType only returns
         * ordinals of ViewType.
         */
        return when (ViewType.values()[viewType]) {
            ViewType.UpdateItem -> {
                val profileUpdateItemView = ProfileUpdateItemView(context)
                // These forwarding subscriptions are made once for each created view, not for each
                // bind, so a recycled view keeps sending into the same subjects.
                profileUpdateItemView.updateItemUserClicks.subscribe {
                    updateItemUserClicksSubject.onNext(it)
                }
                profileUpdateItemView.updateItemLibraryItemClicks.subscribe {
                    updateItemLibraryItemClicksSubject.onNext(it)
                }
                profileUpdateItemView.updateItemCourseClicks.subscribe {
                    updateItemCourseClicksSubject.onNext(it)
                }
                profileUpdateItemView.updateItemUrlSpanClicks.subscribe {
                    updateItemUrlSpanClicksSubject.onNext(it)
                }
                UpdatesViewHolder(profileUpdateItemView)
            }
        }
    }

    override fun getItemCount(): Int {
        return adapterItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = adapterItems[position]
        if (item is AdapterItem.ActivityItem) {
            // The cast holds because onCreateViewHolder always wraps a ProfileUpdateItemView.
            val updatesItemView = holder.itemView as ProfileUpdateItemView

            val activity = item.activity

            Glide.with(updatesItemView.context)
                    .load(activity.user.imageUrl)
                    .placeholder(R.drawable.bg_circle_grey_light)
                    .error(R.drawable.bg_circle_grey_light)
                    .circleCrop()
                    .into(updatesItemView.findViewById<AppCompatImageView>(R.id.profileActivityItemUserImage)!!)

            updatesItemView.findViewById<TextView>(R.id.profileActivityItemTextTimeWithAddress)!!.text = activity.timeWithAddress

            updatesItemView.findViewById<TextView>(R.id.profileActivityItemTextContent)!!.text = activity.content

            // The row is hidden first because views are recycled, so a row with no target must not
            // keep the image from an earlier bind.
            updatesItemView.findViewById<ImageView>(R.id.profileActivityItemTargetImage)!!.visibility = View.GONE
            activity.target?.libraryItem?.let {
                updatesItemView.findViewById<ImageView>(R.id.profileActivityItemTargetImage)!!.visibility = View.VISIBLE
                updatesItemView.setTargetProfileImage(it.coverImageUrl)
            }
            // This runs after the library check, so if a target has both a library item and a
            // course, the course image is the one shown.
            activity.target?.course?.let {
                updatesItemView.findViewById<ImageView>(R.id.profileActivityItemTargetImage)!!.visibility = View.VISIBLE
                updatesItemView.setTargetProfileImage(it.courseMeta.imageUrl)
            }

            RxView.clicks(updatesItemView.findViewById<AppCompatImageView>(R.id.profileActivityItemUserImage)!!)
                    .subscribe {
                        // Tapping your own avatar goes to navigateToProfileTarget, and any other
                        // user goes to navigateToProfileUser with the activity.
                        if (activity.user.isCurrentUser) {
                            updatesItemView.navigateToProfileTarget(updatesItemView.context)
                        } else {
                            updatesItemView.navigateToProfileUser(updatesItemView.context, activity)
                        }
                    }

            RxView.clicks(updatesItemView.findViewById<ImageView>(R.id.profileActivityItemTargetImage)!!)
                    .subscribe {
                        // The library item is checked before the course, and this when has no else
                        // branch, so a tap does nothing if the target has neither.
                        when {
                            activity.target?.libraryItem != null -> {
                                updatesItemView.navigateToLibraryTarget(updatesItemView.context, activity)
                            }
                            activity.target?.course != null -> {
                                updatesItemView.navigateToCourseTarget(updatesItemView.context, activity)
                            }
                        }

                    }
        }
    }
}
