/*
 * Reads the item id from the arguments. The page is built from one server read of the item, and
 * the reviews list from two reads zipped together: every page of recent reviews, and the user's
 * own review. The average rating and the count are computed here from every review read, while
 * only the first twenty go to the adapter. Returning from the review screen reloads the reviews.
 * Every subscription is kept in compositeSubscription and reports on the main thread.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.comments.CommentEntry;
import co.welvotro.android.firebase.models.LibraryItem;
import co.welvotro.android.libraryItem.comments.model.LibraryItemCommentsStats;
import co.welvotro.android.libraryItem.comments.view.LibraryItemCommentsAdapter;
import co.welvotro.android.libraryItem.details.model.LibraryItemDetailsHeader;
import co.welvotro.android.libraryItem.details.view.LibraryItemDetailsHeaderView;
import co.welvotro.android.libraryItem.review.view.LibraryItemReviewDetailsActivity;
import co.welvotro.android.player.PlayableType;
import co.welvotro.android.player.PlayerActivity;
import co.welvotro.android.share.ShareTarget;
import co.welvotro.common.model.AppUriPath;
import co.welvotro.common.model.comment.ShareItemType;
import co.welvotro.timer.data.InsightService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.adapter.rxjava2.Result;

/**
 * The page of a library item, which BaseActivity.onUriClick opens, a search shows in its place and the
 * Flutter pages ask for: the item read from the server (title, publisher, length) with its
 * {@link LibraryItemDetailsHeaderView} (the share card); play opens the player; its reviews, newest first, with the user's own, in a {@link LibraryItemCommentsAdapter},
 * where a tap on the user's review opens it to change.
 */
public class LibraryItemFragment extends BaseFragment {
    /**
     * A static instance, so callers write LibraryItemFragment.Companion.createArguments.
     */
    public static final Companion Companion = new Companion();
    /**
     * The request code for the review screen, matched in onActivityResult.
     */
    private static final int REVIEW = 25;
    /**
     * Used both as the server's page size and as how many reviews the adapter shows.
     */
    private static final int REVIEWS_SHOWN = 20;

    public static final class Companion {
        /**
         * Holds only the item id; create adds the modal flag on top.
         */
        public Bundle createArguments(String itemId) {
            Bundle args = new Bundle();
            args.putString("library_item_id", itemId);
            return args;
        }
    }
    /** The page of a library item (search opens it in its own place). */
    public static LibraryItemFragment create(String itemId, boolean modal) {
        LibraryItemFragment fragment = new LibraryItemFragment();
        Bundle args = Companion.createArguments(itemId);
        args.putBoolean("modal", modal);
        fragment.setArguments(args);
        return fragment;
    }

    private LibraryItemCommentsAdapter reviews;

    private String itemId() {
        // Null when the fragment has no arguments, and that null is then passed on to the server
        // calls.
        return getArguments() == null ? null : getArguments().getString("library_item_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.pages_library_item, container, false);
        LinearLayout header = page.findViewById(R.id.library_item_header);
        View play = page.findViewById(R.id.library_item_play);
        RecyclerView list = page.findViewById(R.id.library_item_reviews);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        reviews = new LibraryItemCommentsAdapter(requireContext());
        list.setAdapter(reviews);
        // A tap on the user's review opens the review screen with its rating and text, waiting for
        // a result under REVIEW.
        compositeSubscription.add(reviews.getUserReviewClicks().subscribe(review -> startActivityForResult(
                LibraryItemReviewDetailsActivity.ReviewIntentBuilder.getIntent(requireContext(), itemId(), review.getRating(), review.getUserComment()), REVIEW)));
        // The item is read on io and bound on main. play gets its click listener only once the
        // item has arrived, so play always has an item.
        compositeSubscription.add(getAppRepository().getLibraryItem(itemId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    ((TextView) page.findViewById(R.id.library_item_title)).setText(item.title);
                    ((TextView) page.findViewById(R.id.library_item_publisher)).setText(item.publisher.getName());
                    ((TextView) page.findViewById(R.id.library_item_length)).setText(PictureUrlHelper.formatRuntime(item));
                    // A new header view is added to the header layout on each successful read.
                    LibraryItemDetailsHeaderView details = new LibraryItemDetailsHeaderView(requireContext());
                    details.bind(new LibraryItemDetailsHeader(null, new ShareTarget(ShareItemType.LIBRARY_ITEM, item.id, item.title,
                            AppUriPath.LIBRARY_ITEM_PAGE.getValue() + item.id)));
                    header.addView(details);
                    play.setOnClickListener(v -> play(item));
                    play.setEnabled(true);
                }, error -> Logger2.exception(error, "Library item " + itemId() + " could not be read")));
        // Reviews load alongside the item, whether or not the item read succeeds.
        loadReviews();
        return page;
    }

