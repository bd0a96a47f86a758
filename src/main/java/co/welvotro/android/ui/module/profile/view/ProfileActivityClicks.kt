package co.welvotro.android.ui.module.profile.view

import co.welvotro.android.ui.module.profile.model.Activity
import io.reactivex.functions.Consumer

/** A tap on an activity entry's user picture: the entry's user comes out of its view. */
class ProfileActivityItemUserClick(private val view: ProfileActivityItemView, private val activity: Activity) : Consumer<Any> {
    override fun accept(click: Any) = view.activityItemUserClicksSubject.onNext(activity.user)
}

/** A tap on an activity entry's target picture: its library item, else its course, comes out of its view. */
class ProfileActivityItemTargetClick(private val view: ProfileActivityItemView, private val activity: Activity) : Consumer<Any> {
    override fun accept(click: Any) {
        val libraryItem = activity.target?.libraryItem
        val course = activity.target?.course
        if (libraryItem != null) view.activityItemLibraryItemClicksSubject.onNext(libraryItem)
        else if (course != null) view.activityItemCourseClicksSubject.onNext(course)
    }
}

/** A tapped link in an activity entry's text: its address comes out of the view. */
class ProfileActivityItemUrlSpanClick(private val view: ProfileActivityItemView) : (String) -> Unit {
    override fun invoke(url: String) = view.activityItemUrlSpanClicksSubject.onNext(url)
}
