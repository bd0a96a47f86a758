/*
 * Pairs each received comment entry id with the view model's current classroom and emits the pair
 * on the comment entry subject.
 */
package co.welvotro.android.courses.view.days

import co.welvotro.android.courses.model.ClassroomWithCommentEntryId

class CommentEntryIdHandler(private val activity: CourseDaysActivity) : (String) -> Unit {

    override fun invoke(it: String) {
        val viewModel = activity.courseDaysViewModel
        // Ids that arrive while no classroom is set are dropped.
        viewModel.classroom?.also { classroom ->
            viewModel.commentEntrySubject.onNext(ClassroomWithCommentEntryId(classroom, it))
        }
    }
}
