/*
 * Backs the publisher screen: it loads the page for one user id and emits its click events as
 * observables. getPageData creates the LiveData on first use and starts the first fetch, and
 * onRefresh reads that same LiveData. fetchPublisherPageById merges the API and CDN sources on the
 * io scheduler. It then posts loading, result or error states through a single shared pageSection
 * object. The click methods push values into private subjects, which are exposed through read-only
 * hide() views, and the handler collects the disposables.
 */
package co.welvotro.android.ui.module.publisher.viewmodel;

import androidx.lifecycle.LiveData;

import co.welvotro.android.analytics.InsightAnalyticsAction;
import co.welvotro.android.analytics.InsightAnalyticsCategory;
import co.welvotro.android.analytics.InsightAnalyticsScreen;
import co.welvotro.android.libraryItem.LibraryItemMapper;
import co.welvotro.android.ui.module.ScreenType;
import co.welvotro.android.ui.module.common.model.CommonUiPageSection;
import co.welvotro.android.ui.module.common.model.UIElement;
import co.welvotro.android.ui.module.common.model.UIElementType;
import co.welvotro.android.ui.module.common.viewmodel.BaseViewModelWithCommonHandler;
import co.welvotro.common.model.library.LibraryItemSummary;
import co.welvotro.common.model.user.User;
import co.welvotro.timer.data.InsightService;

import io.reactivex.subjects.PublishSubject;

import java.util.List;

import unnamed.LibraryItemPage;
import unnamed.ScreenInputs;
import unnamed.ContentItem;
import unnamed.ObservableUtils;
import co.welvotro.android.ui.module.CommonHandler;
import unnamed.PageDataMerger;
import co.welvotro.android.ui.module.common.OnCommonActionListener;
import unnamed.LibraryItemUtils;
import co.welvotro.android.users.UserMapper;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import unnamed.Logger2;
import androidx.lifecycle.MutableLiveData;
import co.welvotro.android.analytics.InsightAnalyticsManager;
import co.welvotro.android.analytics.mparticle.MParticleLogger;
import co.welvotro.android.common.model.MediaMapper;

/**
 * The purpose of this viewModel is to:
 * 1. Make network calls to fetch the data
 * 2. Return them to the view for the respective recycler view
 */

public class PublisherScreenViewModel extends BaseViewModelWithCommonHandler {


    /**
     * Holds the current fetch subscription, so that a new fetch can dispose of whatever the
     * previous one left running.
     */
    private Disposable subscriptionFetchPage;
    private CommonHandler commonHandler;
    /**
     * One mutable instance is reposted on every state change, so observers receive the same object
     * each time with its loading, error and element fields updated.
     */
    private CommonUiPageSection pageSection = new CommonUiPageSection();
    private String userId;
    /**
     * Created lazily in getPageData; fetchPublisherPageById reads and posts to it.
     */
    private MutableLiveData<CommonUiPageSection> mLiveData;

    // events that this class exposes for the screen to handle
    private PublishSubject<LibraryItemSummary> nineControlClicksSubject = PublishSubject.create();
    /**
     * hide() exposes a read-only view, so subscribers cannot push their own events into the
     * subject.
     */
    public Observable<LibraryItemSummary> nineControlClicks = nineControlClicksSubject.hide();

    private PublishSubject<User> publisherMessagingClicksSubject = PublishSubject.create();

    public Observable<User> publisherMessagingClicks = publisherMessagingClicksSubject.hide();

    private PublishSubject<co.welvotro.android.users.User> donationCardClicksSubject = PublishSubject.create();
    public Observable<co.welvotro.android.users.User> donationCardClicks = donationCardClicksSubject.hide();

    private MParticleLogger mParticleLogger;

    private PublishSubject<String> libraryItemDetailPageShowsSubject = PublishSubject.create();
    /**
     * Emits the pageId of each detail page that libraryItemClicked resolves.
     */
    public Observable<String> libraryItemDetailPageShows = ObservableUtils.wrap(libraryItemDetailPageShowsSubject
            .hide());
    private final LibraryItemMapper libraryItemMapper;
    private final MediaMapper mediaMapper;
    private final UserMapper userMapper;

    public PublisherScreenViewModel(String userId,
                                    InsightService service,
                                    MParticleLogger mParticleLogger,
                                    ScreenInputs screenInputs,
                                    LibraryItemMapper libraryItemMapper,
                                    MediaMapper mediaMapper,
                                    UserMapper userMapper) {
        super(service);
        this.userId = userId;

        // Built with ScreenType.Publisher; it also collects this model's disposables and receives
        // the page LiveData in getPageData.
        commonHandler = new CommonHandler(service, ScreenType.Publisher);

        this.mParticleLogger = mParticleLogger;
        this.libraryItemMapper = libraryItemMapper;
        this.mediaMapper = mediaMapper;
        this.userMapper = userMapper;

        // Forwards every content item click to the common handler, and registers the subscription
        // with that handler so it is disposed together with the fetch subscriptions.
        commonHandler.addDisposable(
                screenInputs.contentItemClicks.subscribe(
                        contentItem -> commonHandler.handleContentItemClick((ContentItem) contentItem))
        );

    }

