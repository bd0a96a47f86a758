package unnamed

import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.courses.model.Course
import co.welvotro.android.courses.model.CourseClassroomPreview
import co.welvotro.android.courses.model.CourseDayAnswers
import co.welvotro.android.courses.model.CourseReviewFromUser
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import co.welvotro.android.courses.model.CourseMeta
import co.welvotro.android.share.ShareTarget
import co.welvotro.common.model.AppUriPath
import co.welvotro.common.model.comment.ShareItemType
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The courses of the old app, read from the courses API, and their reviews, which are the comments
 * of each course's reviews thread.
 */
class CoursesRepository(retrofit: Retrofit) {

    /** One page of a thread's comments and how many the thread has in all. */
    class CommentsPage(val total: Long, val comments: List<CommentEntry>)

    /** The body of a review posted or updated. */
    class ReviewBody(val message: String, val rating: Double)

    /** The body of a classroom comment. */
    class CommentBody(val message: String)

    /** The body of a poll answer. */
    class AnswerBody(val optionId: String)

    interface Api {
        /** The courses in a content language (the courses list). */
        @GET("api/v1/courses")
        fun getCourses(@Query("language") language: String): Single<List<CourseMeta>>

        @GET("api/v1/courses/{course_id}")
        fun getCourse(@Path("course_id") courseId: String): Single<Course>

        @GET("api/v1/comments/threads/{thread_id}/recent")
        fun getComments(@Path("thread_id") threadId: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Single<CommentsPage>

        /** The user's own comments of the thread: none or one. */
        @GET("api/v1/comments/threads/{thread_id}/users/me")
        fun getMyComments(@Path("thread_id") threadId: String): Single<List<CommentEntry>>

        @POST("api/v1/comments/threads/{thread_id}")
        fun postComment(@Path("thread_id") threadId: String, @Body body: ReviewBody): Single<CommentEntry>

        @PATCH("api/v1/comments/{comment_id}")
        fun updateComment(@Path("comment_id") commentId: String, @Body body: ReviewBody): Completable

        @GET("api/v1/courses/{course_id}/days/{day_id}/answers")
        fun getAnswers(@Path("course_id") courseId: String, @Path("day_id") dayId: String): Single<CourseDayAnswers>

        @POST("api/v1/courses/{course_id}/days/{day_id}/answers")
        fun postAnswer(@Path("course_id") courseId: String, @Path("day_id") dayId: String, @Body body: AnswerBody): Single<CourseDayAnswers>

        @DELETE("api/v1/courses/{course_id}/answers")
        fun deleteAnswers(@Path("course_id") courseId: String): Completable

        @POST("api/v1/comments/threads/{thread_id}")
        fun postThreadComment(@Path("thread_id") threadId: String, @Body body: CommentBody): Single<CommentEntry>

        @POST("api/v1/courses/purchases")
        fun purchaseCourses(@Body body: PurchaseBody): Single<PurchasedCourses>
    }

    /** The courses to add to the user's; the user's courses as they are then. */
    class PurchaseBody(val courseIds: List<String>)
    class PurchasedCourses(val courseIds: List<String>, val currentCourseId: String?)

    /**
     * Adds courses the user may take to the user's courses, which makes the last one current; the
     * emitter hears on the main thread.
     */
    inner class CoursesPurchaseRepository {
        fun purchaseCourses(courseMeta: CourseMeta, courseIds: List<String>, emitter: SingleEmitter<Any>) {
            api.purchaseCourses(PurchaseBody(courseIds)).observeOn(AndroidSchedulers.mainThread()).subscribe({ emitter.onSuccess(it) }, { emitter.onError(it) })
        }
    }

    val coursesPurchaseRepository = CoursesPurchaseRepository()

    /** The user's current course (the last one begun) and its day, once known. */
    var currentCourseId: String? = null
    var currentDay: Int? = null

    fun onCoursesPurchased(result: Any) {
        val purchased = result as PurchasedCourses
        if (purchased.currentCourseId != currentCourseId) currentDay = 1
        currentCourseId = purchased.currentCourseId
    }

    /** What the share sheet shares for a course: the course as the API has it, with its app link. */
    fun getShareTarget(courseId: String): Single<ShareTarget> = api.getCourse(courseId).map {
        val meta = it.courseMeta
        ShareTarget(ShareItemType.COURSE_ITEM, meta.id, meta.title,
                AppUriPath.getCompleteAppUriPath(AppUriPath.COURSE_PAGE, meta.id, meta.title))
    }

    private val api: Api = retrofit.create(Api::class.java)

    fun getCourse(courseId: String): Single<Course> = api.getCourse(courseId)

    fun getCourses(language: String): Single<List<CourseMeta>> = api.getCourses(language)

    /** A page (from 1) of the course's reviews, newest first. */
    fun getCourseReviews(course: Course, page: Int, pageSize: Int): Single<CommentsPage> =
            api.getComments(course.courseMeta.reviewsThreadId, (page - 1) * pageSize, pageSize)

    fun getUserCourseReviews(course: Course): Single<List<CommentEntry>> =
            api.getMyComments(course.courseMeta.reviewsThreadId)

    fun postCourseReview(course: Course, review: CourseReviewFromUser): Single<CommentEntry> =
            api.postComment(course.courseMeta.reviewsThreadId, ReviewBody(review.userMessage, review.userRating.toDouble()))

    fun updateCourseReview(commentId: String, message: String, rating: Float): Completable =
            api.updateComment(commentId, ReviewBody(message, rating.toDouble()))

    /** The answers of a course day's poll. */
    fun getAnswers(courseId: String, dayId: String): Single<CourseDayAnswers> = api.getAnswers(courseId, dayId)

    /** Answers a course day's poll with an option; the answers as they are then. */
    fun answer(courseId: String, dayId: String, optionId: String): Single<CourseDayAnswers> =
            api.postAnswer(courseId, dayId, AnswerBody(optionId))

    /** Drops the user's poll answers of the course. */
    fun removeAnswer(courseId: String): Completable = api.deleteAnswers(courseId)

    // courses (days, completion)
    /** A course's classroom: the newest comments of its questions thread and how many it has. */
    fun getClassroomPreview(courseMeta: CourseMeta): Single<CourseClassroomPreview> =
            api.getComments(courseMeta.questionsThreadId, 0, CLASSROOM_PREVIEW_SIZE).map { CourseClassroomPreview(it.total, it.comments) }

    /** Posts the user's comment (a question) to the course's classroom. */
    fun postClassroomComment(courseMeta: CourseMeta, message: String): Completable =
            api.postThreadComment(courseMeta.questionsThreadId, CommentBody(message)).ignoreElement()

    companion object {
        const val CLASSROOM_PREVIEW_SIZE = 20
    }
}
