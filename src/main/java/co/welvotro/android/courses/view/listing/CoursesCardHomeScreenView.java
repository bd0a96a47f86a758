/*
 * Shows a home-screen course card that gets its content from a view model and launches the course
 * when tapped. The constructor needs the injection component to fill the dependency fields first.
 * It then inflates the layout, builds a CourseCardViewModel from the repositories and logger, and
 * subscribes on the main thread to two streams. Course updates call bind, which sets the image and
 * texts. Card clicks hand a mapped course to the launcher together with the background image view.
 * Taps caught inside bind do not launch anything themselves; they feed the view model's refresh
 * subject and tracker instead.
 */
package co.welvotro.android.courses.view.listing;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.base.ConstraintLayoutWithLifecycle;
import co.welvotro.android.courses.LanguageRepository;
import co.welvotro.android.courses.model.CourseMeta;

import com.bumptech.glide.Priority;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import unnamed.CourseCardViewModel;
import unnamed.ViewClickExtensions;
import unnamed.CourseLaunchMapper;
import unnamed.CourseLauncher;
import unnamed.CoursesRepository;
import unnamed.DeviceUtils;
import co.welvotro.android.analytics.mparticle.MParticleLogger;
import unnamed.R;

public final class CoursesCardHomeScreenView extends ConstraintLayoutWithLifecycle {
   /**
    * Filled by injection in the constructor; until then the getter throws
    * UninitializedPropertyAccessException.
    */
   public CoursesRepository coursesRepository;
   public LanguageRepository languageRepository;
   public CourseLauncher courseLauncher;
   public MParticleLogger mParticleLogger;
   /**
    * Pixel radius used only by the pre-API-21 image rounding.
    */
   private int imageCornersRadius;
   private HashMap viewCache;

   /**
    * Set once in the constructor; the static getViewModel exposes it to the anonymous click
    * consumer.
    */
   private final CourseCardViewModel courseCardViewModel;

   /**
    * Each getter in this group throws UninitializedPropertyAccessException naming its field if
    * injection has not set it, rather than returning null.
    */
   public final CoursesRepository getCoursesRepository() {
      CoursesRepository coursesRepository = this.coursesRepository;
      if (coursesRepository == null) {
         Intrinsics.throwUninitializedPropertyAccessException("coursesRepository");
      }

      return coursesRepository;
   }

   /**
    * Each setter in this group rejects null, so an injected field cannot be cleared through it.
    */
   public final void setCoursesRepository(CoursesRepository coursesRepository) {
      Intrinsics.checkParameterIsNotNull(coursesRepository, "<set-?>");
      this.coursesRepository = coursesRepository;
   }

   public final LanguageRepository getLanguageRepository() {
      LanguageRepository languageRepository = this.languageRepository;
      if (languageRepository == null) {
         Intrinsics.throwUninitializedPropertyAccessException("languageRepository");
      }

      return languageRepository;
   }

   public final void setLanguageRepository(LanguageRepository languageRepository) {
      Intrinsics.checkParameterIsNotNull(languageRepository, "<set-?>");
      this.languageRepository = languageRepository;
   }

   public final CourseLauncher getCourseLauncher() {
      CourseLauncher courseLauncher = this.courseLauncher;
      if (courseLauncher == null) {
         Intrinsics.throwUninitializedPropertyAccessException("courseLauncher");
      }

      return courseLauncher;
   }

   public final void setCourseLauncher(CourseLauncher courseLauncher) {
      Intrinsics.checkParameterIsNotNull(courseLauncher, "<set-?>");
      this.courseLauncher = courseLauncher;
   }

   public final MParticleLogger getMParticleLogger() {
      MParticleLogger mParticleLogger = this.mParticleLogger;
      if (mParticleLogger == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mParticleLogger");
      }

      return mParticleLogger;
   }

   public final void setMParticleLogger(MParticleLogger mParticleLogger) {
      Intrinsics.checkParameterIsNotNull(mParticleLogger, "<set-?>");
      this.mParticleLogger = mParticleLogger;
   }