    @Override
    public void onRefresh() {
        // Re-fetches for the same userId; the loading guard in fetchPublisherPageById turns this
        // into a no-op while a load is still in progress.
        fetchPublisherPageById(getUserId());
    }

    @Override
    public LiveData<CommonUiPageSection> getPageData() {
        // Only the first call creates the LiveData, starts the fetch and hands the LiveData to
        // commonHandler; later calls return the same instance without fetching again.
        if(mLiveData == null) {
            mLiveData = new MutableLiveData<>();
            fetchPublisherPageById(getUserId());
            commonHandler.setPageLiveData(mLiveData);
        }
        return mLiveData;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public OnCommonActionListener getCommonHandler() {
        return commonHandler;
    }

    @Override
    public void onClickUri(String uri) {
        super.onClickUri(uri);

        InsightAnalyticsManager.Companion.getInstance().track(InsightAnalyticsCategory.PUBLISHER, InsightAnalyticsAction.ON_CLICK_URI,
                InsightAnalyticsScreen.REGISTERED_PUBLISHER, uri);
    }

    private void fetchPublisherPageById(String uid) {
        // While the posted section still reports loading, a second fetch returns early instead of
        // restarting the request.
        if ((mLiveData.getValue() != null) && mLiveData.getValue().isLoading()) return;

        // Reached only when nothing is loading, so this drops any earlier subscription that has
        // not yet been disposed before a new one replaces it.
        if (subscriptionFetchPage != null && !subscriptionFetchPage.isDisposed()) {
            subscriptionFetchPage.dispose();
            subscriptionFetchPage = null;
        }

        // Posts the loading state and clears any old error before the request starts, so the UI
        // can show progress.
        pageSection.setLoading(true);
        pageSection.setError(null);
        mLiveData.postValue(pageSection);


        // Both subscribeOn and observeOn use Schedulers.io(), so the consumers below run off the
        // main thread; that is why every update uses postValue rather than setValue.
        subscriptionFetchPage = PageDataMerger.merge(
                insightService.getPublisherPageByIdFromApi(uid),
                insightService.getPublisherPageByIdFromCdn(uid)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        new Consumer<List<UIElement>>() {
                            @Override
                            public void accept(List<UIElement> result) throws Exception {
                                // Only the first PUBLISHER_HEADER element is handled, because the
                                // loop breaks after it even when that element has no user.
                                for(UIElement element : result) {
                                    if(element.getType() == UIElementType.PUBLISHER_HEADER) {
                                        User user  = element.getRefactoredUser();
                                        if (user != null) {
                                            // Loads the follow state first, then copies
                                            // followedAllowingNotifications onto the user, so the
                                            // flag reflects the state read right after this call.
                                            commonHandler.followHandler.loadFollowState(user.getId());
                                            user.setFollowed_allowing_notifications(commonHandler.followHandler.followedAllowingNotifications);
                                            pageSection.setShareInfo(user.getShare_info());
                                        }
                                        break;
                                    }
                                }
                                pageSection.setLoading(false);
                                pageSection.setError(null);
                                pageSection.setUIElements(result);
                                mLiveData.postValue(pageSection);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // The error is wrapped and stored while the UI elements from any
                                // earlier success are kept, so the screen can still show the old
                                // content along with the error.
                                pageSection.setLoading(false);
                                pageSection.setError(new RuntimeException(e));
                                mLiveData.postValue(pageSection);
                            }
                        }
                );
        commonHandler.addDisposable(subscriptionFetchPage);
    }


    @Override
    public void onStartMessaging(User user) {
        super.onStartMessaging(user);
        // After the base class has handled the user, the same user is emitted on
        // publisherMessagingClicks.
        publisherMessagingClicksSubject.onNext(user);
    }

    @Override
    public void onClickLibraryItem9Control(LibraryItemSummary summary){
        // The summary is only emitted; the base implementation is not called.
        nineControlClicksSubject.onNext(summary);
    }

    public void donateCardClicked(co.welvotro.android.users.User user) {
        donationCardClicksSubject.onNext(user);
        // Emits first and then logs the donation card click for the same user.
        mParticleLogger.logDonationCardClick(user);
    }

    public void libraryItemClicked(LibraryItemSummary libraryItem) {
        // The mapping can return null; in that case the error is logged and nothing is emitted or
        // tracked.
        LibraryItemPage detailPage = LibraryItemMapper.toLibraryItemPage(libraryItem, mediaMapper, userMapper);
        if (detailPage == null) {
            Logger2.e("Library item is null");
            return;
        }
        libraryItemDetailPageShowsSubject.onNext(detailPage.pageId);
        // Tracked as an ON_CLICK_URI action, using the URI derived from the clicked library item.
        InsightAnalyticsManager.Companion.getInstance().track(InsightAnalyticsCategory.PUBLISHER, InsightAnalyticsAction.ON_CLICK_URI,
                InsightAnalyticsScreen.REGISTERED_PUBLISHER, LibraryItemUtils.getUri(libraryItem));
    }
}
