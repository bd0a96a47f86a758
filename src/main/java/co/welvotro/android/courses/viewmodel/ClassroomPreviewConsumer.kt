/*
 * Turns a classroom preview into a Classroom tied to the view model's current course, stores it on
 * the view model and then pushes that same instance to classroomSubject.
 */
package co.welvotro.android.courses.viewmodel

import co.welvotro.android.courses.model.Classroom
import co.welvotro.android.courses.model.CourseClassroomPreview
import io.reactivex.functions.Consumer

internal class ClassroomPreviewConsumer(
        private val model: CourseCompletionViewModel): Consumer<CourseClassroomPreview> {
    override fun accept(preview: CourseClassroomPreview) {
        val courseMetaId = model.course.courseMeta.id
        val publisherBrandColor = model.course.courseMeta.brandHexColor
        // Reads model.course, which CompletionPipelineStep.apply assigns, and passes 0L as the
        // second argument.
        model.classroom = Classroom(preview, 0L, courseMetaId, publisherBrandColor)
        model.classroomSubject.onNext(model.classroom)
    }
}
