package unnamed;

import android.os.Bundle;

import co.welvotro.android.ui.module.common.viewmodel.BaseViewModelWithCommonHandler;

/**
 * An interest group's page, which BaseActivity.onUriClick opens. It has no view model of its own:
 * the generic page of its id shows.
 */
public class InterestGroupsFragment extends LibraryGenericFragment {
    public static Bundle createArguments(String interestId) {
        Bundle args = new Bundle();
        args.putString("interest_id", interestId);
        return args;
    }

    @Override
    protected BaseViewModelWithCommonHandler createViewModel() {
        return genericPage(getArguments() == null ? null : getArguments().getString("interest_id"));
    }
}
