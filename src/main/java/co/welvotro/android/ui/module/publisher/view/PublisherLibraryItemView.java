/*
 * Shows one library item as a row with image, runtime, title, rating, publisher name and a
 * content-type icon, and reports taps as the bound LibraryItem. The constructor only inflates the
 * layout and exposes a hidden view of a private PublishSubject. bind fills every child from the
 * item and subscribes to throttled clicks on the whole row, passing that subscription to
 * autoDispose. Children are fetched through getCachedView, so repeated lookups of one id inside
 * bind return the same view.
 */
package co.welvotro.android.ui.module.publisher.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import co.welvotro.android.base.ConstraintLayoutWithLifecycle;
import co.welvotro.android.extensions.LibraryItemContentType;
import co.welvotro.android.extensions.ViewAlpha;
import co.welvotro.android.firebase.models.LibraryItem;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import unnamed.PictureUrlHelper;
import unnamed.ViewUtils;
import unnamed.ViewClickExtensions;
import unnamed.R2;
import unnamed.DensityUtils;
import unnamed.KeyedMultiTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.graphics.Bitmap;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

public class PublisherLibraryItemView extends ConstraintLayoutWithLifecycle {
    private HashMap viewCache;
    /**
     * Created at field initialization, so it already exists when the constructor body calls hide()
     * on it.
     */
    private final PublishSubject<LibraryItem> libraryItemClicksSubject = PublishSubject.create();
    private final Observable<LibraryItem> libraryItemClicks;

    public final Observable<LibraryItem> getLibraryItemClicks() {
        return this.libraryItemClicks;
    }

    /**
     * Unlike the other views here, the layout params are plain ViewGroup ones: full width and
     * content height.
     */
    public PublisherLibraryItemView(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Observable itemClicks = this.libraryItemClicksSubject.hide();
        Intrinsics.checkExpressionValueIsNotNull(itemClicks, "libraryItemClicksSubject.hide()");
        this.libraryItemClicks = itemClicks;
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View.inflate(this.getContext(), R2.layout.publisher_library_item_view, this);
    }

    // Gives the click consumer access to the private subject
    public static final PublishSubject getLibraryItemClicksSubject(PublisherLibraryItemView view) {
        return view.libraryItemClicksSubject;
    }

    /**
     * Precondition: libraryItem must be non-null, and so must its publisher, since getName is
     * called on it below.
     */
    public final void bind(final LibraryItem libraryItem) {
        Intrinsics.checkParameterIsNotNull(libraryItem, "libraryItem");
        AppCompatImageView imageView = (AppCompatImageView) this.getCachedView(R2.id.libraryItemSmallViewLibraryImage);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "libraryItemSmallViewLibraryImage");
        ViewUtils.resetView(imageView);
        String pictureUrl = PictureUrlHelper.toPictureUrl(libraryItem.imageUrl);
        // The cover image URL is used only when the main image URL yields no picture URL.
        if (pictureUrl == null) {
            pictureUrl = PictureUrlHelper.toPictureUrl(libraryItem.coverImageUrl);
        }

