package unnamed

import android.content.Context
import co.welvotro.android.courses.model.Course
import co.welvotro.android.courses.model.CourseDay
import co.welvotro.android.courses.model.CourseMeta
import co.welvotro.android.downloads.DownloadState
import co.welvotro.android.downloads.DownloadStatus
import co.welvotro.android.player.PlayableType
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.net.URL

/**
 * Courses kept for offline use: a course downloaded is the course as the API has it, one day
 * after the other, in a file of the app's files, and each day's media where the player looks for a
 * downloaded course day ([dayMedia]).
 */
class CourseDownloadRepository(private val context: Context, private val coursesRepository: CoursesRepository) {

    private val statuses = PublishSubject.create<Pair<String, DownloadStatus>>()

    private fun file(courseId: String) = File(File(context.filesDir, "courses"), "$courseId.json")

    /** A downloaded course day's media (PlayableFactory.downloadedMedia of the day). */
    fun dayMedia(dayId: String) = PlayableFactory.downloadsFile(context, PlayableType.CourseDay, dayId)

    /** The course's download states as they change. */
    fun observeStatus(courseId: String): Observable<DownloadStatus> =
            statuses.filter { it.first == courseId }.map { it.second }

    /** Completed for a course kept; none for another. */
    fun checkStatus(courseId: String): Maybe<DownloadStatus> = Maybe.fromCallable {
        if (file(courseId).isFile) DownloadStatus(DownloadState.Completed, 1.0) else null
    }

    /** Downloads the course; its states go to [observeStatus]. */
    fun download(courseId: String): Completable = coursesRepository.getCourse(courseId)
            .doOnSubscribe { statuses.onNext(courseId to DownloadStatus(DownloadState.Downloading, 0.0)) }
            .observeOn(Schedulers.io())
            .doOnSuccess { course ->
                val target = file(courseId)
                target.parentFile!!.mkdirs()
                val gson = Gson()
                try {
                    target.writeText(gson.toJson(course.courseMeta) + "\n")
                    course.courseDays.forEachIndexed { i, day ->
                        target.appendText(gson.toJson(day) + "\n")
                        day.mediaUrl?.let { url -> PlayableFactory.keep(URL(url).openStream(), dayMedia(day.id)) }
                        statuses.onNext(courseId to DownloadStatus(DownloadState.Downloading, (i + 1.0) / course.courseDays.size))
                    }
                } catch (e: Exception) {
                    target.delete()
                    statuses.onNext(courseId to DownloadStatus(DownloadState.Failed, 0.0))
                    throw e
                }
                statuses.onNext(courseId to DownloadStatus(DownloadState.Completed, 1.0))
            }
            .ignoreElement()

    /** The course kept: its meta, then its days, a line each; none when not kept. */
    fun read(courseId: String): Maybe<Course> = Maybe.fromCallable {
        if (!file(courseId).isFile) return@fromCallable null
        val gson = Gson()
        val lines = file(courseId).readLines().filter { it.isNotBlank() }
        Course(gson.fromJson(lines.first(), CourseMeta::class.java), lines.drop(1).map { gson.fromJson(it, CourseDay::class.java) })
    }

    /** Drops the course's download, its days' media with it. */
    fun remove(courseId: String): Completable = read(courseId)
            .doOnSuccess { course -> course.courseDays.forEach { dayMedia(it.id).delete() } }
            .ignoreElement()
            .andThen(Completable.fromAction { file(courseId).delete() })
}
