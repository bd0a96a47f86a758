/*
 * Gives a profile update entry its tap streams. Each navigate method is called with the tapped
 * entry and pushes that entry's user, library item or course into a private PublishSubject.
 * Outside code only gets the hidden Observables, so it can listen but never emit. A tap on the
 * signed-in user's own picture skips the streams and asks the hosting screen to open their user
 * page. The subjects do not replay, so only subscribers present at the time of a tap see it.
 */
package co.welvotro.android.ui.module.profile.view

import android.content.Context
import android.net.Uri
import android.widget.FrameLayout
import co.welvotro.android.courses.model.Course
import co.welvotro.android.firebase.models.LibraryItem
import co.welvotro.android.ui.module.profile.model.Activity
import co.welvotro.android.users.User
import co.welvotro.common.model.AppUriPath
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.view_profile_activity_item.view.profileActivityItemTargetImage
import co.welvotro.android.InsightApplication
import unnamed.LoggedInUserRepository
import unnamed.NavigationListener
import unnamed.R

/**
 * An entry of a profile's updates: the same views as an activity entry. A tap on another user's
 * picture, the library item or the course comes out of it; a tap on the signed-in user's own
 * picture opens their page.
 */
class ProfileUpdateItemView(context: Context) : FrameLayout(context) {
    private val updateItemUserClicksSubject = PublishSubject.create<User>()
    val updateItemUserClicks: Observable<User> = updateItemUserClicksSubject.hide()
    private val updateItemLibraryItemClicksSubject = PublishSubject.create<LibraryItem>()
    val updateItemLibraryItemClicks: Observable<LibraryItem> = updateItemLibraryItemClicksSubject.hide()
    private val updateItemCourseClicksSubject = PublishSubject.create<Course>()
    val updateItemCourseClicks: Observable<Course> = updateItemCourseClicksSubject.hide()
    private val updateItemUrlSpanClicksSubject = PublishSubject.create<String>()
    val updateItemUrlSpanClicks: Observable<String> = updateItemUrlSpanClicksSubject.hide()

    /**
     * The layout must be inflated here, before setTargetProfileImage runs, because that method
     * finds the target image inside it.
     */
    init {
        inflate(context, R.layout.view_profile_activity_item, this)
    }

    fun setTargetProfileImage(url: String?) {
        Glide.with(context).load(url).placeholder(R.drawable.bg_circle_grey_light).into(profileActivityItemTargetImage)
    }

    /** The signed-in user's own page (the entry's user is them). */
    fun navigateToProfileTarget(context: Context) {
        // Stops without effect when no one is signed in or the user has no id. Otherwise the
        // address is the user-page path with the id appended, so id 42 gives that path followed by
        // 42. It only opens if the context is a NavigationListener.
        val id = InsightApplication.appComponent().get(LoggedInUserRepository::class.java).loggedInUser?.user?.id ?: return
        (context as? NavigationListener)?.onUriClick(Uri.parse(AppUriPath.USER_PAGE.value + id))
    }

    fun navigateToProfileUser(context: Context, activity: Activity) = updateItemUserClicksSubject.onNext(activity.user)

    /**
     * Emits nothing when the entry has no target or its target has no library item.
     */
    fun navigateToLibraryTarget(context: Context, activity: Activity) {
        activity.target?.libraryItem?.let { updateItemLibraryItemClicksSubject.onNext(it) }
    }

    /**
     * The course works the same way. The library item and the course are separate calls, so the
     * caller decides which to try, while the activity entry's click prefers the library item.
     */
    fun navigateToCourseTarget(context: Context, activity: Activity) {
        activity.target?.course?.let { updateItemCourseClicksSubject.onNext(it) }
    }
}
