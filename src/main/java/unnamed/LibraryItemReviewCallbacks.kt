package unnamed

import co.welvotro.android.comments.CommentEntry
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.adapter.rxjava2.Result

// The review screen's request steps and results.

/** The repository's mapper as a step of a request. */
class RepositoryFunction(private val mapper: Function<CommentEntry, CommentEntry>) : Function<CommentEntry, CommentEntry> {
    override fun apply(entry: CommentEntry): CommentEntry = mapper.apply(entry)
}

/** A changed review's answer, its body mapped; a refused one becomes the HTTP error. */
class ReviewResultMapper(private val mapper: Function<CommentEntry, CommentEntry>) :
        Function<Result<CommentEntry>, Result<CommentEntry>> {
    override fun apply(result: Result<CommentEntry>): Result<CommentEntry> {
        val response = result.response() ?: return result
        val body = response.body()
        return if (response.isSuccessful && body != null) Result.response(Response.success(mapper.apply(body)))
        else Result.error(HttpException(response))
    }
}

/** The review of an answer, or its error. */
object ReviewFlatMapper : Function<Result<CommentEntry>, Observable<CommentEntry>> {
    override fun apply(result: Result<CommentEntry>): Observable<CommentEntry> =
            result.error()?.let { Observable.error<CommentEntry>(it) } ?: Observable.just(result.response()!!.body()!!)
}

/** A posted review as the server stored it. */
class ReviewEntryMapper(private val apiClient: LibraryItemRepository.ApiClient) : Function<CommentEntry, CommentEntry> {
    override fun apply(entry: CommentEntry): CommentEntry = entry
}

/** A changed review is the user's review now, and is reported. */
class ViewModelUpdateSuccess(
        private val viewModel: LibraryItemReviewDetailsViewModel,
        private val currentUser: LoggedInUser,
        private val userReview: Ref.ObjectRef<CommentEntry?>) : Consumer<CommentEntry> {
    override fun accept(entry: CommentEntry) {
        Logger2.info("Review %s updated by %s", entry.id, currentUser.user.id)
        userReview.element = entry
        viewModel.userReview = entry
        viewModel.reviewSubmittedSubject.onNext(entry)
    }
}

class ViewModelUpdateError(private val viewModel: LibraryItemReviewDetailsViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger2.exception(error, "Failed to update the review")
        viewModel.reviewFailedSubject.onNext(error)
    }
}

/** A posted review is the user's review now, and is reported. */
class ViewModelPostSuccess(
        private val viewModel: LibraryItemReviewDetailsViewModel,
        private val currentUser: LoggedInUser) : Consumer<CommentEntry> {
    override fun accept(entry: CommentEntry) {
        Logger2.info("Review %s posted by %s", entry.id, currentUser.user.id)
        viewModel.userReview = entry
        viewModel.reviewSubmittedSubject.onNext(entry)
    }
}

class ViewModelPostError(private val viewModel: LibraryItemReviewDetailsViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger2.exception(error, "Failed to post the review")
        viewModel.reviewFailedSubject.onNext(error)
    }
}
