/*
 * Takes a classroom paired with a comment entry id and asks the activity to add a replies fragment
 * for that pair.
 */
package co.welvotro.android.courses.view.days

import co.welvotro.android.courses.model.ClassroomWithCommentEntryId

class ClassroomRepliesHandler(private val activity: CourseDaysActivity) :
    (ClassroomWithCommentEntryId) -> Unit {

    override fun invoke(it: ClassroomWithCommentEntryId) {
        activity.addClassroomRepliesFragment(it)
    }
}
