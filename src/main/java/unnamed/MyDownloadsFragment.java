/*
 * Loads the kept downloads each time the page resumes or the manager reports a deletion, builds a
 * fresh adapter each time, and wires that adapter's play, open and remove streams. Two
 * subscription sets are kept. The inherited one holds loads, delete events and removals.
 * adapterSubscriptions holds the current adapter's click streams; it is cleared when a new adapter
 * replaces the old one and when the view is destroyed.
 */
package unnamed;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.downloads.ui.DownloadsAdapter;
import co.welvotro.android.firebase.models.LibraryItem;
import co.welvotro.android.libraryItem.ItemDeleter;
import co.welvotro.android.libraryItem.ItemMediaDeleter;
import co.welvotro.android.libraryItem.LibraryDownloadManager;
import co.welvotro.android.player.PlayableType;
import co.welvotro.android.player.PlayerActivity;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * My downloads (a home tab; BaseActivity.onUriClick opens it too): the library items the
 * download manager keeps, last played first, through {@link DownloadsAdapter}. A play icon plays the
 * kept media, a cover or row opens the item's page, and a row's controls icon asks to remove the
 * download (the manager's deleters: its media, then its row).
 */
public class MyDownloadsFragment extends BaseFragment {
    private LibraryDownloadManager manager;
    private RecyclerView list;
    /**
     * Holds only the current adapter's click subscriptions, so they can all be dropped together
     * when that adapter is replaced.
     */
    private final CompositeDisposable adapterSubscriptions = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.pages_list, container, false);
        list = page.findViewById(R.id.page_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The manager must be fetched before subscribing to its delete events, because those
        // events call load, which uses it.
        manager = InsightApplication.appComponent().get(LibraryDownloadManager.class);
        compositeSubscription.add(manager.getDownloadedItemDeletes().subscribe(deleted -> load()));
        return page;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onDestroyView() {
        // The adapter streams call requireContext and use the list, so they are dropped along with
        // the view.
        adapterSubscriptions.clear();
        super.onDestroyView();
    }

    /**
     * Reads on the io scheduler, then builds the rows and adapter on the main thread, because the
     * list view must be touched only there.
     */
    private void load() {
        compositeSubscription.add(manager.getDownloadedLibraryItems(LibraryDownloadManager.SortType.RECENTLY_PLAYED)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(kept -> {
                    List<DownloadsAdapter.AdapterItem> rows = new ArrayList<>();
                    for (LibraryItemWithDownloadState item : kept) {
                        DownloadsAdapter.AdapterItem.AdapterLibraryItem row = new DownloadsAdapter.AdapterItem.AdapterLibraryItem();
                        row.libraryItem = item.getLibraryItem();
                        rows.add(row);
                    }
                    // An empty result still gets one row, the empty-content message, so the page
                    // never shows a blank list.
                    if (rows.isEmpty()) {
                        DownloadsAdapter.AdapterItem.AdapterEmptyContent empty = new DownloadsAdapter.AdapterItem.AdapterEmptyContent();
                        empty.description = getString(R.string.downloads_empty);
                        rows.add(empty);
                    }
                    show(new DownloadsAdapter(requireContext(), manager, rows));
                }, error -> Logger2.exception(error, "The downloads could not be read")));
    }

    private void show(DownloadsAdapter adapter) {
        // Clearing first detaches the old adapter's streams, so a replaced adapter's clicks are no
        // longer handled.
        adapterSubscriptions.clear();
        adapterSubscriptions.add(adapter.libraryItemPlaysSubject.subscribe(item -> startActivity(PlayerActivity.Starter.getIntent(
                requireContext(), item.id, PlayableType.LibraryItem, item.coverImageUrl, item.mediaLocalPath))));
        adapterSubscriptions.add(adapter.libraryItemClicksSubject.subscribe(item -> {
            // Opening the item's page needs a host activity that routes uris; under any other
            // activity the click does nothing.
            if (getActivity() instanceof NavigationListener) ((NavigationListener) getActivity()).onUriClick(Uri.parse(item.detailUri));
        }));
        adapterSubscriptions.add(adapter.nineControlClicksSubject.subscribe(this::confirmRemove));
        list.setAdapter(adapter);
    }

    private void confirmRemove(LibraryItem item) {
        // On confirm, the media is deleted first and the item's row only after that completes,
        // through andThen. If the media deletion fails, the row stays and the error is logged.
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.downloads_remove_title)
                .setMessage(getString(R.string.downloads_remove_message, item.title))
                .setPositiveButton(R.string.course_remove, (dialog, which) -> compositeSubscription.add(
                        Completable.create(new ItemMediaDeleter(manager, item)).andThen(Completable.create(new ItemDeleter(manager, item)))
                                .subscribeOn(Schedulers.io())
                                .subscribe(() -> { }, error -> Logger2.exception(error, "The download could not be removed"))))
                .setNegativeButton(R.string.course_add_review_cancel, null)
                .show();
    }
}
