package unnamed;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.ui.module.common.viewmodel.BaseViewModelWithCommonHandler;
import co.welvotro.android.ui.module.my_library.viewmodel.MyLibraryScreenViewModel;
import co.welvotro.timer.data.InsightService;

/** My library (a home tab; BaseActivity.onUriClick opens it too): its view model's page. */
public class LibraryMyLibraryFragment extends PageFragment {

    @Override
    protected BaseViewModelWithCommonHandler createViewModel() {
        return new MyLibraryScreenViewModel(InsightApplication.appComponent().get(InsightService.class));
    }
}
