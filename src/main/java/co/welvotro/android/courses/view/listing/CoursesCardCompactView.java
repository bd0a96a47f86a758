/*
 * Shows a compact course card row, fills its inflated child views from a CourseMeta, and exposes
 * taps as a stream of the bound course. bind stores the course in currentCourseMeta and sets the
 * publisher, title, day count, label colour and rounded icon. The click stream built in each
 * constructor reads that same field at tap time, so taps before any bind are dropped and later
 * taps report whichever course was bound last. Child views are found through a lazily created
 * id-to-view map, which only works once the constructor has inflated the layout.
 */
package co.welvotro.android.courses.view.listing;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import co.welvotro.android.courses.model.CourseMeta;
import co.welvotro.android.courses.view.TriangleLabelView;

import com.bumptech.glide.Priority;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

import unnamed.CourseImageUtils;
import unnamed.ViewClickExtensions;
import unnamed.R;
import unnamed.ViewUtils;

public final class CoursesCardCompactView extends LinearLayout {
   /**
    * Built once per instance in the constructor; subscribers get currentCourseMeta as it stands at
    * the moment of each throttled tap.
    */
   private final Observable<CourseMeta> courseCardClickStream;
   /**
    * Created lazily on the first lookup; keys are boxed view ids and values are the child views
    * found for them.
    */
   private HashMap viewCache;
   /**
    * Null until bind runs; the click filter relies on this to drop taps on a card that has not
    * been bound.
    */
   private CourseMeta currentCourseMeta;

   public final Observable<CourseMeta> getCourseCardClicks() {
      return this.courseCardClickStream;
   }

   public final void bind(CourseMeta courseMeta) {
      // Throws on a null course before any state changes, so bind never resets currentCourseMeta
      // to null.
      Intrinsics.checkParameterIsNotNull(courseMeta, "courseMeta");
      this.currentCourseMeta = courseMeta;
      AppCompatTextView publisherNameView = (AppCompatTextView)this.findCachedView(R.id.courseCardCompactPublisherName);
      Intrinsics.checkExpressionValueIsNotNull(publisherNameView, "courseCardCompactPublisherName");
      publisherNameView.setText((CharSequence)courseMeta.getPublisher().getName());
      AppCompatTextView courseTitleView = (AppCompatTextView)this.findCachedView(R.id.courseCardCompactCourseTitle);
      Intrinsics.checkExpressionValueIsNotNull(courseTitleView, "courseCardCompactCourseTitle");
      courseTitleView.setText((CharSequence)courseMeta.getTitle());
      AppCompatTextView daysView = (AppCompatTextView)this.findCachedView(R.id.courseCardCompactDays);
      Intrinsics.checkExpressionValueIsNotNull(daysView, "courseCardCompactDays");
      // The day count is passed as a string format argument, so a count of 7 becomes "7" inside
      // the days_courses text. The label colour set next comes from Color.parseColor, which throws
      // IllegalArgumentException for a hex string it cannot parse.
      daysView.setText((CharSequence)this.getContext()
              .getString(R.string.days_courses, String.valueOf(courseMeta.getDayCount())));
      ((TriangleLabelView)this.findCachedView(R.id.courseCardLabel))
              .setTriangleBackgroundColor(Color.parseColor(courseMeta.getBrandHexColor()));
      AppCompatImageView courseIconView = (AppCompatImageView)this.findCachedView(R.id.courseCardCompactCourseIcon);
      Intrinsics.checkExpressionValueIsNotNull(courseIconView, "courseCardCompactCourseIcon");
      ViewUtils.hide((View)courseIconView);
      String imageUrl = CourseImageUtils.getImageUrl(courseMeta);
      @SuppressWarnings("unchecked")
      Transformation<Bitmap>[] transformations = new Transformation[2];
      // CenterCrop runs first and the corner rounding second, so the corners are cut from the
      // already cropped bitmap and stay visible at the icon's edges.
      transformations[0] = new CenterCrop();
      Context context = this.getContext();
      Intrinsics.checkExpressionValueIsNotNull(context, "context");
      // The radius is a dimension resource converted to whole pixels for the current density. The
      // 0 passed below is the margin, so the corners sit at the bitmap's edge.
      int cornerRadius = context.getResources()
              .getDimensionPixelSize(R.dimen.it_ui_course_card_compact_corner_radius);
      transformations[1] = new RoundedCornersTransformation(cornerRadius, 0);
      MultiTransformation<Bitmap> iconTransformation = new MultiTransformation<>(transformations);
      // Caches both the source and the transformed images on disk and requests immediate priority,
      // with a cross-fade when the image arrives.
      Glide.with(this.getContext()).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).transition(DrawableTransitionOptions.withCrossFade()).transform(iconTransformation)
              .priority(Priority.IMMEDIATE).into((AppCompatImageView)this.findCachedView(R.id.courseCardCompactCourseIcon));
   }

   // Caches findViewById lookups by view id.
   private View findCachedView(int viewId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      // A child that is missing from the layout yields null, which is stored but not treated as a
      // hit, so that id is searched again on each call.
      View view = (View)this.viewCache.get(viewId);
      if (view == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }

   public CoursesCardCompactView(Context context, AttributeSet attrs) {
      super(context, attrs);
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(attrs, "attrs");
      // Clicks only emit once a course has been bound.
      Observable<CourseMeta> cards = ViewClickExtensions.throttleClicks(this).filter((new Predicate<Object>() {
         @Override
         public final boolean test(Object it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return CoursesCardCompactView.this.currentCourseMeta != null;
         }
      })).map((new Function<Object, CourseMeta>() {
         @Override
         public final CourseMeta apply(Object it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return CoursesCardCompactView.this.currentCourseMeta;
         }
      }));
      Intrinsics.checkExpressionValueIsNotNull(cards, "throttleClicks()\n       …      .map { courseMeta }");
      this.courseCardClickStream = cards;
      // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, which give full parent width and a height
      // taken from the content.
      this.setLayoutParams((ViewGroup.LayoutParams)(new LinearLayout.LayoutParams(-1, -2)));
      // Inflation attaches the layout's children to this view, and every findCachedView call
      // depends on it having run.
      inflate(this.getContext(), R.layout.it_ui_course_card_compact_view, (ViewGroup)this);
   }

   /**
    * Same setup as the attribute constructor, for a card created in code without XML attributes.
    */
   public CoursesCardCompactView(Context context) {
      super(context);
      Intrinsics.checkParameterIsNotNull(context, "context");
      // Clicks only emit once a course has been bound.
      Observable<CourseMeta> cards = ViewClickExtensions.throttleClicks(this).filter((new Predicate<Object>() {
         @Override
         public final boolean test(Object it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return CoursesCardCompactView.this.currentCourseMeta != null;
         }
      })).map((new Function<Object, CourseMeta>() {
         @Override
         public final CourseMeta apply(Object it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return CoursesCardCompactView.this.currentCourseMeta;
         }
      }));
      Intrinsics.checkExpressionValueIsNotNull(cards, "throttleClicks()\n       …      .map { courseMeta }");
      this.courseCardClickStream = cards;
      this.setLayoutParams((ViewGroup.LayoutParams)(new LinearLayout.LayoutParams(-1, -2)));
      inflate(this.getContext(), R.layout.it_ui_course_card_compact_view, (ViewGroup)this);
   }

   /**
    * Static accessor to the bound course; returns null while bind has not run.
    */
   public static final CourseMeta getCurrentCourseMeta(CoursesCardCompactView view) {
      return view.currentCourseMeta;
   }
}
