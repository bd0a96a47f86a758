package unnamed

import co.welvotro.android.common.model.FollowRequest
import co.welvotro.android.firebase.models.User
import co.welvotro.timer.data.InsightService
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/** Following a publisher's new content on the server, and stopping it. */
class PublishersRepository(private val insightService: InsightService) {

    fun follow(followRequest: FollowRequest, publisherProfile: User): Completable =
        insightService.followTeacherNewContent(publisherProfile.id, followRequest).checked()

    fun unFollow(publisherId: String, publisherProfile: User): Completable =
        insightService.unfollowTeacher(publisherId).checked()

    private fun io.reactivex.Observable<retrofit2.adapter.rxjava2.Result<Void>>.checked(): Completable =
        subscribeOn(Schedulers.io()).flatMapCompletable { result ->
            val response = result.response()
            when {
                result.isError -> Completable.error(result.error())
                response == null || !response.isSuccessful -> Completable.error(HttpException(response!!))
                else -> Completable.complete()
            }
        }
}
