/*
 * Shows one daily insight entry with its title, publisher name and picture, and reports taps on
 * it. The constructor inflates the layout. bind fills the text views and loads the picture through
 * Glide, cropped and with rounded corners. bind also subscribes to throttled clicks and pushes the
 * bound DailyInsightItem into a private subject. Callers see that subject only through
 * getDailyInsightItemClicks.
 */
package co.welvotro.android.ui.module.publisher.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import co.welvotro.android.base.ConstraintLayoutWithLifecycle;
import co.welvotro.android.firebase.models.Picture;
import co.welvotro.android.firebase.models.User;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import unnamed.DailyInsightItem;
import unnamed.DensityUtils;
import unnamed.KeyedMultiTransformation;
import unnamed.PictureUrlHelper;
import unnamed.R;
import unnamed.ViewClickExtensions;
import unnamed.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public final class PublisherMyDailyInsightItem extends ConstraintLayoutWithLifecycle {
    private HashMap _$_findViewCache;
    private final PublishSubject<DailyInsightItem> dailyInsightItemClicksSubject;
    /**
     * Read-only view of the subject; hide() stops subscribers from casting it back and emitting.
     */
    private final Observable<DailyInsightItem> dailyInsightItemClicks;

    public PublisherMyDailyInsightItem(Context context) {
        super(context);
        PublishSubject<DailyInsightItem> create = PublishSubject.create();
        this.dailyInsightItemClicksSubject = create;
        PublishSubject<DailyInsightItem> publishSubject = this.dailyInsightItemClicksSubject;
        Observable<DailyInsightItem> hide = publishSubject.hide();
        this.dailyInsightItemClicks = hide;
        // Wraps its content both ways, unlike the course card, which fills its parent's width.
        setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        inflateUi();
    }

    public final Observable<DailyInsightItem> getDailyInsightItemClicks() {
        return this.dailyInsightItemClicks;
    }

    public final void bind(final DailyInsightItem dailyInsightItem) {
        TextView textView = (TextView) _$_findCachedViewById(R.id.textMyDailyInsightTitle);
        String str = dailyInsightItem.title;
        // A null title is shown as an empty string rather than passed to the view.
        if (str == null) {
            str = "";
        }
        textView.setText(str);
        TextView textView2 = (TextView) _$_findCachedViewById(R.id.textPublisherName);
        User publisher = dailyInsightItem.publisher;
        // Either a null publisher or a null name gives an empty publisher text.
        String name = publisher != null ? publisher.getName() : null;
        if (name == null) {
            name = "";
        }
        textView2.setText(name);
        AppCompatImageView appCompatImageView = (AppCompatImageView) _$_findCachedViewById(R.id.dailyInsightImageView);
        ViewUtils.hide(appCompatImageView);
        Picture picture = dailyInsightItem.picture;
        // A null picture skips the URL helper, so the URL can stay null; Glide treats a null model
        // as a failed load.
        String url = picture != null ? PictureUrlHelper.getUrl(picture) : null;
        // Without an image URL the view's hash code keys the transformation
        String key = url == null ? String.valueOf(hashCode()) : url;
        // CenterCrop runs first and the 6 dp corner rounding second, so the corners are cut from
        // the already cropped bitmap.
        Transformation[] transformations = new Transformation[2];
        transformations[0] = new CenterCrop();
        // DensityUtils turns 6 dp into pixels before building the rounding transformation.
        transformations[1] = new RoundedCornersTransformation(DensityUtils.dpToPx(6), 0, RoundedCornersTransformation.CornerType.ALL);
        KeyedMultiTransformation transformation = new KeyedMultiTransformation(transformations, key);
        // dontAnimate turns off Glide's default transition when the image is set.
        Glide.with(getContext()).load(url).dontAnimate().transform(transformation)
                .into((AppCompatImageView) _$_findCachedViewById(R.id.dailyInsightImageView));
        Disposable subscribe = ViewClickExtensions.throttleClicks(this).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object o) {
                // Emits the item captured by this bind call, not a copy.
                getDailyInsightItemClicksSubject(PublisherMyDailyInsightItem.this).onNext(dailyInsightItem);
            }
        });
        // The click subscription is handed to the lifecycle base class through autoDispose.
        autoDispose(subscribe);
    }

    private final void inflateUi() {
        View.inflate(getContext(), R.layout.publisher_my_daily_insight_items, this);
    }

    // Looks each view up by id once and caches it
    @Override
    public final View _$_findCachedViewById(int i) {
        // Map created on first lookup; an id that resolves to null is looked up again on later
        // calls.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Static accessor that lets the anonymous click consumer reach the private subject.
     */
    public static final PublishSubject getDailyInsightItemClicksSubject(PublisherMyDailyInsightItem publisherMyDailyInsightItem) {
        return publisherMyDailyInsightItem.dailyInsightItemClicksSubject;
    }
}
