package co.welvotro.android.ui.module.share

import co.welvotro.android.share.ShareTarget
import co.welvotro.common.model.comment.ShareTargetType
import io.reactivex.Completable
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

/** Shares a target inside the app: to friends (at most ten) or to a group, with a message. */
class ShareRepository(retrofit: Retrofit) {

    /** The share request: what is shared, to whom (users or groups, by id). */
    class ShareBody(val shareTarget: ShareTarget, val recipientType: ShareTargetType, val recipientIds: List<String>)

    interface Api {
        @POST("api/v1/share")
        fun share(@Body body: ShareBody): Completable
    }

    private val api: Api = retrofit.create(Api::class.java)

    fun share(shareTarget: ShareTarget, params: unnamed.FriendsShareParams): Completable =
            api.share(ShareBody(shareTarget, ShareTargetType.USERS, params.userIds))

    fun share(shareTarget: ShareTarget, request: unnamed.ShareGroupsRequest): Completable =
            api.share(ShareBody(shareTarget, ShareTargetType.GROUPS, request.groupIds))
}