        // Transformation key: the picture URL, or this view's hash code as text when both URLs
        // give null; for example, an item with neither URL on a view whose hashCode is 123456 gets
        // the key "123456".
        String picture = pictureUrl == null ? String.valueOf(this.hashCode()) : pictureUrl;
        // Center crop runs first, then rounded corners on all four corners with a radius of 4 dp
        // converted to pixels and a margin of 0.
        KeyedMultiTransformation transformation = new KeyedMultiTransformation((new Transformation[]{new CenterCrop(), new RoundedCornersTransformation(DensityUtils.dpToPx(4), 0, RoundedCornersTransformation.CornerType.ALL)}), picture);
        ((RequestBuilder) Glide.with(this.getContext()).load(pictureUrl).transform((Transformation<Bitmap>) transformation))
                .into((AppCompatImageView) this.getCachedView(R2.id.libraryItemSmallViewLibraryImage));
        // Runtime and rating strings are built by PictureUrlHelper from the whole item rather than
        // from a single field.
        AppCompatTextView textView = (AppCompatTextView) this.getCachedView(R2.id.libraryItemSmallViewRuntime);
        Intrinsics.checkExpressionValueIsNotNull(textView, "libraryItemSmallViewRuntime");
        textView.setText(PictureUrlHelper.formatRuntime(libraryItem));
        textView = (AppCompatTextView) this.getCachedView(R2.id.libraryItemSmallViewLibraryTitle);
        Intrinsics.checkExpressionValueIsNotNull(textView, "libraryItemSmallViewLibraryTitle");
        textView.setText(libraryItem.title);
        textView = (AppCompatTextView) this.getCachedView(R2.id.libraryItemSmallViewLibraryRating);
        Intrinsics.checkExpressionValueIsNotNull(textView, "libraryItemSmallViewLibraryRating");
        textView.setText(PictureUrlHelper.formatRating(libraryItem));
        textView = (AppCompatTextView) this.getCachedView(R2.id.libraryItemSmallViewLibraryPublisherTitle);
        Intrinsics.checkExpressionValueIsNotNull(textView, "libraryItemSmallViewLibraryPublisherTitle");
        textView.setText(libraryItem.publisher.getName());

        AppCompatImageView typeImage = (AppCompatImageView) this.getCachedView(R2.id.libraryItemSmallViewTypeImage);
        Intrinsics.checkExpressionValueIsNotNull(typeImage, "libraryItemSmallViewTypeImage");
        // The icon gets the Alpha50 level for every content type, before the switch picks its
        // drawable and visibility.
        ViewUtils.setAlpha(typeImage, ViewAlpha.Alpha50);
        LibraryItemContentType contentType = PictureUrlHelper.getContentType(libraryItem);
        // Only MUSIC and TALKS show an icon. Every other type sets it to GONE, so it takes no space.
        switch (contentType) {
            case MUSIC:
                ((AppCompatImageView) this.getCachedView(R2.id.libraryItemSmallViewTypeImage)).setImageResource(R2.drawable.library_item_type_music);
                AppCompatImageView musicTypeImage = (AppCompatImageView) this.getCachedView(R2.id.libraryItemSmallViewTypeImage);
                Intrinsics.checkExpressionValueIsNotNull(musicTypeImage, "libraryItemSmallViewTypeImage");
                // VISIBLE is set on every MUSIC bind, because an earlier bind of this view with
                // another type may have left the icon GONE.
                musicTypeImage.setVisibility(View.VISIBLE);
                break;
            case TALKS:
                ((AppCompatImageView) this.getCachedView(R2.id.libraryItemSmallViewTypeImage)).setImageResource(R2.drawable.library_item_type_talks);
                typeImage = (AppCompatImageView) this.getCachedView(R2.id.libraryItemSmallViewTypeImage);
                Intrinsics.checkExpressionValueIsNotNull(typeImage, "libraryItemSmallViewTypeImage");
                typeImage.setVisibility(View.VISIBLE);
                break;
            default:
                typeImage = (AppCompatImageView) this.getCachedView(R2.id.libraryItemSmallViewTypeImage);
                Intrinsics.checkExpressionValueIsNotNull(typeImage, "libraryItemSmallViewTypeImage");
                typeImage.setVisibility(View.GONE);
                break;
        }

        // Each bind adds a new subscription to the row's throttled clicks; the consumer captures
        // this call's libraryItem, so a tap emits that item to subscribers of
        // getLibraryItemClicks.
        Disposable clickSubscription = ViewClickExtensions.throttleClicks(this).subscribe(new Consumer() {
            @Override
            public final void accept(Object o) {
                PublisherLibraryItemView.getLibraryItemClicksSubject(PublisherLibraryItemView.this).onNext(libraryItem);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(clickSubscription, "throttleClicks().subscri…ect.onNext(libraryItem) }");
        // The subscription is passed to the base class's autoDispose, like the other view
        // subscriptions.
        this.autoDispose(clickSubscription);
    }

    // Looks up a child view by id once and caches it
    @Override
    public final View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // The lookup uses the boxed id; null results are stored too, so an id not in this layout
        // is searched again each time.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