    private void play(LibraryItem item) {
        startActivity(PlayerActivity.Starter.getIntent(requireContext(), item.id, PlayableType.LibraryItem, item.coverImageUrl));
    }

    /** The item's reviews, newest first, and the user's own (none when the server has none). */
    private void loadReviews() {
        InsightService service = getAppRepository();
        // An error or an unsuccessful reply becomes an empty list, so the zip still fires, meaning
        // there is no review of the user's own.
        Observable<List<CommentEntry>> mine = service.getLibraryMyComments(itemId()).map((Result<CommentEntry> result) ->
                result.isError() || !result.response().isSuccessful() ? Collections.<CommentEntry>emptyList()
                        : Collections.singletonList(result.response().body()));
        // Zip emits once both sides have a value. The pair travels as a two-element list: index 0
        // holds all recent reviews, index 1 the user's own (zero or one).
        compositeSubscription.add(Observable.zip(reviewsFrom(service, 0), mine,
                (List<CommentEntry> recent, List<CommentEntry> own) -> java.util.Arrays.asList(recent, own))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(read -> {
                    List<CommentEntry> entries = read.get(0);
                    // Averages over rated entries only: ratings 4 and 5 plus one unrated entry
                    // give 9/2 = 4.5, with a count of 3.
                    double sum = 0;
                    int rated = 0;
                    for (CommentEntry entry : entries) {
                        if (entry.getRating() == null) continue;
                        sum += entry.getRating();
                        rated++;
                    }
                    // With no rated entries, the average is null instead of a division by zero.
                    reviews.setLibraryItemCommentsStats(new LibraryItemCommentsStats(rated == 0 ? null : (float) (sum / rated), entries.size()));
                    reviews.setLoggedInUserComment(read.get(1).isEmpty() ? null : read.get(1).get(0));
                    // The first twenty are shown, and load-more is set when more than twenty were
                    // read.
                    reviews.setCommentEntries(entries.subList(0, Math.min(entries.size(), REVIEWS_SHOWN)));
                    reviews.setLoadMore(entries.size() > REVIEWS_SHOWN);
                    reviews.updateAdapterItem();
                }, error -> Logger2.exception(error, "Reviews of " + itemId() + " could not be read")));
    }

    /** The item's reviews from offset on, newest first, read a page at a time until a page is short (none past a page that fails). */
    private Observable<List<CommentEntry>> reviewsFrom(InsightService service, int offset) {
        // Recursive: a full page of twenty triggers the read at offset plus twenty, and its result
        // is appended. Pages of 20, 20 and 7 give 47 reviews from three calls; a short or failed
        // page ends the chain.
        return service.getLibraryRecentComments(itemId(), offset, REVIEWS_SHOWN).concatMap((Result<List<CommentEntry>> page) -> {
            // A failure reads as an empty page, which ends the chain and keeps the pages read
            // before it.
            List<CommentEntry> read = page.isError() || !page.response().isSuccessful() ? Collections.<CommentEntry>emptyList() : page.response().body();
            if (read.size() < REVIEWS_SHOWN) return Observable.just(read);
            return reviewsFrom(service, offset + REVIEWS_SHOWN).map(rest -> {
                List<CommentEntry> all = new ArrayList<>(read);
                all.addAll(rest);
                return all;
            });
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the review screen, cancelled or not, reloads the reviews.
        if (requestCode == REVIEW) loadReviews();
    }
}
