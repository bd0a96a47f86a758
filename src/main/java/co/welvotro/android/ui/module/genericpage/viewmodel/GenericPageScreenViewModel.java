/*
 * Loads a page chosen by the name given at construction: getPageData lazily creates the LiveData,
 * then starts a fetch that merges the CDN and API sources for that name and lets PageDataMerger
 * bind the result to the LiveData. Common actions go to a CommonHandler for ScreenType.Generic,
 * which also owns the fetch subscription. Library item clicks are logged as ParticleEvent
 * analytics, and their ids are published to subscribers of libraryItemDetailPageShows.
 */
package co.welvotro.android.ui.module.genericpage.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import co.welvotro.android.libraryItem.LibraryItemMapper;
import co.welvotro.android.ui.module.ScreenType;
import co.welvotro.android.ui.module.common.model.CommonUiPageSection;
import co.welvotro.android.ui.module.common.model.UIElement;
import co.welvotro.android.ui.module.common.viewmodel.BaseViewModelWithCommonHandler;
import co.welvotro.common.model.library.LibraryItemSummary;
import co.welvotro.timer.data.InsightService;

import io.reactivex.subjects.PublishSubject;

import java.util.List;

import co.welvotro.android.ui.module.common.OnCommonActionListener;
import co.welvotro.android.ui.module.CommonHandler;
import io.reactivex.disposables.Disposable;
import unnamed.Logger2;
import co.welvotro.android.analytics.mparticle.MParticleLogger;
import co.welvotro.android.common.model.MediaMapper;
import androidx.lifecycle.MutableLiveData;
import unnamed.PageDataMerger;
import unnamed.ParticleEvent;
import co.welvotro.android.users.UserMapper;
import io.reactivex.Observable;

/**
 * View model class that handles fetching of a specific page
 */
public class GenericPageScreenViewModel extends BaseViewModelWithCommonHandler {
    private CommonHandler mCommonHandler;

    private MutableLiveData<CommonUiPageSection> mLiveData;

    private Disposable subscription;

    private String pageName;

    /**
     * Private subject paired with the read-only view below; hide() keeps subscribers from pushing
     * their own ids. Because it is a PublishSubject, it delivers an id only to subscribers present
     * when the click happens.
     */
    private PublishSubject<String> libraryItemDetailPageShowsSubject = PublishSubject.create();
    public Observable<String> libraryItemDetailPageShows = libraryItemDetailPageShowsSubject.hide();
    /**
     * Holds its own reference to the same service passed to the superclass constructor; the fetch
     * uses this one.
     */
    private InsightService insightService;

    private MParticleLogger mParticleLogger;
    private final MediaMapper mediaMapper;
    private final UserMapper userMapper;
    private final LibraryItemMapper libraryItemMapper;

    public GenericPageScreenViewModel(String pageName, InsightService insightService, MParticleLogger mParticleLogger, LibraryItemMapper libraryItemMapper, MediaMapper mediaMapper, UserMapper userMapper) {
        super(insightService);
        this.insightService = insightService;
        this.pageName = pageName;

        this.mCommonHandler = new CommonHandler(insightService, ScreenType.Generic);
        this.mParticleLogger = mParticleLogger;

        this.libraryItemMapper = libraryItemMapper;
        this.mediaMapper = mediaMapper;
        this.userMapper = userMapper;
    }

    @Override
    public void onRefresh() {
        fetchGenericPage(getPageName());
    }

    @Override
    public LiveData<CommonUiPageSection> getPageData() {
        if (mLiveData == null) {
            mLiveData = new MutableLiveData<>();
            fetchGenericPage(getPageName());
            mCommonHandler.attachPageData(mLiveData);
        }

        return mLiveData;
    }

    public String getPageName() {
        return pageName;
    }

    @Override
    public OnCommonActionListener getCommonHandler() {
        return mCommonHandler;
    }

    private void fetchGenericPage(String pageName) {
        // TextUtils.isEmpty is true for null and for a zero-length name. Such a page cannot be
        // requested, so an error section is posted at once, before the loading check, even if a
        // load is running.
        if (TextUtils.isEmpty(pageName)) {
            CommonUiPageSection genericPageData = new CommonUiPageSection(new RuntimeException("No page name found"));
            mLiveData.postValue(genericPageData);
            return;
        }

        // don't do anything if already loading
        if (mLiveData.getValue() != null && mLiveData.getValue().isLoading()) {
            return;
        }

        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }

        CommonUiPageSection loadingData = new CommonUiPageSection(true);
        mLiveData.postValue(loadingData);
        Observable<List<UIElement>> pageElementsObservable = PageDataMerger.merge(
                insightService.getGenericPageByNameFromCdn(pageName),
                insightService.getGenericPageByNameFromApi(pageName));
        // Unlike the other screens, posting on success and error is left to
        // PageDataMerger.bindToLiveData; the returned subscription is still handed to the handler
        // for disposal.
        subscription = PageDataMerger.bindToLiveData(mLiveData,pageElementsObservable);
        mCommonHandler.addDisposable(subscription);
    }

    public void libraryItemClicked(LibraryItemSummary item) {
        // A null result from the mapper means nothing can be logged or published, so the click is
        // dropped after an error log.
        ParticleEvent particleEvent = LibraryItemMapper.map(item, mediaMapper, userMapper);
        if (particleEvent == null) {
            Logger2.e("Library item is null");
            return;
        }
        mParticleLogger.logLibraryItemClicked(particleEvent);
        // Only the event's id is emitted, and only after the analytics call.
        libraryItemDetailPageShowsSubject.onNext(particleEvent.id);
    }
}