   /**
    * Runs on the main thread for each course that the view model's update stream emits; the static
    * bind below is its only caller.
    */
   private final void bind(final CourseMeta courseMeta) {
      // On low-RAM devices no image is loaded; the texts and click handling are set up on every
      // device.
      if (!DeviceUtils.isLowEndDevice(this.getContext())) {
         // On API 21 and later the image is center-cropped, and the card does the corner rounding.
         if (Build.VERSION.SDK_INT >= 21) {
            AppCompatImageView imageView = (AppCompatImageView)this.getCachedView(R.id.viewCourseCardBackgroundImageView);
            Intrinsics.checkExpressionValueIsNotNull(imageView, "viewCourseCardBackgroundImageView");
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Integer.MIN_VALUE for both sizes is Glide's original-size marker, so the image is
            // decoded at source size rather than view size. Only the fetched data is cached on
            // disk, and the grey colour covers both loading and failure.
            Glide.with(this.getContext()).load(courseMeta.getImageUrl())
                    .placeholder(R.color.it_ui_app_grey_light).error(R.color.it_ui_app_grey_light).transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.DATA)
                    .priority(Priority.IMMEDIATE).override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .into((AppCompatImageView)this.getCachedView(R.id.viewCourseCardBackgroundImageView));
         } else {
            // Before API 21 the card does not clip its content, so the image gets its own rounded corners.
            AppCompatImageView imageView = (AppCompatImageView)this.getCachedView(R.id.viewCourseCardBackgroundImageView);
            Intrinsics.checkExpressionValueIsNotNull(imageView, "viewCourseCardBackgroundImageView");
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            CardView cardView = (CardView)this.getCachedView(R.id.courseCardViewHomeScreen);
            Intrinsics.checkExpressionValueIsNotNull(cardView, "courseCardViewHomeScreen");
            // Turning off corner-overlap prevention stops the card from padding its content
            // inward, so the image reaches the edges and supplies its own rounding.
            cardView.setPreventCornerOverlap(false);
            Glide.with(this.getContext()).load(courseMeta.getImageUrl())
                    .placeholder(R.color.it_ui_app_grey_light).error(R.color.it_ui_app_grey_light).diskCacheStrategy(DiskCacheStrategy.DATA).transition(DrawableTransitionOptions.withCrossFade())
                    .priority(Priority.IMMEDIATE).override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .transform(new RoundedCornersTransformation(this.imageCornersRadius, 0))
                    .into((AppCompatImageView)this.getCachedView(R.id.viewCourseCardBackgroundImageView));
         }
      }

