/*
 * Gives the page its view model: createViewModel builds a new Playlist365ScreenViewModel on each
 * call, handing it the InsightService that the application's component returns.
 */
package unnamed;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.ui.module.common.viewmodel.BaseViewModelWithCommonHandler;
import co.welvotro.android.ui.module.playlist365.viewmodel.Playlist365ScreenViewModel;
import co.welvotro.timer.data.InsightService;

/** The 365 playlist page that BaseActivity.onUriClick opens: its view model's page. */
public class Playlist365Fragment extends PageFragment {

    @Override
    protected BaseViewModelWithCommonHandler createViewModel() {
        return new Playlist365ScreenViewModel(InsightApplication.appComponent().get(InsightService.class));
    }
}
