package co.welvotro.android.ui.module.share

import co.welvotro.android.share.ShareTarget
import co.welvotro.common.model.comment.ShareTargetType
import co.welvotro.common.model.group.Group
import co.welvotro.common.model.user.User
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Shares a target inside the app: to friends (at most ten) or to a group, with a message. */
class ShareRepository(retrofit: Retrofit) {

    /** The share request: what is shared, to whom (users or groups, by id). */
    class ShareBody(val shareTarget: ShareTarget, val recipientType: ShareTargetType, val recipientIds: List<String>)

    interface Api {
        @POST("api/v1/share")
        fun share(@Body body: ShareBody): Completable

        @GET("api/v1/users/me/friends")
        fun searchFriends(@Query("query") query: String): Single<List<User>>

        @GET("api/v1/users/me/groups")
        fun getGroups(): Single<List<Group>>
    }

    private val api: Api = retrofit.create(Api::class.java)

    /** The user's friends whose names hold the query. */
    fun searchFriends(query: String): Single<List<User>> = api.searchFriends(query)

    /** The groups the user belongs to. */
    fun getGroups(): Single<List<Group>> = api.getGroups()

    fun share(shareTarget: ShareTarget, params: unnamed.FriendsShareParams): Completable =
            api.share(ShareBody(shareTarget, ShareTargetType.USERS, params.userIds))

    fun share(shareTarget: ShareTarget, request: unnamed.ShareGroupsRequest): Completable =
            api.share(ShareBody(shareTarget, ShareTargetType.GROUPS, request.groupIds))
}
