/*
 * Loads the My Library page by merging a CDN source and an API source through PageDataMerger, then
 * binding the merged stream into a LiveData. getPageData lazily creates the LiveData and starts
 * the first fetch, and onRefresh fetches again. Each fetch cancels any pending subscription, posts
 * a loading section, and registers the new subscription with the common handler.
 */
package co.welvotro.android.ui.module.my_library.viewmodel;

import androidx.lifecycle.LiveData;

import co.welvotro.android.ui.module.ScreenType;
import co.welvotro.android.ui.module.common.model.CommonUiPageSection;
import co.welvotro.android.ui.module.common.model.UIElement;
import co.welvotro.android.ui.module.common.viewmodel.BaseViewModelWithCommonHandler;
import co.welvotro.timer.data.InsightService;

import io.reactivex.disposables.Disposable;

import java.util.List;

import co.welvotro.android.ui.module.common.OnCommonActionListener;
import co.welvotro.android.ui.module.CommonHandler;
import unnamed.PageDataMerger;
import io.reactivex.Observable;
import androidx.lifecycle.MutableLiveData;

public class MyLibraryScreenViewModel extends BaseViewModelWithCommonHandler {

    private MutableLiveData<CommonUiPageSection> mLiveData;

    private Disposable subscription;
    private CommonHandler mCommonHandler;
    private InsightService insightService;

    public MyLibraryScreenViewModel(InsightService insightService) {
        super(insightService);
        this.insightService = insightService;
        this.mCommonHandler = new CommonHandler(insightService, ScreenType.MyLibrary);
    }

    /**
     * fetchMyLibraryPage reads mLiveData, so getPageData must have run before this method.
     */
    @Override
    public void onRefresh() {
        fetchMyLibraryPage();
    }

    @Override
    public LiveData<CommonUiPageSection> getPageData() {
        // The first call creates the LiveData, starts the fetch and hands the LiveData to the
        // common handler's track; later calls return it without refetching.
        if (mLiveData == null) {
            mLiveData = new MutableLiveData<>();
            fetchMyLibraryPage();
            mCommonHandler.track(mLiveData);
        }
        return mLiveData;
    }

    @Override
    public OnCommonActionListener getCommonHandler() {
        return mCommonHandler;
    }

    private void fetchMyLibraryPage() {

        // Reads the last value that was set, so a section still reporting isLoading() blocks
        // another fetch.
        if (mLiveData.getValue() != null && mLiveData.getValue().isLoading()) {
            return;
        }

        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }

        // A section built with true is posted before the request starts. The guard above treats a
        // value whose isLoading() is true as a fetch in progress.
        mLiveData.postValue(new CommonUiPageSection(true));

        // Combine the CDN and API sources into one page
        Observable<List<UIElement>> mergedData = PageDataMerger.merge(insightService.getMyLibraryFromCdn(), insightService.getMyLibraryFromApi());
        // bindToLiveData returns the disposable of the merged stream, which is kept so the next
        // fetch can cancel it.
        subscription = PageDataMerger.bindToLiveData(mLiveData, mergedData);

        mCommonHandler.track(subscription);
    }
}
