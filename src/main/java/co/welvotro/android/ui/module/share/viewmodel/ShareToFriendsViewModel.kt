/*
 * Turns typed queries into friend lists for the share screen. Each query passes through a
 * switchMap. A blank query emits the recent and selected friends at once. Any other query searches
 * the server off the UI thread, shows progress around the call, and swaps found users for the
 * matching already-picked instances. Every result, empty set or failure ends up in friendsSubject.
 * The fragment's events drive the lifecycle: the first resume disables sending, and destroy clears
 * the subscriptions.
 */
package co.welvotro.android.ui.module.share.viewmodel

import androidx.lifecycle.Lifecycle
import co.welvotro.android.analytics.InsightAnalyticsAction
import co.welvotro.android.analytics.InsightAnalyticsManager
import co.welvotro.android.share.ShareTarget
import co.welvotro.android.ui.module.share.ShareRepository
import co.welvotro.common.model.user.User
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import unnamed.Logger2
import unnamed.addTo

/**
 * Sharing a target to friends: the friends found by name (the ones picked before while the query is
 * empty), the picked ones (at most ten, with the send button's state), and the send. Its work ends
 * when the fragment is destroyed.
 */
class ShareToFriendsViewModel(
        val shareTarget: ShareTarget,
        val shareRepository: ShareRepository,
        private val ioScheduler: Scheduler,
        private val uiScheduler: Scheduler,
        fragmentEvents: Observable<Lifecycle.Event>) {

    /**
     * noResultsForQuery is true only for a non-blank query whose search found nobody or failed.
     */
    data class FriendsAndSelectedFriends(val recentSearches: List<User>, val selectedFriends: List<User>, val noResultsForQuery: Boolean)

    val disposables = CompositeDisposable()
    /**
     * This same list object goes into every emitted FriendsAndSelectedFriends, so later changes to
     * it show through in earlier emissions.
     */
    val selectedFriends: MutableList<User> = ArrayList()
    val recentFriends: MutableList<User> = ArrayList()

    val closeSubject: PublishSubject<Unit> = PublishSubject.create()
    val sendSuccessSubject: PublishSubject<Unit> = PublishSubject.create()
    val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()
    val tooManyRecipientsSubject: PublishSubject<Unit> = PublishSubject.create()
    val sendDisabledSubject: PublishSubject<Unit> = PublishSubject.create()
    val commentsVisibleSubject: PublishSubject<Boolean> = PublishSubject.create()
    val selectedCountSubject: PublishSubject<Int> = PublishSubject.create()
    val friendsSubject: PublishSubject<FriendsAndSelectedFriends> = PublishSubject.create()
    private val progressSubject = PublishSubject.create<Boolean>()
    private val queries = PublishSubject.create<String>()

    val closeEvents: Observable<Unit> = closeSubject.hide()
    val sendSuccess: Observable<Unit> = sendSuccessSubject.hide()
    val loading: Observable<Boolean> = loadingSubject.hide()
    val tooManyRecipients: Observable<Unit> = tooManyRecipientsSubject.hide()
    val sendDisabled: Observable<Unit> = sendDisabledSubject.hide()
    val commentsVisible: Observable<Boolean> = commentsVisibleSubject.hide()
    val selectedCount: Observable<Int> = selectedCountSubject.hide()
    val friends: Observable<FriendsAndSelectedFriends> = friendsSubject.hide()
    val progressVisible: Observable<Boolean> = progressSubject.hide()

    init {
        // take(1) makes this act on the first destroy only.
        fragmentEvents.filter { it == Lifecycle.Event.ON_DESTROY }.take(1).subscribe { disposables.clear() }
        // Nobody is picked yet: sending starts disabled once the screen has subscribed (it is resumed).
        fragmentEvents.filter { it == Lifecycle.Event.ON_RESUME }.take(1).subscribe { sendDisabledSubject.onNext(Unit) }.addTo(disposables)
        // switchMap drops a search that is still running when a new query arrives. If "an" is
        // followed quickly by "ann", only the results for "ann" are emitted.
        queries.switchMap { query ->
            if (query.isBlank()) {
                Observable.just(FriendsAndSelectedFriends(recentFriends, selectedFriends, false))
            } else {
                shareRepository.searchFriends(query).toObservable()
                        .subscribeOn(ioScheduler)
                        .observeOn(uiScheduler)
                        .doOnSubscribe { progressSubject.onNext(true) }
                        .doFinally { progressSubject.onNext(false) }
                        // A friend picked before stays the same object, so the picks hold it.
                        .map { found -> found.map { user -> selectedFriends.firstOrNull { it.id == user.id } ?: user } }
                        .map { FriendsAndSelectedFriends(it, selectedFriends, it.isEmpty()) }
                        .onErrorReturn {
                            // The error is handled inside the inner stream, so the query stream
                            // stays alive for the next search. The failure is shown as an empty
                            // list flagged as no results.
                            Logger2.e("Try to search friends but failed: $it")
                            FriendsAndSelectedFriends(emptyList(), selectedFriends, true)
                        }
            }
        }.observeOn(uiScheduler).subscribe { friendsSubject.onNext(it) }.addTo(disposables)
    }

    /**
     * Feeds the switchMap pipeline above, and only the latest query's result reaches friends.
     */
    fun search(query: String) = queries.onNext(query)

    /**
     * Logs under the category Share with the action's name, the label Share To Friends and the
     * target's id.
     */
    fun trackAction(action: InsightAnalyticsAction) =
            InsightAnalyticsManager.getInstance().logEventByName("Share", action.name, "Share To Friends", shareTarget.id)
}
