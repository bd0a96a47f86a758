/*
 * Shows one course summary as a card and reports taps on it. The constructor inflates the card
 * layout, then bind fills in the background picture through Glide, the rating text, the publisher
 * name and the title outline. bind also subscribes to throttled clicks on the card, and each tap
 * becomes a CourseCardClickEvent. Those events go into a private PublishSubject that callers only
 * see through getCourseCardClicks. Every child view is fetched through the id cache, so bind
 * relies on the layout the constructor already inflated.
 */
package co.welvotro.android.ui.module.publisher.view;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.base.ConstraintLayoutWithLifecycle;
import co.welvotro.android.firebase.models.CourseSummary;
import co.welvotro.android.firebase.models.User;

import com.bumptech.glide.Priority;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import unnamed.CourseCardClickEvent;
import unnamed.HtmlFormatter;
import unnamed.KeyedMultiTransformation;
import unnamed.PictureUrlHelper;
import unnamed.R;
import unnamed.ViewClickExtensions;
import unnamed.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class PublisherMyCourseCardView extends ConstraintLayoutWithLifecycle {
    /**
     * Map from view id to found view, created lazily on first lookup; a null result is stored but
     * reads back as a miss, so an absent id is searched again each time.
     */
    private HashMap _$_findViewCache;
    /**
     * Source of click events; only this class emits into it, through the static accessor used by
     * the click consumer.
     */
    private final PublishSubject<CourseCardClickEvent> courseCardClicksSubject;
    private final Observable<CourseCardClickEvent> courseCardClicks;
    /**
     * Corner radius in pixels, read once from a dimension resource; used only on the pre-Lollipop
     * image path.
     */
    private int imageCornersForPreLollipopDevices;

    public PublisherMyCourseCardView(Context context) {
        super(context);
        PublishSubject<CourseCardClickEvent> create = PublishSubject.create();
        this.courseCardClicksSubject = create;
        PublishSubject<CourseCardClickEvent> publishSubject = this.courseCardClicksSubject;
        // hide() wraps the subject so holders of the Observable cannot cast it back and emit
        // events themselves.
        Observable<CourseCardClickEvent> hide = publishSubject.hide();
        this.courseCardClicks = hide;
        setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        // Inflating with this view as root attaches the card's children directly under it, which
        // the id cache then finds.
        View.inflate(context, R.layout.publisher_my_courses_item_view, this);
        this.imageCornersForPreLollipopDevices = context.getResources().getDimensionPixelSize(R.dimen.it_ui_course_card_image_corners_for_pre_lollipop);
    }

    public final Observable<CourseCardClickEvent> getCourseCardClicks() {
        return this.courseCardClicks;
    }

    public final void bind(final CourseSummary courseSummary) {
        String url = PictureUrlHelper.getUrl(courseSummary.getPicture());
        // A null picture URL becomes a string so the load call and the transformation key below
        // never receive null.
        if (url == null) {
            url = "";
        }
        AppCompatImageView appCompatImageView = (AppCompatImageView) _$_findCachedViewById(R.id.viewCourseCardBackgroundImageView);
        ViewUtils.hide(appCompatImageView);
        // Integer.MIN_VALUE requests the image at its original size
        RequestBuilder<android.graphics.drawable.Drawable> requestBuilder = Glide.with(getContext()).load(url).placeholder(R.color.it_ui_app_grey_light)
                .error(R.color.it_ui_app_grey_light).diskCacheStrategy(DiskCacheStrategy.DATA).priority(Priority.IMMEDIATE).override(Integer.MIN_VALUE, Integer.MIN_VALUE);
        // On Lollipop and later the image is center-cropped as is; on older releases it is
        // stretched with FIT_XY and its bitmap corners are rounded by a transformation, because
        // CardView there does not clip children to its corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppCompatImageView appCompatImageView2 = (AppCompatImageView) _$_findCachedViewById(R.id.viewCourseCardBackgroundImageView);
            appCompatImageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            requestBuilder.into((AppCompatImageView) _$_findCachedViewById(R.id.viewCourseCardBackgroundImageView));
        } else {
            AppCompatImageView appCompatImageView3 = (AppCompatImageView) _$_findCachedViewById(R.id.viewCourseCardBackgroundImageView);
            appCompatImageView3.setScaleType(ImageView.ScaleType.FIT_XY);
            CardView cardView = (CardView) _$_findCachedViewById(R.id.courseCardView);
            // Turning off corner-overlap prevention removes the inner padding CardView adds on
            // older releases, so the pre-rounded image reaches the card edges.
            cardView.setPreventCornerOverlap(false);
            Transformation[] transformations = new Transformation[1];
            transformations[0] = new RoundedCornersTransformation(this.imageCornersForPreLollipopDevices, 0, RoundedCornersTransformation.CornerType.ALL);
            requestBuilder.transform(new KeyedMultiTransformation(transformations, url))
                    .into((AppCompatImageView) _$_findCachedViewById(R.id.viewCourseCardBackgroundImageView));
        }
        AppCompatTextView appCompatTextView = (AppCompatTextView) _$_findCachedViewById(R.id.viewCourseCardPublisherRating);
        Float ratingScore = courseSummary.getRatingScore();
        float rating;
        // A missing rating is treated as 0, which selects the no-students text below.
        if (ratingScore != null) {
            rating = ratingScore;
        } else {
            rating = 0.0F;
        }
        String ratingText;
        // Examples: 4.5 gives "4.5", 4.0 gives "4", and 4.97 has a fraction but "%1.1f" rounds it
        // to "5.0"; String.format uses the default locale, so the separator may be a comma.
        if (rating > 0.0F) {
            // Whole ratings are shown without a decimal place
            if (rating % 1.0F > 0.0F) {
                ratingText = String.format("%1.1f", rating);
            } else {
                ratingText = String.format("%.0f", rating);
            }
        } else {
            ratingText = InsightApplication.getAppContext().getString(R.string.no_students);
        }
        appCompatTextView.setText(ratingText);
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) _$_findCachedViewById(R.id.viewCourseCardPublisherName);
        User publisher = courseSummary.getPublisher();
        // With no publisher the name view gets null text, which TextView shows as empty.
        appCompatTextView2.setText(publisher != null ? publisher.getName() : null);
        // A card with no title HTML hides the outline line.
        if (courseSummary.getTitleHtml() == null) {
            AppCompatTextView appCompatTextView3 = (AppCompatTextView) _$_findCachedViewById(R.id.viewCourseCardCourseOutline);
            appCompatTextView3.setVisibility(View.GONE);
        } else {
            AppCompatTextView appCompatTextView4 = (AppCompatTextView) _$_findCachedViewById(R.id.viewCourseCardCourseOutline);
            String titleHtml = courseSummary.getTitleHtml();
            appCompatTextView4.setText(titleHtml != null ? HtmlFormatter.fromHtml(titleHtml) : null);
            appCompatTextView4.setVisibility(View.VISIBLE);
        }
        // Each tap emits the summary captured by this bind call together with the background image
        // view.
        Disposable subscribe = ViewClickExtensions.throttleClicks(this).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object o) {
                PublishSubject subject = getCourseCardClicksSubject(PublisherMyCourseCardView.this);
                AppCompatImageView sharedImageView = (AppCompatImageView) PublisherMyCourseCardView.this._$_findCachedViewById(R.id.viewCourseCardBackgroundImageView);
                subject.onNext(new CourseCardClickEvent(courseSummary, sharedImageView));
            }
        });
        // The subscription is handed to the lifecycle base class through autoDispose.
        autoDispose(subscribe);
    }

    // Looks each view up by id once and caches it
    @Override
    public final View _$_findCachedViewById(int i) {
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
    public static final PublishSubject getCourseCardClicksSubject(PublisherMyCourseCardView publisherMyCourseCardView) {
        return publisherMyCourseCardView.courseCardClicksSubject;
    }
}
