/*
 * Backs the teacher discovery screen: the first request for page data posts a loading section,
 * merges the API and CDN page sources, and posts the resulting UI elements or an error section.
 * Screen input events from the constructor's ScreenInputs are forwarded to a CommonHandler, which
 * also receives the page LiveData and every subscription, so they share its disposal.
 */
package co.welvotro.android.ui.module.discoverteachers.viewmodel;

import androidx.lifecycle.LiveData;

import co.welvotro.android.ui.module.ScreenType;
import co.welvotro.android.ui.module.common.model.CommonUiPageSection;
import co.welvotro.android.ui.module.common.model.UIElement;
import co.welvotro.android.ui.module.common.viewmodel.BaseViewModelWithCommonHandler;
import co.welvotro.timer.data.InsightService;

import java.util.List;

import co.welvotro.android.ui.module.common.OnCommonActionListener;
import co.welvotro.android.ui.module.CommonHandler;
import io.reactivex.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import unnamed.PageDataMerger;
import unnamed.ScreenInputs;
import io.reactivex.schedulers.Schedulers;

public class DiscoverTeachersViewModel extends BaseViewModelWithCommonHandler {

    private CommonHandler mCommonHandler;
    private MutableLiveData<CommonUiPageSection > mLiveData;

    private Disposable subscription;

    public DiscoverTeachersViewModel(InsightService insightService, ScreenInputs screenInputs) {
        super(insightService);

        mCommonHandler = new CommonHandler(insightService, ScreenType.DiscoverTeachers);
        // Each event on the screen input stream is passed to the handler; the handler tracks this
        // subscription, so it ends with the handler's other disposables.
        mCommonHandler.addDisposable(screenInputs.events.subscribe( event -> {
            mCommonHandler.handleEvent(event);
        }));
    }

    /**
     * The ui flag lets a caller restart a load that is still in progress; both callers here pass
     * false. mLiveData must already exist, which getPageData ensures before its first call.
     */
    private void fetchPage(boolean ui){
        // don't do anything if already loading
        if (mLiveData.getValue() != null && mLiveData.getValue().isLoading() && !ui) {
            return;
        }
        // Dropping the previous request keeps an older response from posting over the new one.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }

        CommonUiPageSection loadingData = new CommonUiPageSection(true);
        mLiveData.postValue(loadingData);
        // Both sources emit on the io scheduler, so results are delivered with postValue rather
        // than setValue, which only the main thread may call.
        subscription = PageDataMerger.merge (
                insightService.getDiscoverTeachersPageFromApi(),
                insightService.getDiscoverTeachersPageFromCdn()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        (List<UIElement> uiElements)->{
                            CommonUiPageSection data = new CommonUiPageSection();
                            data.setUIElements(uiElements);
                            mLiveData.postValue(data);
                        },
                        (Throwable error)->{
                            // The error section is built with loading false, so the early-return
                            // check above lets the next refresh start a new load.
                            CommonUiPageSection data = new CommonUiPageSection(false, new RuntimeException(error));
                            mLiveData.postValue(data);
                        }
                );
        mCommonHandler.addDisposable(subscription);
    }

    @Override
    public void onRefresh() {
        fetchPage(false);
    }

    @Override
    public LiveData<CommonUiPageSection> getPageData() {
        if (mLiveData == null) {
            mLiveData = new MutableLiveData<>();
            fetchPage(false);
            mCommonHandler.attachPageData(mLiveData);
        }

        return mLiveData;
    }

    @Override
    public OnCommonActionListener getCommonHandler() {
        return mCommonHandler;
    }
}
