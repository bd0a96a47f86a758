/*
 * Loads the For You screen's page: the first getPageData call creates the LiveData, posts a
 * loading section and merges the CDN and API sources into a list of UI elements, then posts either
 * the list or an error section. Clicks and other common actions go to a CommonHandler built for
 * ScreenType.ForYou, which also holds the LiveData and the fetch subscription.
 */
package co.welvotro.android.ui.module.for_you.viewmodel;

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
import io.reactivex.schedulers.Schedulers;

public class ForYouScreenViewModel extends BaseViewModelWithCommonHandler {
    private static final String TAG = ForYouScreenViewModel.class.getSimpleName();

    private MutableLiveData<CommonUiPageSection> mLiveData;
    private CommonHandler mCommonHandler;

    private Disposable subscription;

    public ForYouScreenViewModel(InsightService insightService) {
        super(insightService);
        mCommonHandler = new CommonHandler(insightService, ScreenType.ForYou);
    }

    @Override
    public LiveData<CommonUiPageSection> getPageData() {
        if (mLiveData == null) {
            mLiveData = new MutableLiveData<>();
            fetchForYouPage();
            mCommonHandler.attachPageData(mLiveData);
        }

        return mLiveData;
    }

    @Override
    public OnCommonActionListener getCommonHandler() {
        return mCommonHandler;
    }

    private void fetchForYouPage() {
        // don't do anything if already loading
        if (mLiveData.getValue() != null && mLiveData.getValue().isLoading()) {
            return;
        }

        // Disposing a still-running request before starting another stops it from posting stale
        // elements after the new loading section.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }

        CommonUiPageSection loadingData = new CommonUiPageSection(true);
        mLiveData.postValue(loadingData);
        // Source order is CDN first, then API, the reverse of the teacher screen; PageDataMerger
        // decides how the two are combined.
        subscription = PageDataMerger.merge (
                insightService.getForYouPageFromCdn(),
                insightService.getForYouPageFromApi()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        (List<UIElement> uiElementList)->{
                            // The no-argument section is the non-loading success form; postValue
                            // is used because this runs on an io thread.
                            CommonUiPageSection pageData = new CommonUiPageSection();
                            pageData.setUIElements(uiElementList);
                            mLiveData.postValue(pageData);
                        },
                        (Throwable error)->{
                            CommonUiPageSection data = new CommonUiPageSection(false, new RuntimeException(error));
                            mLiveData.postValue(data);
                        }
                );
        mCommonHandler.addDisposable(subscription);
    }

    @Override
    public void onRefresh() {
        fetchForYouPage();
    }
}
