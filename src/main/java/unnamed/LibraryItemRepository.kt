package unnamed

import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.libraryItem.details.model.LibraryItemReview
import io.reactivex.Observable
import io.reactivex.functions.Function
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/** A library item's reviews on the backend. */
class LibraryItemRepository(retrofit: Retrofit, private val loggedInUserRepository: LoggedInUserRepository) {

    interface LibraryItemApi {
        @POST("api/v1/library_items/{item_id}/reviews")
        fun postReview(@Path("item_id") libraryItemId: String, @Body review: LibraryItemReview): Observable<CommentEntry>

        @PATCH("api/v1/library_items/{item_id}/reviews/{review_id}")
        fun updateReview(@Path("item_id") libraryItemId: String, @Path("review_id") reviewId: String,
                         @Body review: CommentEntry): Observable<Result<CommentEntry>>
    }

    /** The API and how often a failed call is tried again. */
    class ApiClient(val libraryItemApiRetrofit: LibraryItemApi, val retries: Long)

    val apiClient = ApiClient(retrofit.create(LibraryItemApi::class.java), 2)

    /** The review as the server answered it. */
    val commentEntryMapper: Function<CommentEntry, CommentEntry> = Function { it }

    /** The signed-in user, null when nobody is signed in. */
    fun currentUser(): LoggedInUser? = loggedInUserRepository.loggedInUser()
}
