package unnamed

import co.welvotro.android.firebase.models.LibraryItem
import io.reactivex.functions.Consumer

/** A daily insight read from the server goes to the player's model, which plays it. */
class PlayerDailyInsightLoader(private val viewModel: PlayerViewModel) : Consumer<LibraryItem> {
    override fun accept(item: LibraryItem) = viewModel.loadedDailyInsight(item)
}

/** A daily insight that could not be read: the player shows its generic error and closes. */
class PlayerDailyInsightErrorHandler(private val viewModel: PlayerViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger2.e("daily insight not loaded: $error")
        viewModel.errorMessage.onNext(Option.None)
    }
}
