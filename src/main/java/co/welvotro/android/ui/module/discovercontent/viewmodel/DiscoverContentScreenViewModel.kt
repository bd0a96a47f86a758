/*
 * Loads a discover-content page into LiveData and turns user clicks into one-shot events for the
 * screen to observe. getPageData creates the LiveData on first call, starts the fetch and attaches
 * the LiveData to the common handler. fetchDiscoverContentPage picks a page source, merges it
 * through PageDataMerger, binds the result to that LiveData and passes the subscription to the
 * common handler. Click methods emit on PublishSubjects exposed as read-only Observables, so
 * observers must subscribe before a click or they miss it.
 */
package co.welvotro.android.ui.module.discovercontent.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.welvotro.android.analytics.mparticle.MParticleLogger
import co.welvotro.android.common.model.MediaMapper
import co.welvotro.android.firebase.models.LibraryItem
import co.welvotro.android.libraryItem.LibraryItemMapper
import co.welvotro.android.ui.module.CommonHandler
import co.welvotro.android.ui.module.ScreenType
import co.welvotro.android.ui.module.common.OnCommonActionListener
import co.welvotro.android.ui.module.common.model.CommonUiPageSection
import co.welvotro.android.ui.module.common.model.UIElement
import co.welvotro.android.ui.module.common.viewmodel.BaseViewModelWithCommonHandler
import co.welvotro.android.users.User
import co.welvotro.android.users.UserMapper
import co.welvotro.common.model.library.LibraryItemSummary
import co.welvotro.timer.data.InsightService
import co.welvotro.timer.utils.LibraryContent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import unnamed.LoggedInUserRepository
import unnamed.Logger2
import unnamed.PageDataMerger

class DiscoverContentScreenViewModel(
    private val contentId: String?, // null or empty contentId loads the page for libraryContent
    private val libraryContent: LibraryContent,
    insightService: InsightService,
    private val loggedInUserRepository: LoggedInUserRepository,
    private val mParticleLogger: MParticleLogger,
    private val libraryItemMapper: LibraryItemMapper = LibraryItemMapper(),
    private val userMapper: UserMapper = UserMapper(),
    private val mediaMapper: MediaMapper = MediaMapper()
) : BaseViewModelWithCommonHandler(insightService) {

    /**
     * Stays null until getPageData runs. A refresh before then passes the loading guard and sets
     * no loading state, because every access here uses safe calls.
     */
    private var mLiveData: MutableLiveData<CommonUiPageSection>? = null
    private val mCommonHandler: CommonHandler =
        CommonHandler(insightService, ScreenType.DiscoverContent)
    private var subscription: Disposable? = null

    private val donationCardClicksSubject: PublishSubject<User> = PublishSubject.create()
    /**
     * hide() keeps callers from casting back to the subject and emitting. A PublishSubject replays
     * nothing, so clicks made with no subscriber are dropped.
     */
    var donationCardClicks: Observable<User> = donationCardClicksSubject.hide()

    private val authenticationActivityShowsSubject: PublishSubject<Unit> =
        PublishSubject.create()
    var authenticationActivityShows: Observable<Unit> = authenticationActivityShowsSubject.hide()

    private val libraryItemDetailsPageShowsSubject: PublishSubject<LibraryItem> =
        PublishSubject.create()
    var libraryItemDetailPageShows: Observable<LibraryItem> = libraryItemDetailsPageShowsSubject.hide()

    override fun onRefresh() {
        fetchDiscoverContentPage()
    }

    override fun getPageData(): LiveData<CommonUiPageSection> {
        // Lazy creation means the initial fetch runs once per ViewModel, and later calls return
        // the same instance without refetching.
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
            fetchDiscoverContentPage()
            mCommonHandler.attachLiveData(mLiveData!!)
        }
        return mLiveData as LiveData<CommonUiPageSection>
    }

    override fun getCommonHandler(): OnCommonActionListener {
        return mCommonHandler
    }

    private fun fetchDiscoverContentPage() {
        //check if network request is running in background, do not do multiple requests
        if (mLiveData?.value != null && mLiveData?.value!!.isLoading)
            return

        //disposing of previous subscription if it is available
        while (subscription != null && subscription?.isDisposed == false) {
            subscription?.dispose()
            subscription = null
        }

        //New request is starting, set flag to true
        val section = CommonUiPageSection(true)
        // Publishing the loading section first is what arms the guard above against overlapping
        // requests.
        mLiveData?.value = section

        val discoverContentPageObservable: Observable<List<UIElement>>

        if (contentId == null || contentId.isEmpty()) {
            // Each branch pairs one source with an empty Observable, so the merge gets a second
            // stream that emits nothing. Any LibraryContent value not listed falls back to the
            // guided meditation page.
            discoverContentPageObservable = when(libraryContent) {
                LibraryContent.Music -> PageDataMerger.merge(
                    insightService.getMusicPageFromApi(),
                    Observable.empty<List<UIElement>>()
                )
                LibraryContent.Meditations -> PageDataMerger.merge(
                    insightService.getGuidedMeditationPageFromCdn(),
                    Observable.empty<List<UIElement>>()
                )
                LibraryContent.Talks -> PageDataMerger.merge(
                    insightService.getTalksPageFromCdn(),
                    Observable.empty<List<UIElement>>()
                )
                LibraryContent.Playlist -> PageDataMerger.merge(
                    insightService.get365PlaylistPageFromApi(),
                    Observable.empty<List<UIElement>>()
                )
                else -> PageDataMerger.merge(
                    insightService.getGuidedMeditationPageFromCdn(),
                    Observable.empty<List<UIElement>>()
                )
            }

        } else {
            // With a content id, the CDN and API pages for that id are merged into one stream.
            discoverContentPageObservable = PageDataMerger.merge(
                insightService.getDiscoverContentPageFromCdn(contentId),
                insightService.getDiscoverContentPageFromApi(contentId)
            )
        }

        // Stored so the next fetch can dispose this request before starting another.
        subscription = PageDataMerger.bindToLiveData(
            mLiveData,
            discoverContentPageObservable
        )

        mCommonHandler.attachSubscription(subscription)
    }

    fun donateCardClicked(user: User) {
        // Signed-out users get only the authentication event. No donation event is emitted until
        // they are logged in.
        if (!loggedInUserRepository.isLoggedIn()) {
            //show login dialog
            authenticationActivityShowsSubject.onNext(Unit)
            return
        }
        donationCardClicksSubject.onNext(user)
    }

    fun libraryItemClicked(libraryItemSummary: LibraryItemSummary) {
        val libraryItem = LibraryItemMapper.toLibraryItem(
            libraryItemSummary,
            mediaMapper,
            userMapper
        )

        // A summary that maps to null is logged and dropped, so neither the analytics call nor the
        // detail-page event happens.
        if (libraryItem == null) {
            Logger2.error("Library item is null")
            return
        }

        // log library item clicked
        mParticleLogger.logLibraryItem(libraryItem)

        libraryItemDetailsPageShowsSubject.onNext(libraryItem)
    }
}
