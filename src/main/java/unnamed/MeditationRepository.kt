package unnamed

import co.welvotro.android.firebase.models.CourseSummary
import co.welvotro.android.meditation.MeditationContentScreen
import co.welvotro.android.meditation.filter.FilterOption
import co.welvotro.android.meditation.sort.SortOption
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The library's meditations as the server counts and groups them (results come on the main thread),
 * and courses read as summaries.
 */
class MeditationRepository(retrofit: Retrofit, private val coursesRepository: CoursesRepository) {

    class Count(val count: Int)

    interface Api {
        @GET("api/v1/library_items/count")
        fun count(@Query("content_type") contentType: String, @Query("length") length: String,
                  @Query("filters") filters: String, @Query("topic") topic: String?): Single<Count>

        @GET("api/v1/library_items/topics")
        fun topics(@Query("content_type") contentType: String): Single<List<String>>
    }

    private val api = retrofit.create(Api::class.java)

    /** How many items of the screen's content, of the runtime's length and topic, match the filters (any of a kind, every kind). */
    fun getTotalResults(screen: MeditationContentScreen, runtimeSortOption: SortOption, topicIdentifier: String?, filterOptions: List<FilterOption>): Single<Int> =
        api.count(screen.contentType, runtimeSortOption.identifier, filterOptions.filter { it.associatedTopic == null }.joinToString(",") { it.identifier },
            filterOptions.firstOrNull { it.associatedTopic != null }?.associatedTopic ?: topicIdentifier)
            .map { it.count }.observeOn(AndroidSchedulers.mainThread())

    /** The topics of a content type's items. */
    fun getTopics(contentType: String): Single<List<String>> = api.topics(contentType).observeOn(AndroidSchedulers.mainThread())

    fun getCourseSummary(courseId: String): Single<CourseSummary> =
        coursesRepository.getCourse(courseId).map { CourseSummary(it.courseMeta.id, it.courseMeta.title) }
}
