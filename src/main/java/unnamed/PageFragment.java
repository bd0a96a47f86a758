package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.courses.model.CourseMeta;
import co.welvotro.android.courses.view.details.CourseDetailsActivity;
import co.welvotro.android.ui.module.CommonHandler;
import co.welvotro.android.ui.module.common.viewmodel.BaseViewModelWithCommonHandler;
import co.welvotro.common.model.AppUriPath;
import co.welvotro.common.model.library.LibraryItemSummary;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A page screen that BaseActivity.onUriClick opens, and the newer home's tabs: its view
 * model's page, shown by {@link PageElementsAdapter}. Taps go to the view model's handlers, and what
 * they open (a page's uri, a course) opens from here.
 */
public abstract class PageFragment extends BaseFragment {
    protected BaseViewModelWithCommonHandler viewModel;

    /** The view model of the page this screen shows. */
    protected abstract BaseViewModelWithCommonHandler createViewModel();

    /** A tapped library item goes to the view model's handler. */
    protected void onLibraryItemClicked(LibraryItemSummary item) {
        viewModel.onClickLibraryItem(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.pages_list, container, false);
        RecyclerView list = page.findViewById(R.id.page_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        viewModel = createViewModel();
        PageElementsAdapter adapter = new PageElementsAdapter(requireContext(), viewModel, this::onLibraryItemClicked);
        list.setAdapter(adapter);
        viewModel.getPageData().observe(getViewLifecycleOwner(), adapter::show);
        compositeSubscription.add(((CommonHandler) viewModel.getCommonHandler()).clicks
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::open));
        return page;
    }

    @Override
    public void onDestroyView() {
        viewModel.onCleared();
        super.onDestroyView();
    }

    /** Opens what a tap asked for: a page (its uri), a course (its details). */
    protected void open(Object clicked) {
        if (clicked instanceof String && getActivity() instanceof NavigationListener) {
            ((NavigationListener) getActivity()).onUriClick(Uri.parse((String) clicked));
        } else if (clicked instanceof CourseMeta) {
            startActivity(CourseDetailsActivity.Companion.getIntent(requireContext(), ((CourseMeta) clicked).getId(), false, ""));
        }
    }

    /** Opens a library item's page. */
    protected void openLibraryItem(String id) {
        open(AppUriPath.LIBRARY_ITEM_PAGE.getValue() + id);
    }
}
