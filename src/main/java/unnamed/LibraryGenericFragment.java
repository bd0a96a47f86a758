package unnamed;

import android.net.Uri;
import co.welvotro.android.InsightApplication;
import co.welvotro.android.common.model.MediaMapper;
import co.welvotro.android.libraryItem.LibraryItemMapper;
import co.welvotro.android.ui.module.common.viewmodel.BaseViewModelWithCommonHandler;
import co.welvotro.android.ui.module.genericpage.viewmodel.GenericPageScreenViewModel;
import co.welvotro.android.users.UserMapper;
import co.welvotro.common.model.library.LibraryItemSummary;
import co.welvotro.timer.data.InsightService;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** A generic page that BaseActivity.onUriClick opens (and the newer home's courses tab): the page named by its uri's last part. */
public class LibraryGenericFragment extends PageFragment {

    @Override
    protected BaseViewModelWithCommonHandler createViewModel() {
        String href = getContentHref();
        return genericPage(href == null ? null : Uri.parse(href).getLastPathSegment());
    }

    /** The generic page of that name; its tapped items open their pages. */
    GenericPageScreenViewModel genericPage(String pageName) {
        GenericPageScreenViewModel page = new GenericPageScreenViewModel(pageName, InsightApplication.appComponent().get(InsightService.class), getMParticleLogger(),
                new LibraryItemMapper(), new MediaMapper(), new UserMapper());
        compositeSubscription.add(page.libraryItemDetailPageShows.observeOn(AndroidSchedulers.mainThread()).subscribe(this::openLibraryItem));
        return page;
    }

    @Override
    protected void onLibraryItemClicked(LibraryItemSummary item) {
        ((GenericPageScreenViewModel) viewModel).libraryItemClicked(item);
    }
}
