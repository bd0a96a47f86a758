/*
 * Sends the signed-in user's follow state for a publisher to InsightService. isFollowed gives true
 * only for a non-error, successful response. Each follow and unfollow call goes through checked,
 * which subscribes on the io scheduler and reduces the reply to a Completable that fails on a
 * transport error or an unsuccessful status.
 */
package unnamed

import co.welvotro.android.common.model.FollowRequest
import co.welvotro.android.courses.model.CoursePublisher
import co.welvotro.android.firebase.models.User
import co.welvotro.timer.data.InsightService
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/** The signed-in user's followings of teachers (publishers) on the server: read, follow, stop. */
class PublishersRepository(private val insightService: InsightService) {

    /** Whether the user follows the publisher. */
    fun isFollowed(publisherId: String): Single<Boolean> =
        insightService.getFollowTeacherNewContent(publisherId).firstOrError()
            .map { !it.isError && it.response()?.isSuccessful == true }

    /**
     * Follows by the profile's id; the overload below takes the id from a CoursePublisher instead.
     */
    fun follow(followRequest: FollowRequest, publisherProfile: User): Completable =
        insightService.followTeacherNewContent(publisherProfile.id, followRequest).checked()

    fun follow(request: FollowRequest, publisher: CoursePublisher): Completable =
        insightService.followTeacherNewContent(publisher.id, request).checked()

    fun unFollow(publisherId: String, publisherProfile: User): Completable =
        insightService.unfollowTeacher(publisherId).checked()

    fun unfollow(publisherId: String, publisher: CoursePublisher): Completable =
        insightService.unfollowTeacher(publisherId).checked()

    private fun io.reactivex.Observable<retrofit2.adapter.rxjava2.Result<Void>>.checked(): Completable =
        subscribeOn(Schedulers.io()).flatMapCompletable { result ->
            val response = result.response()
            // A transport error is checked before the HTTP status, since such a result has no
            // response to read.
            when {
                result.isError -> Completable.error(result.error())
                response == null || !response.isSuccessful -> Completable.error(HttpException(response!!))
                else -> Completable.complete()
            }
        }
}
