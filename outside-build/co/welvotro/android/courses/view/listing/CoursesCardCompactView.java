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

import unnamed.CourseImageUtils;
import unnamed.R;
import unnamed.ViewUtils;
import unnamed.ape;
import unnamed.baq;
import unnamed.biu;
import unnamed.bix;
import unnamed.biz;
import unnamed.bjp;
import unnamed.bkq;
import unnamed.bns;
import unnamed.bom;
import unnamed.cnq;
import unnamed.cov;
import unnamed.cpe;
import unnamed.cxx;
import unnamed.dcu;

/**
 * Compact course card. Clicks are exposed as a stream that carries the CourseMeta bound at the
 * moment of the click.
 */
public final class CoursesCardCompactView extends LinearLayout {
   private final cnq<CourseMeta> courseCardClickStream;
   private HashMap viewCache;
   private CourseMeta currentCourseMeta;

   public final cnq<CourseMeta> getCourseCardClicks() {
      return this.courseCardClickStream;
   }

   public final void bind(CourseMeta courseMeta) {
      dcu.b(courseMeta, "courseMeta");
      // Set before any view is touched. The click stream reads this field at click time, so a
      // rebind changes what later clicks emit.
      this.currentCourseMeta = courseMeta;
      AppCompatTextView publisherNameView = (AppCompatTextView)this.findCachedView(R.id.courseCardCompactPublisherName);
      dcu.a(publisherNameView, "courseCardCompactPublisherName");
      publisherNameView.setText((CharSequence)courseMeta.getPublisher().getName());
      AppCompatTextView courseTitleView = (AppCompatTextView)this.findCachedView(R.id.courseCardCompactCourseTitle);
      dcu.a(courseTitleView, "courseCardCompactCourseTitle");
      courseTitleView.setText((CharSequence)courseMeta.getTitle());
      AppCompatTextView daysView = (AppCompatTextView)this.findCachedView(R.id.courseCardCompactDays);
      dcu.a(daysView, "courseCardCompactDays");
      // The day count is passed as text into R.string.days_courses. The brand color that follows
      // must be a hex string that Color.parseColor accepts, such as "#RRGGBB"; otherwise
      // parseColor throws IllegalArgumentException.
      daysView.setText((CharSequence)this.getContext()
              .getString(R.string.days_courses, String.valueOf(courseMeta.getDayCount())));
      ((TriangleLabelView)this.findCachedView(R.id.courseCardLabel))
              .setTriangleBackgroundColor(Color.parseColor(courseMeta.getBrandHexColor()));
      AppCompatImageView courseIconView = (AppCompatImageView)this.findCachedView(R.id.courseCardCompactCourseIcon);
      dcu.a(courseIconView, "courseCardCompactCourseIcon");
      ViewUtils.hide((View)courseIconView);
      String imageUrl = CourseImageUtils.getImageUrl(courseMeta);
      bjp[] transformations = new bjp[2];
      transformations[0] = (bjp)(new bns());
      Context context = this.getContext();
      dcu.a(context, "context");
      // This value is in pixels, so it scales with density. For example, a 4dp dimension becomes
      // 12 px at density 3.0.
      int cornerRadius = context.getResources()
              .getDimensionPixelSize(R.dimen.it_ui_course_card_compact_corner_radius);
      transformations[1] = (bjp)(new RoundedCornersTransformation(cornerRadius));
      baq iconTransformation = new baq(transformations, imageUrl);
      ((bix)((bix)((bix)biu.b(this.getContext()).a(CourseImageUtils.getImageUrl(courseMeta)).a(bkq.a)).a((biz)bom.b()).a((bjp)iconTransformation))
              .a(Priority.IMMEDIATE)).a((AppCompatImageView)this.findCachedView(R.id.courseCardCompactCourseIcon));
   }

   // Caches findViewById lookups by view id.
   private View findCachedView(int viewId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(viewId);
      // A missing id is stored as null, so the lookup is repeated on every call until findViewById
      // returns a view.
      if (view == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }

   /**
    * Both constructors build the same click stream. Any change to one must be made to the other.
    */
   public CoursesCardCompactView(Context context, AttributeSet attrs) {
      super(context, attrs);
      dcu.b(context, "context");
      dcu.b(attrs, "attrs");
      // Clicks only emit once a course has been bound.
      cnq cards = ape.a(this).filter((cpe)(new cpe() {
         @Override
         public final boolean test(Object it) {
            dcu.b((cxx)it, "it");
            // Clicks that arrive before the first bind are dropped, so subscribers never receive
            // null.
            return CoursesCardCompactView.this.currentCourseMeta != null;
         }
      })).map((cov)(new cov() {
         @Override
         public final Object apply(Object it) {
            dcu.b((cxx)it, "it");
            // The course is read when the click happens, not when the stream is built.
            return CoursesCardCompactView.this.currentCourseMeta;
         }
      }));
      dcu.a(cards, "throttleClicks()\n       …      .map { courseMeta }");
      this.courseCardClickStream = cards;
      // -1 and -2 mean MATCH_PARENT width and WRAP_CONTENT height.
      this.setLayoutParams((ViewGroup.LayoutParams)(new LinearLayout.LayoutParams(-1, -2)));
      // Inflating with this view as root attaches the layout's children here. Cached lookups only
      // find them after this line.
      inflate(this.getContext(), R.layout.it_ui_course_card_compact_view, (ViewGroup)this);
   }

   public CoursesCardCompactView(Context context) {
      super(context);
      dcu.b(context, "context");
      // Clicks only emit once a course has been bound.
      cnq cards = ape.a(this).filter((cpe)(new cpe() {
         @Override
         public final boolean test(Object it) {
            dcu.b((cxx)it, "it");
            return CoursesCardCompactView.this.currentCourseMeta != null;
         }
      })).map((cov)(new cov() {
         @Override
         public final Object apply(Object it) {
            dcu.b((cxx)it, "it");
            return CoursesCardCompactView.this.currentCourseMeta;
         }
      }));
      dcu.a(cards, "throttleClicks()\n       …      .map { courseMeta }");
      this.courseCardClickStream = cards;
      this.setLayoutParams((ViewGroup.LayoutParams)(new LinearLayout.LayoutParams(-1, -2)));
      inflate(this.getContext(), R.layout.it_ui_course_card_compact_view, (ViewGroup)this);
   }

   public static final CourseMeta getCurrentCourseMeta(CoursesCardCompactView view) {
      return view.currentCourseMeta;
   }
}
