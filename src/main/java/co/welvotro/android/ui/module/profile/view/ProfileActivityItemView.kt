package co.welvotro.android.ui.module.profile.view

import android.content.Context
import android.widget.FrameLayout
import co.welvotro.android.courses.model.Course
import co.welvotro.android.firebase.models.LibraryItem
import co.welvotro.android.users.User
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.view_profile_activity_item.view.profileActivityItemTargetImage
import unnamed.R

/**
 * An entry of a profile's activity: its user's picture, label, time and place, text and target's
 * picture. Taps come out as the user, the library item or course, or a link of the text.
 */
class ProfileActivityItemView(context: Context) : FrameLayout(context) {
    internal val activityItemUserClicksSubject = PublishSubject.create<User>()
    val activityItemUserClicks: Observable<User> = activityItemUserClicksSubject.hide()
    internal val activityItemLibraryItemClicksSubject = PublishSubject.create<LibraryItem>()
    val activityItemLibraryItemClicks: Observable<LibraryItem> = activityItemLibraryItemClicksSubject.hide()
    internal val activityItemCourseClicksSubject = PublishSubject.create<Course>()
    val activityItemCourseClicks: Observable<Course> = activityItemCourseClicksSubject.hide()
    internal val activityItemUrlSpanClicksSubject = PublishSubject.create<String>()
    val activityItemUrlSpanClicks: Observable<String> = activityItemUrlSpanClicksSubject.hide()

    /** The address of the target's picture, shown in the target image. */
    var targetProfileImage: String? = null
        set(value) {
            field = value
            Glide.with(context).load(value).placeholder(R.drawable.bg_circle_grey_light).into(profileActivityItemTargetImage)
        }

    init {
        inflate(context, R.layout.view_profile_activity_item, this)
    }
}
