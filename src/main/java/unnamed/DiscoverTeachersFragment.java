/*
 * Gives PageFragment the discover-teachers page's view model, built from the InsightService taken
 * from the app component and a fresh ScreenInputs.
 */
package unnamed;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.ui.module.common.viewmodel.BaseViewModelWithCommonHandler;
import co.welvotro.android.ui.module.discoverteachers.viewmodel.DiscoverTeachersViewModel;
import co.welvotro.timer.data.InsightService;

/** The discover-teachers page that BaseActivity.onUriClick opens: its view model's page. */
public class DiscoverTeachersFragment extends PageFragment {

    @Override
    protected BaseViewModelWithCommonHandler createViewModel() {
        // Each call builds a new view model with a new ScreenInputs, so no input state carries
        // over between calls.
        return new DiscoverTeachersViewModel(InsightApplication.appComponent().get(InsightService.class), new ScreenInputs());
    }
}
