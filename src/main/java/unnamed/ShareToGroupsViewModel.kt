/*
 * Holds the group-sharing screen's state as PublishSubjects exposed through hide(), so only this
 * class emits. Lifecycle events drive it: the first ON_RESUME starts one groups load and the first
 * ON_DESTROY clears every subscription in disposables. Subjects do not replay, so the screen must
 * subscribe before ON_RESUME to see the loading flag and the list. The nested consumer and actions
 * report a share's start, end, completion and error back to the subjects.
 */
package unnamed

import android.content.res.Resources
import androidx.lifecycle.Lifecycle
import co.welvotro.android.share.ShareTarget
import co.welvotro.android.ui.module.share.ShareRepository
import co.welvotro.common.model.group.Group
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

/**
 * Sharing a target to one of the user's groups: the groups (read from the server), the one picked,
 * the submit button's state and the share's progress. Its work ends when the fragment is destroyed.
 */
class ShareToGroupsViewModel(
        val shareTarget: ShareTarget,
        val shareRepository: ShareRepository,
        val resources: Resources,
        val schedulers: SchedulerProvider,
        lifecycleEvents: Observable<Lifecycle.Event>) {

    data class GroupsAndSelectedGroups(val groups: List<Group>, val selectedGroups: List<Group>)

    val disposables = CompositeDisposable()
    var groups: List<Group> = emptyList()
    val selectedGroups: MutableList<Group> = ArrayList()

    val closeScreenSubject: PublishSubject<Unit> = PublishSubject.create()
    val isLoadingSubject: PublishSubject<Boolean> = PublishSubject.create()
    val groupsAndSelectedSubject: PublishSubject<GroupsAndSelectedGroups> = PublishSubject.create()
    val shareSuccessSubject: PublishSubject<Unit> = PublishSubject.create()
    val submitButtonEnabledSubject: PublishSubject<Unit> = PublishSubject.create()
    val submitButtonDisabledSubject: PublishSubject<Unit> = PublishSubject.create()
    val tooManyGroupsSubject: PublishSubject<Unit> = PublishSubject.create()
    val messageVisibleSubject: PublishSubject<Boolean> = PublishSubject.create()
    val submitLoadingSubject: PublishSubject<Boolean> = PublishSubject.create()

    val closeScreen: Observable<Unit> = closeScreenSubject.hide()
    val isLoading: Observable<Boolean> = isLoadingSubject.hide()
    val groupsAndSelected: Observable<GroupsAndSelectedGroups> = groupsAndSelectedSubject.hide()
    val shareSuccess: Observable<Unit> = shareSuccessSubject.hide()
    val submitButtonEnabled: Observable<Unit> = submitButtonEnabledSubject.hide()
    val submitButtonDisabled: Observable<Unit> = submitButtonDisabledSubject.hide()
    val tooManyGroups: Observable<Unit> = tooManyGroupsSubject.hide()
    val messageVisible: Observable<Boolean> = messageVisibleSubject.hide()
    val submitLoading: Observable<Boolean> = submitLoadingSubject.hide()

    init {
        // Not added to disposables, so the clear() it runs does not cancel itself; take(1) ends it
        // after the first destroy event.
        lifecycleEvents.filter { it == Lifecycle.Event.ON_DESTROY }.take(1).subscribe { disposables.clear() }
        // Read once the screen has subscribed to its streams (it is resumed).
        lifecycleEvents.filter { it == Lifecycle.Event.ON_RESUME }.take(1).subscribe { loadGroups() }.addTo(disposables)
    }

    /**
     * Fetches on io and delivers on ui; the loading flag goes true on subscribe and false in
     * doFinally, which runs after success, error or disposal, and a failure is only logged.
     */
    private fun loadGroups() {
        shareRepository.getGroups()
                .subscribeOn(schedulers.io)
                .observeOn(schedulers.ui)
                .doOnSubscribe { isLoadingSubject.onNext(true) }
                .doFinally { isLoadingSubject.onNext(false) }
                .subscribe({
                    groups = it
                    submitButtonDisabledSubject.onNext(Unit)
                    // The live selectedGroups list is sent, not a copy, so later changes to it
                    // reach whoever kept this value; the submit button is disabled first on every
                    // successful load.
                    groupsAndSelectedSubject.onNext(GroupsAndSelectedGroups(groups, selectedGroups))
                }, { Logger2.e("Try to load the groups but failed: $it") })
                .addTo(disposables)
    }

    fun onCloseClicked() = closeScreenSubject.onNext(Unit)

    class ShareStartConsumer(private val viewModel: ShareToGroupsViewModel) : Consumer<Disposable> {
        // Emits on the subscribing thread, unlike the two actions below, which post to the ui
        // scheduler.
        override fun accept(disposable: Disposable) = viewModel.submitLoadingSubject.onNext(true)
    }

    class ShareTerminateAction(private val viewModel: ShareToGroupsViewModel) : Action {
        override fun run() {
            // Posted through scheduleDirect so the false lands on the ui scheduler whatever thread
            // ends the share.
            viewModel.schedulers.ui.scheduleDirect { viewModel.submitLoadingSubject.onNext(false) }
        }
    }

    class ShareCompleteAction(private val viewModel: ShareToGroupsViewModel) : Action {
        override fun run() {
            viewModel.schedulers.ui.scheduleDirect { viewModel.shareSuccessSubject.onNext(Unit) }
        }
    }

    /**
     * An object, as it needs no view model; errors reach the log only, never a subject.
     */
    object ShareErrorConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable) = Logger2.e("Try to share to a group but failed: $error")
    }
}
