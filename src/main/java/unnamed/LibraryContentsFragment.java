/*
 * Builds this page's view model from the fragment's content href. The uri's last path segment
 * names the content, and the content type is always the meditations. Two of the view model's event
 * streams are observed on the main thread and kept in compositeSubscription: one opens a tapped
 * item's page, the other starts sign-in. Item taps reported by the base page are passed on to the
 * view model.
 */
package unnamed;

import android.net.Uri;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.auth.ui.AuthenticationActivity;
import co.welvotro.android.common.model.MediaMapper;
import co.welvotro.android.libraryItem.LibraryItemMapper;
import co.welvotro.android.ui.module.common.viewmodel.BaseViewModelWithCommonHandler;
import co.welvotro.android.ui.module.discovercontent.viewmodel.DiscoverContentScreenViewModel;
import co.welvotro.android.users.UserMapper;
import co.welvotro.common.model.library.LibraryItemSummary;
import co.welvotro.timer.data.InsightService;
import co.welvotro.timer.utils.LibraryContent;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A content page that BaseActivity.onUriClick opens: {@link DiscoverContentScreenViewModel}'s
 * page of the content its uri names (the meditations without one); a tapped item opens its page.
 */
public class LibraryContentsFragment extends PageFragment {

    @Override
    protected BaseViewModelWithCommonHandler createViewModel() {
        String href = getContentHref();
        // With no href, the view model gets a null content name. An href ending in /content/sleep
        // gives "sleep".
        DiscoverContentScreenViewModel page = new DiscoverContentScreenViewModel(href == null ? null : Uri.parse(href).getLastPathSegment(),
                LibraryContent.Meditations, InsightApplication.appComponent().get(InsightService.class), getSessionManager(),
                getMParticleLogger(), new LibraryItemMapper(), new UserMapper(), new MediaMapper());
        // observeOn moves the callbacks to the main thread, so they can start UI; only the item's
        // id is passed to openLibraryItem.
        compositeSubscription.add(page.getLibraryItemDetailPageShows().observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> openLibraryItem(item.id)));
        // Each emission starts the authentication screen, and the emitted value is ignored.
        compositeSubscription.add(page.getAuthenticationActivityShows().observeOn(AndroidSchedulers.mainThread())
                .subscribe(shown -> AuthenticationActivity.Companion.start(requireContext())));
        return page;
    }

    /**
     * The cast holds as long as viewModel is the object that createViewModel returned.
     */
    @Override
    protected void onLibraryItemClicked(LibraryItemSummary item) {
        ((DiscoverContentScreenViewModel) viewModel).libraryItemClicked(item);
    }
}