      AppCompatTextView publisherRatingView = (AppCompatTextView)this.getCachedView(R.id.viewCourseCardPublisherRating);
      Intrinsics.checkExpressionValueIsNotNull(publisherRatingView, "viewCourseCardPublisherRating");
      // The rating and publisher slots get fixed strings, "free" and the app name; only the
      // outline text comes from courseMeta.
      publisherRatingView.setText((CharSequence)this.getContext().getString(R.string.course_free));
      AppCompatTextView publisherNameView = (AppCompatTextView)this.getCachedView(R.id.viewCourseCardPublisherName);
      Intrinsics.checkExpressionValueIsNotNull(publisherNameView, "viewCourseCardPublisherName");
      publisherNameView.setText((CharSequence)this.getContext().getString(R.string.app_name));
      AppCompatTextView courseOutlineView = (AppCompatTextView)this.getCachedView(R.id.viewCourseCardCourseOutline);
      Intrinsics.checkExpressionValueIsNotNull(courseOutlineView, "viewCourseCardCourseOutline");
      courseOutlineView.setText((CharSequence)courseMeta.getTitle());
      final CoursesCardHomeScreenView view = this;
      // Each run of bind makes a new throttled click subscription. The handler ignores bind's
      // courseMeta argument and uses the view model's latest course.
      ViewClickExtensions.throttleClicks(this).subscribe((new Consumer<Object>() {
         @Override
         public final void accept(Object it) {
            CourseCardViewModel viewModel = CoursesCardHomeScreenView.getViewModel(view);
            CourseMeta courseMetaToBeTracked = viewModel.getLatestCourseMeta();
            // Null until the view model holds a course, so taps before that do nothing. Otherwise
            // the course is pushed to the refresh subject first and then tracked.
            if (courseMetaToBeTracked != null) {
               viewModel.getRefreshSubject().onNext(courseMetaToBeTracked);
               viewModel.getTracker().trackCourseCardClick(courseMetaToBeTracked);
            }

         }
      }));

   }

   // Caches findViewById lookups by view id.
   @Override
   public final View getCachedView(int viewId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      // A missing child yields null, which is stored but not treated as a hit, so that id is
      // searched again on each call.
      View view = (View)this.viewCache.get(viewId);
      if (view == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }

   public CoursesCardHomeScreenView(Context context) {
      super(context);
      Intrinsics.checkParameterIsNotNull(context, "context");
      InsightApplication.Companion component = InsightApplication.Companion;
      // Injection must come before the null checks below, which throw if any of the three
      // dependencies was not supplied.
      InsightApplication.Companion.getComponent().inject(this);
      this.setLayoutParams((ViewGroup.LayoutParams)(new ConstraintLayout.LayoutParams(-1, -2)));
      // Inflation comes before any getCachedView call, and those lookups run only later, from the
      // subscriptions.
      inflate(context, R.layout.it_ui_course_card_home_screen_view, (ViewGroup)this);
      // Read before the subscriptions are made, so the radius is already set by the time the
      // pre-API-21 branch of bind can run.
      imageCornersRadius = context.getResources().getDimensionPixelSize(R.dimen.it_ui_course_card_image_corners_for_pre_lollipop);
      CoursesRepository coursesRepository = this.coursesRepository;
      if (coursesRepository == null) {
         Intrinsics.throwUninitializedPropertyAccessException("coursesRepository");
      }

      LanguageRepository languageRepository = this.languageRepository;
      if (languageRepository == null) {
         Intrinsics.throwUninitializedPropertyAccessException("languageRepository");
      }

      MParticleLogger mParticleLogger = this.mParticleLogger;
      if (mParticleLogger == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mParticleLogger");
      }

      // courseLauncher is not passed here; it is read through its getter only when a click
      // arrives.
      this.courseCardViewModel = new CourseCardViewModel(coursesRepository, languageRepository, mParticleLogger);
      // observeOn moves each course onto the main thread before bind touches any views.
      Disposable disposable = this.courseCardViewModel.getCourseUpdates().observeOn(AndroidSchedulers.mainThread()).subscribe((new Consumer<Object>() {
         @Override
         public final void accept(Object o) {
            CourseMeta it = (CourseMeta)o;
            CoursesCardHomeScreenView view = CoursesCardHomeScreenView.this;
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            CoursesCardHomeScreenView.bind(view, it);
         }
      }));
      Intrinsics.checkExpressionValueIsNotNull(disposable, "viewModel.courseUpdates\n\u2026  .subscribe { bind(it) }");
      // Handed to the base class's autoDispose, as is the click subscription below.
      this.autoDispose(disposable);
      disposable = this.courseCardViewModel.getCourseCardClicks().observeOn(AndroidSchedulers.mainThread()).subscribe((new Consumer<Object>() {
         @Override
         public final void accept(Object o) {
            CourseMeta it = (CourseMeta)o;
            CourseLauncher launcher = CoursesCardHomeScreenView.this.getCourseLauncher();
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            // The course is converted by CourseLaunchMapper, and the background image view goes to
            // the launcher along with it.
            launcher.launch(CourseLaunchMapper.map(it),
                    (AppCompatImageView)CoursesCardHomeScreenView.this.getCachedView(R.id.viewCourseCardBackgroundImageView));
         }
      }));
      Intrinsics.checkExpressionValueIsNotNull(disposable, "viewModel.courseCardClic\u2026geView)\n                }");
      this.autoDispose(disposable);
   }

   /**
    * Static accessor that lets the anonymous click consumer inside bind reach the private view
    * model.
    */
   public static final CourseCardViewModel getViewModel(CoursesCardHomeScreenView view) {
      return view.courseCardViewModel;
   }

   /**
    * Static entry point that the update subscriber uses to call the private bind.
    */
   public static final void bind(CoursesCardHomeScreenView view, CourseMeta courseMeta) {
      view.bind(courseMeta);
   }
}
