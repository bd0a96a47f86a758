package unnamed;

import co.welvotro.android.ui.module.common.viewmodel.BaseViewModelWithCommonHandler;
import co.welvotro.common.model.AppUriPath;

import android.net.Uri;

/**
 * The features page that BaseActivity.onUriClick opens. It has no view model of its
 * own: the generic page its uri names ("features") shows.
 */
public class FeaturesFragment extends LibraryGenericFragment {

    @Override
    protected BaseViewModelWithCommonHandler createViewModel() {
        return genericPage(Uri.parse(AppUriPath.LIBRARY_FEATURES_PAGE.getValue()).getLastPathSegment());
    }
}
