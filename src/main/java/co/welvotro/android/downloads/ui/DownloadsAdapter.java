/*
 * Drives the downloads screen's RecyclerView from a list of AdapterItem rows of four kinds: a
 * segmented control, downloaded library items, course cards and an empty-content message. Each
 * row's integer type is the ordinal of a ViewType constant. getItemViewType hands that ordinal to
 * RecyclerView, and onCreateViewHolder maps it back to build the matching custom view inside a
 * typed holder. onBindViewHolder then picks its branch by the row's AdapterItem subclass and fills
 * that view. User actions raised by each created view are forwarded into adapter-wide
 * PublishSubjects, so callers subscribe once to the adapter rather than to every row.
 */
package co.welvotro.android.downloads.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.downloads.DownloadsSegmentedControls;
import co.welvotro.android.libraryItem.LibraryDownloadManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import unnamed.CourseMetaWithDayIndexAndDownloadStatus;
import unnamed.CourseSummaryWithSharedElement;
import unnamed.DimensionUtils;
import unnamed.DownloadedCourseCardView;
import unnamed.DownloadedLibraryItemView;
import unnamed.DownloadedLibraryItemView.LibraryItemAttachListener;
import unnamed.DownloadedLibraryItemView.LibraryItemClickListener;
import unnamed.DownloadedLibraryItemView.LibraryItemErrorHandler;
import unnamed.DownloadedLibraryItemView.LibraryItemPlayListener;
import unnamed.DownloadedLibraryItemView.LibraryItemSyncListener;
import unnamed.DownloadedLibraryItemView.NineControlClickListener;
import unnamed.DownloadsEmptyContentView;
import unnamed.DownloadsSegmentedControlsView;
import unnamed.DownloadsSegmentedControlsView.SegmentControlCoursesListener;
import unnamed.DownloadsSegmentedControlsView.SegmentControlLibraryItemsListener;
import unnamed.KeyedTransformation;
import co.welvotro.android.firebase.models.LibraryItem;
import unnamed.R;
import unnamed.TimeFormatter;

