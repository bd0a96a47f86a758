package unnamed

import co.welvotro.android.common.model.FollowRequest
import co.welvotro.android.courses.model.CoursePublisher
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

/** The signed-in user's followings of teachers (publishers), on the server. */
class PublishersRepository(retrofit: Retrofit) {

    interface Api {
        @GET("api/v1/users/me/followings/teachers/{teacher_id}")
        fun getFollowing(@Path("teacher_id") publisherId: String): Single<Response<FollowRequest>>

        @PUT("api/v1/users/me/followings/teachers/{teacher_id}")
        fun follow(@Path("teacher_id") publisherId: String, @Body request: FollowRequest): Completable

        @DELETE("api/v1/users/me/followings/teachers/{teacher_id}")
        fun unfollow(@Path("teacher_id") publisherId: String): Completable
    }

    private val api: Api = retrofit.create(Api::class.java)

    /** Whether the user follows the publisher. */
    fun isFollowed(publisherId: String): Single<Boolean> = api.getFollowing(publisherId).map { it.isSuccessful }

    fun follow(request: FollowRequest, publisher: CoursePublisher): Completable = api.follow(publisher.id, request)

    fun unfollow(publisherId: String, publisher: CoursePublisher): Completable = api.unfollow(publisherId)
}
