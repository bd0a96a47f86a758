/*
 * Backs the 365 playlist screen with a LiveData of CommonUiPageSection that a view observes.
 * getPageData creates the LiveData lazily, starts the first fetch and binds the LiveData to the
 * CommonHandler, which also serves as the screen's action listener; onRefresh repeats the fetch.
 * Each fetch posts a loading section, then merges the API and CDN page sources through
 * PageDataMerger and feeds the result into the same LiveData. getPageData must run before
 * onRefresh, because the fetch reads mLiveData without a null check.
 */
package co.welvotro.android.ui.module.playlist365.viewmodel;

import androidx.lifecycle.LiveData;

import co.welvotro.android.ui.module.ScreenType;
import co.welvotro.android.ui.module.common.model.CommonUiPageSection;
import co.welvotro.android.ui.module.common.model.UIElement;
import co.welvotro.android.ui.module.common.viewmodel.BaseViewModelWithCommonHandler;
import co.welvotro.timer.data.InsightService;

import java.util.List;

import co.welvotro.android.ui.module.CommonHandler;
import unnamed.PageDataMerger;
import co.welvotro.android.ui.module.common.OnCommonActionListener;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;

public class Playlist365ScreenViewModel extends BaseViewModelWithCommonHandler {

    private Disposable subscription;
    private MutableLiveData<CommonUiPageSection> mLiveData;
    /**
     * Built for ScreenType.Playlist365; it is bound to the page LiveData and holds each fetch
     * subscription through addDisposable.
     */
    private CommonHandler mCommonHandler;

    public Playlist365ScreenViewModel(InsightService service) {
        super(service);
        mCommonHandler = new CommonHandler(service, ScreenType.Playlist365);
    }

    @Override
    public void onRefresh() {
        fetchPlaylist365Page();
    }

    @Override
    public LiveData<CommonUiPageSection> getPageData() {
        // The null check means creation, the first fetch and binding happen once; later calls
        // return the same LiveData.
        if (mLiveData == null) {
            mLiveData = new MutableLiveData<>();
            fetchPlaylist365Page();
            mCommonHandler.bindPageData(mLiveData);
        }
        return mLiveData;
    }

    @Override
    public OnCommonActionListener getCommonHandler() {
        return mCommonHandler;
    }


    private void fetchPlaylist365Page() {
        // A section still in its loading state means a fetch is running, so a refresh in that
        // window is ignored instead of starting a second one.
        if (mLiveData.getValue() != null && mLiveData.getValue().isLoading()) {
            return;
        }
        // Disposing the earlier subscription stops an older fetch from writing into the LiveData
        // once the new one starts.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
        // The loading section set here is what the guard above sees on the next call.
        CommonUiPageSection localPlaylist365Page = new CommonUiPageSection(true);
        mLiveData.setValue(localPlaylist365Page);

        Observable<List<UIElement>> playlist365PageFromRemote = PageDataMerger.combine(insightService.get365PageFromApi(), insightService.get365PageFromCdn());
        subscription = PageDataMerger
                .subscribeToLiveData(mLiveData, playlist365PageFromRemote);
        mCommonHandler.addDisposable(subscription);
    }
}