public final class DownloadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Selections from the segmented-control row are re-emitted here; as with every PublishSubject,
     * only observers already subscribed receive a value, so a selection made before a caller
     * subscribes is lost.
     */
    PublishSubject<DownloadsSegmentedControls> segmentedControlsSelectsSubject;
    /**
     * Plays, clicks and nine-control clicks from any library-item row arrive on these three public
     * subjects, each carrying the LibraryItem that the row's view emitted.
     */
    public PublishSubject<LibraryItem> libraryItemPlaysSubject;
    public PublishSubject<LibraryItem> libraryItemClicksSubject;
    public PublishSubject<LibraryItem> nineControlClicksSubject;
    /**
     * Course-card clicks from every course-card row, carrying the CourseSummaryWithSharedElement
     * the card emitted.
     */
    PublishSubject<CourseSummaryWithSharedElement> downloadCourseCardClicksSubject;
    /**
     * Read by position in getItemViewType, getItemCount and onBindViewHolder; the constructor
     * stores the caller's list itself, so later changes to it show up here.
     */
    private List<AdapterItem> adapterItems;
    /**
     * Used to construct every row view in onCreateViewHolder.
     */
    private Context context;
    /**
     * Handed only to library-item views when they are created.
     */
    private LibraryDownloadManager libraryDownloadManager;

    /** The rows to show, on the screen's context and download manager (nothing set these). */
    public DownloadsAdapter(Context context, LibraryDownloadManager libraryDownloadManager, List<AdapterItem> adapterItems) {
        this.context = context;
        this.libraryDownloadManager = libraryDownloadManager;
        this.adapterItems = adapterItems;
        // All five subjects are created here, before any holder exists, so the forwarding
        // subscriptions made in onCreateViewHolder always find them non-null.
        segmentedControlsSelectsSubject = PublishSubject.create();
        libraryItemPlaysSubject = PublishSubject.create();
        libraryItemClicksSubject = PublishSubject.create();
        nineControlClicksSubject = PublishSubject.create();
        downloadCourseCardClicksSubject = PublishSubject.create();
    }

    @Override
    public final int getItemViewType(int position) {
        // Returns the stored ordinal of the row's ViewType. For example, an AdapterCourseCard row
        // yields 2 because CourseCard is the third constant.
        return adapterItems.get(position).type;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps RecyclerView's int back to the enum; a value outside 0..3 throws
        // ArrayIndexOutOfBoundsException before the switch is reached.
        ViewType type = ViewType.values()[viewType];
        switch (type) {
            case SegmentControl: {
                DownloadsSegmentedControlsView segmentedControlsView = new DownloadsSegmentedControlsView(context);
                // The view's stream is consumed as Object, so each forwarder casts the value back
                // to its expected type; a value of another type would fail with ClassCastException
                // inside the subscription.
                segmentedControlsView.getSegmentedControlsSelects().subscribe(new Consumer<Object>() {
                    @Override
                    public final void accept(Object o) {
                        DownloadsSegmentedControls controls = (DownloadsSegmentedControls) o;
                        DownloadsAdapter.this.segmentedControlsSelectsSubject.onNext(controls);
                    }
                });
                return new ViewHolder.SegmentControlViewHolder(segmentedControlsView);
            }
            case LibraryItem: {
                // Only library-item rows receive the download manager.
                DownloadedLibraryItemView libraryItemView = new DownloadedLibraryItemView(context, libraryDownloadManager);
                // Three streams from the same view feed three separate subjects, so callers can
                // tell a play, a plain click and a nine-control click apart.
                libraryItemView.getLibraryItemPlays().subscribe(new Consumer<Object>() {
                    @Override
                    public final void accept(Object o) {
                        LibraryItem libraryItem = (LibraryItem) o;
                        DownloadsAdapter.this.libraryItemPlaysSubject.onNext(libraryItem);
                    }
                });
                libraryItemView.getLibraryItemClicks().subscribe(new Consumer<Object>() {
                    @Override
                    public final void accept(Object o) {
                        LibraryItem libraryItem = (LibraryItem) o;
                        DownloadsAdapter.this.libraryItemClicksSubject.onNext(libraryItem);
                    }
                });
                libraryItemView.getNineControlClicks().subscribe(new Consumer<Object>() {
                    @Override
                    public final void accept(Object o) {
                        LibraryItem libraryItem = (LibraryItem) o;
                        DownloadsAdapter.this.nineControlClicksSubject.onNext(libraryItem);
                    }
                });
                return new ViewHolder.LibraryItemViewHolder(libraryItemView);
            }
            case CourseCard: {
                DownloadedCourseCardView courseCardView = new DownloadedCourseCardView(context);
                // Each course card forwards its clicks into the single adapter-wide course-card
                // subject.
                courseCardView.getDownloadCourseCardClicks().subscribe(new Consumer<Object>() {
                    @Override
                    public final void accept(Object o) {
                        CourseSummaryWithSharedElement courseSummary = (CourseSummaryWithSharedElement) o;
                        DownloadsAdapter.this.downloadCourseCardClicksSubject.onNext(courseSummary);
                    }
                });
                return new ViewHolder.CourseCardViewHolder(courseCardView);
            }
            // The empty-content row raises no events, so nothing is subscribed for it.
            case EmptyContent:
                return new ViewHolder.EmptyContentViewHolder(new DownloadsEmptyContentView(context));
            default:
                // Reached only if a ViewType constant exists without a case here.
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public final int getItemCount() {
        // One row per list entry. An empty list shows nothing at all, not even the segmented
        // control, unless the list holds that row.
        return adapterItems.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by the item's subclass, while the holder was built from the item's
        // type ordinal. The holder casts below rely on each subclass's type matching its holder,
        // and an AdapterItem of any other subclass is left unbound.
        AdapterItem item = adapterItems.get(position);
        if (item instanceof AdapterItem.AdapterSegmentControl) {
            DownloadsSegmentedControlsView view = ((ViewHolder.SegmentControlViewHolder) holder).view;
            DownloadsSegmentedControls selectedSegmentedControls =
                    ((AdapterItem.AdapterSegmentControl) item).segmentedControls;

            AppCompatRadioButton downloadsSegmentedControlLibraryItems =
                    (AppCompatRadioButton) view.findCachedViewById(R.id.downloadsSegmentedControlLibraryItems);
            // Each button is marked selected only when the row's value equals its segment. For
            // example, with Courses the library-items button is cleared and the courses button is
            // set; a null value clears both.
            downloadsSegmentedControlLibraryItems.setSelected(
                    selectedSegmentedControls == DownloadsSegmentedControls.LibraryItem);
            AppCompatRadioButton downloadsSegmentedControlCourses =
                    (AppCompatRadioButton) view.findCachedViewById(R.id.downloadsSegmentedControlCourses);
            downloadsSegmentedControlCourses.setSelected(
                    selectedSegmentedControls == DownloadsSegmentedControls.Courses);

            AppCompatRadioButton downloadsSegmentedControlLibraryItems2 =
                    (AppCompatRadioButton) view.findCachedViewById(R.id.downloadsSegmentedControlLibraryItems);
            // Clicks on each segment button go to a listener object built around the segmented
            // view.
            RxView.clicks(downloadsSegmentedControlLibraryItems2).subscribe(new SegmentControlLibraryItemsListener(view));

            AppCompatRadioButton downloadsSegmentedControlCourses2 =
                    (AppCompatRadioButton) view.findCachedViewById(R.id.downloadsSegmentedControlCourses);
            RxView.clicks(downloadsSegmentedControlCourses2).subscribe(new SegmentControlCoursesListener(view));
        } else if (item instanceof AdapterItem.AdapterLibraryItem) {
            DownloadedLibraryItemView view = ((ViewHolder.LibraryItemViewHolder) holder).view;
            LibraryItem libraryItem = ((AdapterItem.AdapterLibraryItem) item).libraryItem;
            // Holders are recycled across positions, so the download-status subscription left from
            // the previous item is disposed first; otherwise its updates would keep reaching a
            // view that now shows a different item. On a freshly created view the field is null
            // and nothing is disposed.
            Disposable disposable = view.disposable;
            if (disposable != null) {
                disposable.dispose();
            }

            // The cover image falls back to the regular image url
            String coverImageUrl = libraryItem.coverImageUrl;
            if (coverImageUrl == null) {
                coverImageUrl = libraryItem.imageUrl;
            }
            // When both URLs are null, no image request is made and the cover view is left as it
            // is.
            if (coverImageUrl != null) {
                // The cover URL is passed to the transformation along with the transformations it
                // combines.
                // Glide refuses a corner radius of 0: the written 0 dp is drawn as 1 px.
                KeyedTransformation transformation = new KeyedTransformation(
                        new Transformation[]{new CenterCrop(), new RoundedCorners(Math.max(1, DimensionUtils.toPixels(0)))}, coverImageUrl);
                // The request is tied to the view's context and shows the grey placeholder while
                // loading, then applies the keyed center-crop and rounding transformation before
                // drawing into the cover view.
                Glide.with(view.getContext()).load(coverImageUrl).placeholder(R.drawable.it_ui_placeholder_rectangle_grey)
                        .transform(transformation)
                        .into((AppCompatImageView) view.findCachedViewById(R.id.downloadedLibraryItemViewCoverImageView));
            }

            AppCompatTextView downloadedLibraryItemViewTitleTextView = (AppCompatTextView) view
                    .findCachedViewById(R.id.downloadedLibraryItemViewTitleTextView);
            downloadedLibraryItemViewTitleTextView.setText(libraryItem.title);
            AppCompatTextView downloadedLibraryItemViewPublisherNameTextView = (AppCompatTextView) view
                    .findCachedViewById(R.id.downloadedLibraryItemViewPublisherNameTextView);
            // publisher and duration are dereferenced without checks, so any LibraryItem bound
            // here needs both to be non-null.
            downloadedLibraryItemViewPublisherNameTextView.setText(libraryItem.publisher.getName());

            AppCompatTextView downloadedLibraryItemViewDurationTextView = (AppCompatTextView) view
                    .findCachedViewById(R.id.downloadedLibraryItemViewDurationTextView);
            // The length is cast to int and boxed before it is passed to the duration formatter.
            downloadedLibraryItemViewDurationTextView.setText(TimeFormatter.libraryItemDurationFormat(
                    Integer.valueOf((int) libraryItem.duration.getLength())));

            AppCompatImageView downloadedLibraryItemViewCoverImageView = (AppCompatImageView) view
                    .findCachedViewById(R.id.downloadedLibraryItemViewCoverImageView);
            // Cover taps, play-icon taps and nine-control taps each get their own listener, built
            // from the view and the item now being bound.
            RxView.clicks(downloadedLibraryItemViewCoverImageView).subscribe(new LibraryItemClickListener(view, libraryItem));

            AppCompatImageView downloadedLibraryItemViewPlayIcon = (AppCompatImageView) view
                    .findCachedViewById(R.id.downloadedLibraryItemViewPlayIcon);
            RxView.clicks(downloadedLibraryItemViewPlayIcon).subscribe(new LibraryItemPlayListener(view, libraryItem));

            AppCompatImageView downloadedLibraryItemViewNineControls = (AppCompatImageView) view
                    .findCachedViewById(R.id.downloadedLibraryItemViewNineControls);
            RxView.clicks(downloadedLibraryItemViewNineControls).subscribe(new NineControlClickListener(view, libraryItem));

            // Clicks on the whole row go to a separate attach listener that also receives the
            // bound item.
            RxView.clicks(view).subscribe(new LibraryItemAttachListener(view, libraryItem));
            // The new status subscription is stored on the view so the next bind of this holder
            // can dispose it. Errors go to the shared LibraryItemErrorHandler.instance, because
            // RxJava 2 raises OnErrorNotImplementedException for a subscription that has no error
            // consumer.
            view.disposable = view.downloadManager.getDownloadStatusObserver(libraryItem.id).subscribe(
                    new LibraryItemSyncListener(view), LibraryItemErrorHandler.instance);
            // The updated-at date is formatted with the view's context and stored on the view
            // rather than being set on a text view here.
            view.formattedDate = TimeFormatter.libraryItemUpdatedAtDateFormat(view.getContext(), libraryItem.updatedAt);
        } else if (item instanceof AdapterItem.AdapterCourseCard) {
            ViewHolder.CourseCardViewHolder courseCardViewHolder = (ViewHolder.CourseCardViewHolder) holder;
            // The course card receives the row's whole course metadata object in one call.
            courseCardViewHolder.view.downloadsCoursesMetadata(
                    ((AdapterItem.AdapterCourseCard) item).myDownloadsCoursesCardView);
        } else if (item instanceof AdapterItem.AdapterEmptyContent) {
            ViewHolder.EmptyContentViewHolder emptyContentViewHolder =
                    (ViewHolder.EmptyContentViewHolder) holder;
            // The empty-content view receives only the description string, through a method with
            // the same name as the course card's.
            emptyContentViewHolder.view.downloadsCoursesMetadata(
                    ((AdapterItem.AdapterEmptyContent) item).description);
        }
    }

    /**
     * Holds no state of its own; it only groups the four concrete holder types, each of which
     * wraps exactly one custom view and exposes it for binding.
     */
    abstract static class ViewHolder {

        public static final class SegmentControlViewHolder extends RecyclerView.ViewHolder {
            /**
             * The same view passed to super, kept with its concrete type so binding needs no
             * further casts.
             */
            final DownloadsSegmentedControlsView view;

            public SegmentControlViewHolder(DownloadsSegmentedControlsView view) {
                super(view);
                this.view = view;
            }

            @Override
            public final boolean equals(Object other) {
                // Equality follows the wrapped view. Holders are equal if they are the same
                // holder, or if both are of this class and their views are equal by
                // Intrinsics.areEqual, which also treats two nulls as equal.
                if (this != other) {
                    if (other instanceof SegmentControlViewHolder) {
                        SegmentControlViewHolder viewHolder = (SegmentControlViewHolder) other;
                        if (Intrinsics.areEqual(view, viewHolder.view)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                // Matches equals: the view's hash code, or 0 when the view is null.
                DownloadsSegmentedControlsView view = this.view;
                if (view != null) {
                    return view.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "SegmentControl(view=" + view + ")";
            }
        }

        public static final class LibraryItemViewHolder extends RecyclerView.ViewHolder {
            /**
             * The library-item view that binding fills and whose disposable field it manages.
             */
            final DownloadedLibraryItemView view;

            public LibraryItemViewHolder(DownloadedLibraryItemView view) {
                super(view);
                this.view = view;
            }

            @Override
            public final boolean equals(Object other) {
                // Uses the same view-based equality as the segment-control holder, limited to
                // LibraryItemViewHolder instances.
                if (this != other) {
                    if (other instanceof LibraryItemViewHolder) {
                        LibraryItemViewHolder viewHolder = (LibraryItemViewHolder) other;
                        if (Intrinsics.areEqual(view, viewHolder.view)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                DownloadedLibraryItemView view = this.view;
                if (view != null) {
                    return view.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "LibraryItem(view=" + view + ")";
            }
        }

        public static final class CourseCardViewHolder extends RecyclerView.ViewHolder {
            /**
             * The course-card view that receives the row's metadata.
             */
            final DownloadedCourseCardView view;

            public CourseCardViewHolder(DownloadedCourseCardView view) {
                super(view);
                this.view = view;
            }

            @Override
            public final boolean equals(Object other) {
                // View-based equality, limited to CourseCardViewHolder instances.
                if (this != other) {
                    if (other instanceof CourseCardViewHolder) {
                        CourseCardViewHolder viewHolder = (CourseCardViewHolder) other;
                        if (Intrinsics.areEqual(view, viewHolder.view)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                DownloadedCourseCardView view = this.view;
                if (view != null) {
                    return view.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "CourseCard(view=" + view + ")";
            }
        }

        public static final class EmptyContentViewHolder extends RecyclerView.ViewHolder {
            /**
             * The empty-content view that receives the row's description.
             */
            final DownloadsEmptyContentView view;

            public EmptyContentViewHolder(DownloadsEmptyContentView view) {
                super(view);
                this.view = view;
            }

            @Override
            public final boolean equals(Object other) {
                // View-based equality, limited to EmptyContentViewHolder instances.
                if (this != other) {
                    if (other instanceof EmptyContentViewHolder) {
                        EmptyContentViewHolder viewHolder = (EmptyContentViewHolder) other;
                        if (Intrinsics.areEqual(view, viewHolder.view)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                DownloadsEmptyContentView view = this.view;
                if (view != null) {
                    return view.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "EmptyContent(view=" + view + ")";
            }
        }
    }

    /**
     * Row model: each subclass sets type from its ViewType ordinal in an instance initializer, and
     * carries one payload that alone defines its equality and hashing.
     */
    public abstract static class AdapterItem {
        /**
         * Package-private and set only by subclass initializers. It defaults to 0, the
         * SegmentControl ordinal, for any subclass that does not set it.
         */
        int type;

        public static final class AdapterSegmentControl extends AdapterItem {
            { type = ViewType.SegmentControl.ordinal(); } // the type of each row (it was never set)

            /**
             * The segment to show as selected; null selects neither button.
             */
            DownloadsSegmentedControls segmentedControls;

            @Override
            public final boolean equals(Object other) {
                if (this != other) {
                    // Rows of different subclasses are never equal, even with equal payloads,
                    // because of this instanceof check.
                    if (other instanceof AdapterItem.AdapterSegmentControl) {
                        AdapterItem.AdapterSegmentControl segmentControl = (AdapterItem.AdapterSegmentControl) other;
                        if (Intrinsics.areEqual(segmentedControls, segmentControl.segmentedControls)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                // Matches equals: the payload's hash code, or 0 when the payload is null.
                DownloadsSegmentedControls segmentedControls = this.segmentedControls;
                if (segmentedControls != null) {
                    return segmentedControls.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "SegmentControl(segmentedControls=" + segmentedControls + ")";
            }
        }

        public static final class AdapterLibraryItem extends AdapterItem {
            { type = ViewType.LibraryItem.ordinal(); } // the type of each row (it was never set)

            /**
             * Dereferenced during binding, along with its publisher and duration, so it must be
             * set before the row is shown.
             */
            public LibraryItem libraryItem;

            @Override
            public final boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof AdapterItem.AdapterLibraryItem) {
                        AdapterItem.AdapterLibraryItem adapterLibraryItem = (AdapterItem.AdapterLibraryItem) other;
                        // Two library-item rows are equal when their LibraryItem objects are
                        // equal, or when both are null.
                        if (Intrinsics.areEqual(libraryItem, adapterLibraryItem.libraryItem)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                LibraryItem libraryItem = this.libraryItem;
                if (libraryItem != null) {
                    return libraryItem.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "LibraryItem(libraryItem=" + libraryItem + ")";
            }
        }

        public static final class AdapterCourseCard extends AdapterItem {
            { type = ViewType.CourseCard.ordinal(); } // the type of each row (it was never set)

            /**
             * Passed unchanged to the course-card view when the row is bound.
             */
            CourseMetaWithDayIndexAndDownloadStatus myDownloadsCoursesCardView;

            @Override
            public final boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof AdapterItem.AdapterCourseCard) {
                        AdapterItem.AdapterCourseCard courseCard = (AdapterItem.AdapterCourseCard) other;
                        // Equality depends only on the course metadata object.
                        if (Intrinsics.areEqual(myDownloadsCoursesCardView, courseCard.myDownloadsCoursesCardView)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                CourseMetaWithDayIndexAndDownloadStatus myDownloadsCoursesCardView =
                        this.myDownloadsCoursesCardView;
                if (myDownloadsCoursesCardView != null) {
                    return myDownloadsCoursesCardView.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "CourseCard(myDownloadsCoursesCardView=" + myDownloadsCoursesCardView + ")";
            }
        }

        public static final class AdapterEmptyContent extends AdapterItem {
            { type = ViewType.EmptyContent.ordinal(); } // the type of each row (it was never set)

            /**
             * Passed unchanged to the empty-content view. Two rows with null descriptions compare
             * equal, and a null description hashes to 0.
             */
            public String description;

            @Override
            public final boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof AdapterItem.AdapterEmptyContent) {
                        AdapterItem.AdapterEmptyContent emptyContent = (AdapterItem.AdapterEmptyContent) other;
                        // The casts to Object select the general null-safe areEqual overload for
                        // the two strings.
                        if (Intrinsics.areEqual((Object) description, (Object) emptyContent.description)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                String description = this.description;
                if (description != null) {
                    return description.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "EmptyContent(description=" + description + ")";
            }
        }
    }

    /**
     * The constant order defines the ints exchanged with RecyclerView. getItemViewType returns
     * ordinals and onCreateViewHolder indexes values() with them, so both sides agree whatever the
     * order; a new constant also needs a switch case and an AdapterItem subclass.
     */
    public enum ViewType {
        SegmentControl,
        LibraryItem,
        CourseCard,
        EmptyContent
    }
}
