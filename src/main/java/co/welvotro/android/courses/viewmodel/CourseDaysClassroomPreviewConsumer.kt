package co.welvotro.android.courses.viewmodel

import co.welvotro.android.courses.model.Classroom
import co.welvotro.android.courses.model.CourseClassroomPreview
import co.welvotro.android.courses.model.CourseMeta

import io.reactivex.functions.Consumer

internal class CourseDaysClassroomPreviewConsumer(private val model: CourseDaysViewModel, private val meta: CourseMeta) :
    Consumer<CourseClassroomPreview> {

    override fun accept(courseClassroomPreview: CourseClassroomPreview) {
        // The stored count is keyed by the questions thread id, and a missing key reads as 0, so
        // then every comment counts as new.
        val lastCommentCount = model.classroomPreferences.preferences.getLong(meta.questionsThreadId, 0L)
        // For example, 12 total comments with 5 stored gives 7 new.
        val newCommentCount = courseClassroomPreview.totalComments - lastCommentCount

        // Build the classroom object and publish it.
        model.classroom = Classroom(courseClassroomPreview, newCommentCount, meta.id, meta.brandHexColor)
        // Read back through let because classroom is a nullable property.
        model.classroom?.let {
            model.classroomUpdates.onNext(it)
        }

        // If you have loaded the classroom preview data, it's time to toggle on the classroom bar.
        // Once we have record that this course classroom is triggered for the first time, we won't need to use that again.
        if (!model.classroomBarShown) {
            // Notify the view that the classroom bar needs to show up
            model.showClassroomBar.onNext(Unit)
            // Keep the record that the classroom bar has been called.
            model.classroomBarShown = true
        }
    }
}
