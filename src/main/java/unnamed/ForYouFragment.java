package unnamed;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.ui.module.common.viewmodel.BaseViewModelWithCommonHandler;
import co.welvotro.android.ui.module.for_you.viewmodel.ForYouScreenViewModel;
import co.welvotro.timer.data.InsightService;

/** The For you page (a home tab; BaseActivity.onUriClick opens it too): its view model's page. */
public class ForYouFragment extends PageFragment {

    @Override
    protected BaseViewModelWithCommonHandler createViewModel() {
        return new ForYouScreenViewModel(InsightApplication.appComponent().get(InsightService.class));
    }
}
