/*
 * Shows one course's details screen. onCreate reads the course id, an optional background image
 * URL and a close flag from the launching intent, may load the background image before building
 * the UI, and then hands off to initUi. initUi creates a CourseDetailsViewModel, the list adapter
 * and the scroll listeners. It routes clicks into the view model's subjects, such as
 * showPremiumSubject or beginCourseSubject, and subscribes to the matching output streams, which
 * drive the refresh spinner, list rows, begin button, brand color, dialogs and navigation. The
 * click handlers only choose which subject to push; the actual navigation happens in the stream
 * subscriptions further down. State shared across these steps lives in the closeWhenBeginPressed
 * and courseInfoLayoutShown fields and in a local brand color captured by several lambdas.
 */
package co.welvotro.android.courses.view.details

import android.animation.ArgbEvaluator
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.welvotro.android.BaseUiApp
import co.welvotro.android.InsightApplication
import co.welvotro.android.auth.ui.AuthenticationActivity
import co.welvotro.android.courses.AudioReply
import co.welvotro.android.courses.model.CoursePurchaseTier
import co.welvotro.android.courses.view.comments.CourseReviewsActivity
import co.welvotro.android.courses.viewmodel.CourseDetailsViewModel
import co.welvotro.android.premium.model.PremiumPlanPage
import co.welvotro.android.premium.view.PremiumPlanActivity
import co.welvotro.android.share.ShareTarget
import co.welvotro.android.users.User
import co.welvotro.timer.ui.activity.BaseActivity
import co.welvotro.timer.ui.view.InsightDialog

import com.bumptech.glide.Priority

import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.it_ui_course_details_activity.*

import unnamed.ActivityManager
import io.reactivex.Single
import unnamed.AudioReplyPlayer
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import androidx.core.content.ContextCompat
import unnamed.CourseBeginConfirmBottomSheet
import unnamed.CourseLauncher
import unnamed.CourseMetaMapper
import unnamed.CoursesRepository
import unnamed.DeviceUtils
import unnamed.GlideOptionsFactory
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.MultiTransformation
import unnamed.Logger2
import unnamed.MelchiorPurchaseRepository
import unnamed.R
import unnamed.ShareBottomSheet
import unnamed.appComponent
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.UriClickListener
import unnamed.UserProfileLinks
import unnamed.animateIn
import unnamed.applyEnterTransition
import unnamed.applyExitTransition
import unnamed.applyTransitionName
import unnamed.clicks
import unnamed.bindTo
import unnamed.roundedRectDrawable
import unnamed.setDimensionRatioFromRes
import unnamed.setGuidePercentFromRes
import unnamed.setWidthPercentFromRes
import unnamed.startActivityWithTransition
import unnamed.subscribeOnNext
import unnamed.tinted
import unnamed.toButtonTextColor

/**
 * The screen handles tablet rotation itself through onConfigurationChanged and updateGuideline,
 * while phones are locked to portrait in onCreate.
 */
class CourseDetailsActivity : BaseActivity() {

    /**
     * These are injected in onCreate only after the course id check passes, and they are read only
     * from initUi, which runs after that injection. Reading these lateinit fields earlier would
     * throw.
     */
    @Inject lateinit var coursesRepository: CoursesRepository
    @Inject lateinit var courseLauncher: CourseLauncher
    @Inject lateinit var audioReplyPlayer: AudioReplyPlayer
    @Inject lateinit var melchiorPurchaseRepository: MelchiorPurchaseRepository

    /**
     * This is assigned only in initUi. When the course id is invalid, onCreate returns before
     * initUi, so the field stays unset for the rest of the activity's life.
     */
    private lateinit var courseDetailsViewModel: CourseDetailsViewModel
    /**
     * This comes from the intent extra and defaults to false. When true, the begin button and the
     * beginCourse stream just close this screen instead of launching the course, and onBackPressed
     * skips the exit window transition.
     */
    private var closeWhenBeginPressed = false
    /**
     * This flag makes showCourseInfoLayout animate the info layout in at most once, whichever
     * comes first: the first drag of the list or the 3-second timer after a course load.
     */
    private var courseInfoLayoutShown = false

    /**
     * It is lazy so that the same listener instance is added in onCreate and removed inside its
     * own callback. On API 21 and up it gives the system navigation bar background view the
     * transition name navigationBar.
     */
    private val layoutChangeListener: View.OnLayoutChangeListener by lazy {
        object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Removing itself on the first layout pass makes the tagging run once, not on
                // every later relayout of the decor view.
                window.decorView.removeOnLayoutChangeListener(this)
                // The navigation bar background view is looked up only on API 21 and up. The safe
                // call skips tagging when the decor view has no such child.
                if (Build.VERSION.SDK_INT >= 21) {
                    window.decorView.findViewById<View>(android.R.id.navigationBarBackground)?.applyTransitionName("navigationBar")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The enter transition is set on the window before the content view is inflated.
        window?.applyEnterTransition()

        // Tablets follow the sensor and user setting. Phones are fixed to portrait, so only
        // tablets reach the rotation path in onConfigurationChanged.
        requestedOrientation = if (DeviceUtils.isTablet(this)) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(R.layout.it_ui_course_details_activity)

        // This applies the tablet guideline and width percentages for the starting configuration.
        // Later rotations are handled by onConfigurationChanged.
        updateGuideline(resources.configuration)

        val courseId = intent.getStringExtra(BK_COURSE_ID)
        val backgroundImageUrl = intent.getStringExtra(BK_BACKGROUND_IMAGE_URL)

        // A missing or empty id logs an error and leaves through onBackPressed. The return skips
        // injection and initUi, so none of the view model wiring exists for this instance.
        if (courseId.isNullOrEmpty()) {
            Logger2.error("Try to get course details, but the course id was not valid")
            onBackPressed()
            return
        }

        (application as BaseUiApp).appComponent.inject(this)

        // Holds the shared-element enter transition until the activity calls the matching start
        // method, so the course image can be loaded before it animates.
        supportPostponeEnterTransition()

        // A missing extra means false, so the screen launches courses normally.
        closeWhenBeginPressed = intent.getBooleanExtra(BK_CLOSE_WHEN_BEGIN_PRESSED, false)

        window.decorView?.addOnLayoutChangeListener(layoutChangeListener)

        // The course id is the transition name of the shared course image.
        courseDetailsImageView.applyTransitionName(courseId)

        // Without a background URL the UI starts at once. With one, initUi is handed to the image
        // request listener and runs after the load. On low-end devices no image request is made
        // and the UI starts at once.
        if (backgroundImageUrl.isNullOrEmpty()) {
            // With no background image there is nothing to wait for, and the view model and
            // subscriptions are built right away.
            initUi(courseId)
        } else {
            // Start init UI only after background image downloaded.
            val initUiAfterLoad = { initUi(courseId) }
            // Low-end devices skip the Glide request completely and run initUi at once, leaving
            // the image view without a loaded image.
            if (!DeviceUtils.isLowEndDevice(this)) {
                // Tablets below Lollipop get center-crop plus rounded corners baked into the
                // bitmap, using the card corner radius, zero margin and all four corners. Every
                // other non-low-end device takes the plain request below.
                if (DeviceUtils.isTablet(this) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // The radius is read through the application instance's resources as whole
                    // pixels.
                    val corner = InsightApplication.getInstance().resources
                            .getDimensionPixelSize(R.dimen.it_ui_course_card_corner_radius)
                    val transformation = MultiTransformation<Bitmap>(CenterCrop(),
                            RoundedCornersTransformation(corner, 0, RoundedCornersTransformation.CornerType.ALL))
                    // DiskCacheStrategy.DATA keeps the downloaded source data on disk, and
                    // IMMEDIATE priority puts this request ahead of other queued loads. The
                    // listener receives initUiAfterLoad so the UI is built from the request
                    // callback.
                    Glide.with(this)
                            .load(backgroundImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .priority(Priority.IMMEDIATE)
                            .listener(CourseImageRequestListener(this, initUiAfterLoad))
                            .override(Int.MIN_VALUE, Int.MIN_VALUE)
                            .transition(GlideOptionsFactory.crossFade())
                            .transform(transformation)
                            .into(courseDetailsImageView)
                } else {
                    // This is the same request without the corner transformation. It reports to
                    // the fallback listener class, which also receives initUiAfterLoad.
                    Glide.with(this)
                            .load(backgroundImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .priority(Priority.IMMEDIATE)
                            .listener(CourseImageRequestListenerFallback(this, initUiAfterLoad))
                            .override(Int.MIN_VALUE, Int.MIN_VALUE)
                            .transition(GlideOptionsFactory.crossFade())
                            .into(courseDetailsImageView)
                }
            } else {
                // This is the same lambda the listeners would call, so low-end devices get an
                // identical initUi, just without waiting.
                initUiAfterLoad()
            }
        }

        // This is logged once for every onCreate that passes the course id check, whether or not
        // initUi has run yet.
        mParticleLogger.logCourseDetailsViewed(courseId)
    }

    /**
     * This builds everything that depends on the course id and the injected repositories. It is
     * reached once per activity instance, either straight from onCreate or from the image request
     * listener. The local brandHexColor is written by the primaryHexColor handler and later read
     * by the begin-confirm sheet, so the sheet only gets a color after that stream has emitted.
     */
    private fun initUi(courseId: String) {
        // Brand color shared by the color handler and the begin confirm bottom sheet.
        var brandHexColor: Int? = null

        // The view model shares this activity's pauses and exits streams, so player and
        // subscription lifetimes follow the activity.
        courseDetailsViewModel = CourseDetailsViewModel(
                courseId,
                coursesRepository,
                audioReplyPlayer,
                loggedInUserRepository,
                pauses,
                mParticleLogger,
                melchiorPurchaseRepository,
                exits
        )

        //region close icon clicked -----------------------------------------------------------
        courseDetailsCloseDownArrow.clicks().subscribe {
            // The close arrow only emits into the subject. The onCloseIconClicks subscription
            // further down does the actual onBackPressed.
            courseDetailsViewModel.onCloseIconClicksSubject.onNext(Unit)
        }
        //endregion close icon clicked --------------------------------------------------------

        //region pull to refresh ----------------------------------------------------------------
        courseDetailsRefreshLayout.setOnRefreshListener {
            // Pull to refresh reloads the course. The courseLoaded handler turns the spinner off
            // again.
            courseDetailsViewModel.loadCourseDetails()
        }
        //endregion pull to refresh ----------------------------------------------------------------

        //region begin course clicked -----------------------------------------------------------
        courseDetailsInfoLayoutBeginCourseButton.clicks().subscribe {
            // The checks run in a fixed order: close flag, login, premium gate, then current
            // course. An earlier return means later checks, including the begin analytics event,
            // never run.
            if (closeWhenBeginPressed) {
                onBackPressed()
                return@subscribe
            }

            // Users who are not logged in are sent through showLogin, which opens
            // AuthenticationActivity.
            if (!courseDetailsViewModel.loggedInUserRepository.isLoggedIn()) {
                // user has not logged in.
                courseDetailsViewModel.showLoginSubject.onNext(Unit)
                return@subscribe
            }

            // courseFromRepo is null until the course has loaded, so a tap before that only logs
            // an error.
            val course = courseDetailsViewModel.courseFromRepo
            if (course == null) {
                Logger2.error("Try to begin course but courseFromRepo was null")
                return@subscribe
            }
            val courseMeta = course.courseMeta

            // Any course that is not the free tier needs premium. For example, a paid 10-day
            // course for a non-premium user logs the short-course paywall, and an 11-day course
            // logs the long-course one. The trial flag is passed to both events.
            if (courseMeta.purchaseTier != CoursePurchaseTier.INSIGHT_FREE_COURSE
                    && !courseDetailsViewModel.melchiorPurchaseRepository.isPremium()) {
                courseDetailsViewModel.showPremiumSubject.onNext(courseMeta)
                if (course.courseMeta.dayCount <= 10) {
                    courseDetailsViewModel.mParticleLogger.logShortCoursePaywall(
                            courseDetailsViewModel.loggedInUserRepository.hasUsedTrial())
                } else {
                    courseDetailsViewModel.mParticleLogger.logLongCoursePaywall(
                            courseDetailsViewModel.loggedInUserRepository.hasUsedTrial())
                }
                return@subscribe
            }

            // A course other than the user's current one first asks for confirmation through the
            // begin-confirm sheet. The current course begins directly. The begin event is logged
            // in both cases.
            if (!courseDetailsViewModel.isCurrentCourse) {
                // user's current course was not this course
                courseDetailsViewModel.showBeginConfirmSubject.onNext(Unit)
            } else {
                courseDetailsViewModel.beginCourseSubject.onNext(courseMeta)
            }
            //Analytics
            courseDetailsViewModel.mParticleLogger.logBeginCourse(course.courseMeta)
        }
        //endregion begin course clicked ------------------------------------------------------

        //region course list -----------------------------------------------------------
        val courseDetailsAdapter = CourseDetailsAdapter(this)

        //region header clicked --------------------------------------
        courseDetailsAdapter.headerClicks.subscribe {
            // The header audio is prepared when no section has played yet (UNSET) or when
            // updateMediaSourceUrl returns true for the header URL. Because of the short-circuit,
            // the first tap with UNSET never calls updateMediaSourceUrl.
            if (courseDetailsViewModel.audioPlayingSection == CourseDetailsViewModel.AudioPlayingSection.UNSET
                    || courseDetailsViewModel.updateMediaSourceUrl(courseDetailsViewModel.headerAudioUrl)) {
                courseDetailsViewModel.audioPlayingSection = CourseDetailsViewModel.AudioPlayingSection.HEADER
                courseDetailsViewModel.audioReplyPlayer.prepare(courseDetailsViewModel.headerAudioUrl,
                        courseDetailsViewModel.pauses,
                        courseDetailsViewModel.exits)
            }
            // Playback is toggled on every tap, so a tap on an already prepared header pauses or
            // resumes instead of restarting.
            courseDetailsViewModel.audioReplyPlayer.togglePlayback()
            courseDetailsViewModel.courseFromRepo?.courseMeta?.let {
                courseDetailsViewModel.mParticleLogger.logHeaderAudioPlayed(it)
            }
        }
        //endregion header clicked ----------------------------------------

        //region user clicked --------------------------------------
        courseDetailsAdapter.userClicks.subscribe {
            // The adapter stream carries untyped items, and this handler treats every user click
            // item as a User.
            val user = it as User
            // The profile link goes through openUrl, whose handler sends users who are not logged
            // in to login instead of opening it.
            courseDetailsViewModel.openUrlSubject.onNext(
                    UserProfileLinks.profileUrl(user,
                            courseDetailsViewModel.profileLinkSource)
            )
        }
        //endregion user clicked ----------------------------------------

        //region share clicked --------------------------------------
        courseDetailsAdapter.shareClicks.subscribe {
            // The share target is fetched again on each click and delivered on the main thread.
            // Errors are only printed, and the request is disposed with the view model's exits.
            courseDetailsViewModel.coursesRepository.getShareTarget(courseDetailsViewModel.courseId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        courseDetailsViewModel.shareTargetsSubject.onNext(it)
                    }, {
                        it.printStackTrace()
                    })
                    .bindTo(courseDetailsViewModel.exits)
        }
        //endregion share clicked ----------------------------------------

        //region open all reviews clicked ------------------------------------------------------------
        courseDetailsAdapter.allReviewsClicks.subscribe {
            // A tap before the course has loaded is only logged, and no screen or analytics event
            // follows.
            val course = courseDetailsViewModel.courseFromRepo
            if (course == null) {
                Logger2.error("Try to open all comments but courseFromRepo was null")
                return@subscribe
            }

            courseDetailsViewModel.openAllReviewsSubject.onNext(course)
            //Analytics
            courseDetailsViewModel.mParticleLogger.logOpenAllReviews(course.courseMeta)
        }
        //endregion open all reviews clicked ---------------------------------------------------------

        //region reply clicked -------------------------------------------------------
        courseDetailsAdapter.replyClicks.subscribe {
            // Every reply click item is treated as an AudioReply.
            val audioReply = it as AudioReply

            // When the reply source changes, the shared reply progress is reset to 0 and the
            // remaining-time label is cleared before the new URL is prepared, so the old reply's
            // progress is not shown on the new one.
            if (courseDetailsViewModel.updateMediaSourceUrl(audioReply.getAudioUrl())) {
                Logger2.debug("Updating reply to 0")
                courseDetailsViewModel.replyPlayerState.setPlayerProgress(0F)
                courseDetailsViewModel.replyPlayerState.setPlayerTimeRemaining("")
                courseDetailsViewModel.audioPlayingSection = CourseDetailsViewModel.AudioPlayingSection.REPLIES
                courseDetailsViewModel.audioReplyPlayer.prepare(
                        audioReply.getAudioUrl(),
                        courseDetailsViewModel.pauses,
                        courseDetailsViewModel.exits)
            }
            // As with the header, the toggle runs on every tap, so tapping the reply that is
            // already loaded pauses or resumes it.
            courseDetailsViewModel.audioReplyPlayer.togglePlayback()
            courseDetailsViewModel.courseFromRepo?.courseMeta?.let {
                courseDetailsViewModel.mParticleLogger.logReplyPlayed(it, audioReply.getAudioUrl())
            };
        }
        //endregion reply clicked -------------------------------------------------------

        // Tablets use a two-column grid.
        if (DeviceUtils.isTablet(this)) {
            // CourseDetailsSpanSizeLookup decides each row's span from the adapter within the two
            // columns.
            val gridLayoutManager = GridLayoutManager(this, 2)
            gridLayoutManager.setSpanSizeLookup(CourseDetailsSpanSizeLookup(courseDetailsAdapter))
            courseDetailsRecyclerView.setLayoutManager(gridLayoutManager)
        } else {
            val linearLayoutManager = LinearLayoutManager(this)
            courseDetailsRecyclerView.setLayoutManager(linearLayoutManager)
        }
        courseDetailsRecyclerView.setAdapter(courseDetailsAdapter)

        // Turn off the item animator's change animations.
        val animator = courseDetailsRecyclerView.getItemAnimator()
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }

        // The first drag reveals the info layout early. Later drags do nothing because of
        // courseInfoLayoutShown.
        courseDetailsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, scrollState: Int) {
                super.onScrollStateChanged(recyclerView, scrollState)
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    showCourseInfoLayout()
                }
            }
        })
        //endregion course list -------------------------------------------------------

        //region UI
        courseDetailsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // The drawable and both colors are resolved once per listener instead of on every
            // scroll callback.
            val close_drawable: Drawable = ContextCompat.getDrawable(this@CourseDetailsActivity, R.drawable.it_ui_course_details_arrow_down)!!
            val close_white: Int = ContextCompat.getColor(this@CourseDetailsActivity, R.color.it_ui_app_text_grey_light)
            val close_black: Int = ContextCompat.getColor(this@CourseDetailsActivity, R.color.it_ui_app_black)
            var verticalOffSet: Int = 0

            // The close arrow is tinted by how far the list has scrolled. The offset is
            // accumulated from dy and resynced with computeVerticalScrollOffset whenever the
            // running sum drops to 0 or below. The fraction is offset/1000 capped at 1. For
            // example, an offset of 250 gives 0.25, a quarter of the way from grey to black, and
            // 1000 or more gives full black.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // RecyclerView also calls onScrolled with dx and dy of 0 when a layout pass
                // changes the visible range, so the image can be hidden without a user scroll.
                // Nothing here makes it visible again.
                courseDetailsImageView.visibility = View.GONE
                verticalOffSet += dy
                if (verticalOffSet <= 0) {
                    // Fall back to the offset the RecyclerView reports.
                    verticalOffSet = recyclerView.computeVerticalScrollOffset()
                }
                val fraction = Math.min(1F, verticalOffSet / 1000f)
                val closeButtonColor = ArgbEvaluator().evaluate(fraction, close_white, close_black) as Int
                courseDetailsCloseDownArrow.setImageDrawable(close_drawable.tinted(closeButtonColor))
            }
        })
        //endregion UI ------------------------------------------------------------

        //region refreshing -------------------------------------------
        courseDetailsViewModel.showRefreshing.subscribeOnNext {
            // The spinner is turned on here and turned off only by the courseLoaded handler.
            courseDetailsRefreshLayout.setRefreshing(true)
        }
        //endregion refreshing ----------------------------------------------------------

        //region header loaded ------------------------------------------------------------
        courseDetailsViewModel.headerLoaded.subscribeOnNext(courseDetailsAdapter::updateHeader)
        //endregion header loaded ------------------------------------------------------------

        //region course loaded ------------------------------------------------------------
        courseDetailsViewModel.courseLoaded.subscribeOnNext {
            // ViewType ordinals are used as adapter positions, so each of these view types is one
            // row sitting at its ordinal's index.
            courseDetailsAdapter.course = it
            courseDetailsAdapter.notifyItemChanged(CourseDetailsAdapter.ViewType.VIEW_DETAILS.ordinal)
            courseDetailsAdapter.notifyItemChanged(CourseDetailsAdapter.ViewType.VIEW_AUDIO_REPLIES.ordinal)
            courseDetailsAdapter.notifyItemChanged(CourseDetailsAdapter.ViewType.VIEW_PUBLISHER_DETAILS.ordinal)
            courseDetailsRefreshLayout.setRefreshing(false)
            courseDetailsErrorStateView.visibility = View.GONE
            // A null graduate count is treated as 0, which shows the no-students string. For
            // example, 1234567 is formatted with grouping as 1,234,567 using the default locale's
            // separator, and the count picks the plural form.
            val students = it.courseMeta.graduateCount ?: 0
            val studentsBoughtText = if (students > 0) {
                resources.getQuantityString(R.plurals.course_students, students, DecimalFormat("###,###,###").format(students))
            } else {
                getString(R.string.no_students)
            }
            courseDetailsInfoLayoutStudentsTextView.text = studentsBoughtText
            // Three seconds after each load the info layout animates in if no drag has done so
            // already. Extra timers from later reloads become no-ops, and pending timers are
            // disposed with exits.
            Single.timer(3L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe { showCourseInfoLayout() }
                    .bindTo(exits)
        }
        //endregion course loaded ------------------------------------------------------------

        //region course subscription state ------------------------------------------------------------
        courseDetailsViewModel.courseSubscribed.subscribeOnNext {
            // A subscribed user sees begin. Otherwise the label offers the seven-day trial when it
            // is unused, and subscribe after that. The currentDay handler also sets this text, so
            // whichever stream emits last wins.
            courseDetailsInfoLayoutBeginCourseButton.text = if (it) {
                getString(R.string.course_begin)
            } else if (!loggedInUserRepository.hasUsedTrial()) {
                getString(R.string.seven_day_trial)
            } else {
                getString(R.string.subscribe)
            }
        }
        //endregion course subscription state ---------------------------------------------------------

        //region getCourses Review success ------------------------------------------------------------
        courseDetailsViewModel.reviewsLoaded.subscribeOnNext {
            // Only the reviews row is rebound, and the rating label shows the average as a float
            // formatted into course_stars.
            courseDetailsAdapter.reviews = it
            courseDetailsAdapter.notifyItemChanged(CourseDetailsAdapter.ViewType.VIEW_REVIEWS.ordinal)
            courseDetailsInfoLayoutRatingTextView.setText(
                    getString(R.string.course_stars, it.getAverageRatings().toFloat()))
        }
        //endregion getCourses Review success ---------------------------------------------------------

        //region Commenter success --------------------------------------------------------------
        courseDetailsViewModel.commentersLoaded.subscribeOnNext(courseDetailsAdapter::updateCommenter)
        //endregion Commenter success -----------------------------------------------------------

        //region user success --------------------------------------------------------------------
        courseDetailsViewModel.usersLoaded.subscribeOnNext(courseDetailsAdapter::updateUser)
        //endregion user success ----------------------------------------------------------------

        //region course page day success --------------------------------------------------------------
        courseDetailsViewModel.currentDay.subscribeOnNext {
            // This replaces whatever label the courseSubscribed handler last set.
            courseDetailsInfoLayoutBeginCourseButton.setText(getString(R.string.course_current_day, it))
        }
        //endregion course page day success -----------------------------------------------------------

        //region course Primary Hex Color Success --------------------------------------------------------------
        courseDetailsViewModel.primaryHexColor.subscribeOnNext {
            // If the hex string does not parse, app_blue is used instead, so brandHexColor is set
            // on both paths.
            try {
                brandHexColor = Color.parseColor(it)
            } catch (e: Exception) {
                brandHexColor = ContextCompat.getColor(this@CourseDetailsActivity, R.color.app_blue)
                Logger2.error(it, "failed to parse color")
            }

            // The captured var is copied to a val because a var changed inside a lambda cannot be
            // smart-cast to non-null.
            val colorInt = brandHexColor
            if (colorInt != null) {
                courseDetailsAdapter.brandColor = colorInt
                // The whole list is rebound because the brand color can affect any row.
                courseDetailsAdapter.notifyDataSetChanged()
                courseDetailsInfoLayout.setBackgroundColor(colorInt)
                // The button's text color is derived from the brand color, while its background is
                // a white rounded rectangle using the purchase button corner dimension.
                courseDetailsInfoLayoutBeginCourseButton.setTextColor(colorInt.toButtonTextColor());
                courseDetailsInfoLayoutBeginCourseButton.setBackground(roundedRectDrawable(
                        Color.WHITE,
                        resources.getDimensionPixelSize(R.dimen.it_ui_dimen_course_purchase_button_corner)))
            }
        }
        //endregion course Primary Hex Color Success ---------------------------------------------------------

        //region course error state view error ------------------------------------------------------------
        courseDetailsViewModel.loadError.subscribeOnNext {
            // Each error re-installs the retry listener. Retry reloads the course and hides the
            // error view at once, without waiting for the result.
            courseDetailsErrorStateView.visibility = View.VISIBLE
            courseDetailsErrorStateView.setInsightErrorStateListener {
                courseDetailsViewModel.loadCourseDetails()
                courseDetailsErrorStateView.visibility = View.GONE
            }
        }
        //endregion course error state view error ---------------------------------------------------------

        //region go all review list page -------------------------------------------------------------
        courseDetailsViewModel.openAllReviews
                .subscribeOnNext {
                    val intent = Intent(this@CourseDetailsActivity, CourseReviewsActivity::class.java)
                    intent.putExtra("BK_COURSE_ID", it.courseMeta.id)
                    startActivityWithTransition(intent)
                }

        //endregion go all review list page ----------------------------------------------------------

        //region show login page --------------------------------------------------------------------
        courseDetailsViewModel.showLogin
                .subscribeOnNext { AuthenticationActivity.start(this@CourseDetailsActivity) }
        //endregion show login page -----------------------------------------------------------------

        //region show premium purchase page -----------------------------------------------
        courseDetailsViewModel.showPremium
                .subscribeOnNext {
                    // A premium request that arrives while the activity is finishing is dropped
                    // instead of starting the premium screen.
                    if (isFinishing) return@subscribeOnNext
                    startActivityWithTransition(
                            PremiumPlanActivity.getIntent(
                                    context = this@CourseDetailsActivity,
                                    premiumPlanPage = PremiumPlanPage.AccessToAllCoursesPage,
                                    courseId = it.id,
                                    courseTitle = it.title,
                                    courseDays = it.dayCount,
                                    coursePublisherId = it.publisher.id,
                                    coursePublisherName = it.publisher.name))
                }
        //endregion show premium purchase page -----------------------------------------------------------

        //region begin course -----------------------------------------------
        courseDetailsViewModel.beginCourse.subscribeOnNext { courseMeta ->
            val headerView = courseDetailsRecyclerView
                    .findViewHolderForAdapterPosition(CourseDetailsAdapter.ViewType.VIEW_HEADER.ordinal)?.itemView
            // When the close flag is set, the screen only closes. Otherwise the course is launched
            // with the header image as the shared view when the header row is currently bound, and
            // with null when it has been scrolled away or recycled.
            if (closeWhenBeginPressed) {
                onBackPressed()
            } else if (headerView != null) {
                courseLauncher.launch(CourseMetaMapper.map(courseMeta),
                        headerView.findViewById<AppCompatImageView>(R.id.courseDetailsHeaderViewImage))
            } else {
                courseLauncher.launch(CourseMetaMapper.map(courseMeta), null)
            }
            // finish runs on every branch, so the details screen never stays under the launched
            // course.
            finish()
        }.bindTo(exits)
        //endregion begin course -----------------------------------------------

        //region back -----------------------------------------------
        courseDetailsViewModel.onCloseIconClicks.subscribeOnNext { onBackPressed() }
        //endregion back -----------------------------------------------

        //region open url -----------------------------------------------
        courseDetailsViewModel.openUrl.subscribeOnNext { courseUrl ->
            val top = ActivityManager.getInstance().getForegroundActivity()
            // Users who are not logged in always get login. A logged-in user's URL is handed on
            // only when the foreground activity implements UriClickListener, and otherwise it is
            // dropped.
            if (!loggedInUserRepository.isLoggedIn()) {
                AuthenticationActivity.start(top)
            } else
                (top as? UriClickListener)?.onUriClick(Uri.parse(courseUrl))


        }
        //endregion open url -----------------------------------------------

        //region share bottom sheet dialog -----------------------------------------------
        courseDetailsViewModel.shareTargets.subscribeOnNext { showShareFragment(it) }
        //endregion share bottom sheet dialog -----------------------------------------------

        //region display course begin confirm bottom sheet dialog -----------------------------------------------
        courseDetailsViewModel.showBeginConfirm.subscribeOnNext {
            // The brand color is passed as a brand_hex_color argument only after primaryHexColor
            // has emitted. Before that, the sheet is shown without arguments.
            val colorInt = brandHexColor
            val bottomSheet = CourseBeginConfirmBottomSheet()
            if (colorInt != null) {
                val bundle = Bundle()
                bundle.putInt("brand_hex_color", colorInt)
                bottomSheet.arguments = bundle
            }
            // Each confirm tap starts a purchase. The callback-style purchaseCourses is wrapped in
            // a Single through its emitter. On success the repository is told which courses were
            // bought, and the outcome is reduced to success or failure subjects, which show the
            // dialogs below.
            bottomSheet.confirmClicks.subscribe {
                val course = courseDetailsViewModel.courseFromRepo
                if (course == null) {
                    Logger2.error("Try to begin course but courseFromRepo was null")
                    return@subscribe
                }
                val courseMeta = course.courseMeta
                val coursesRepository = courseDetailsViewModel.coursesRepository
                val coursesPurchaseRepository = coursesRepository.coursesPurchaseRepository
                val courseIds = listOf(courseMeta.id)
                Single.create<Any> { emitter ->
                    coursesPurchaseRepository.purchaseCourses(courseMeta, courseIds, emitter)
                }
                        .doOnSuccess { coursesRepository.onCoursesPurchased(it) }
                        .toCompletable()
                        .subscribe(
                                { courseDetailsViewModel.purchaseSucceededSubject.onNext(Unit) },
                                { courseDetailsViewModel.purchaseFailedSubject.onNext(Unit) }
                        )
                        .bindTo(courseDetailsViewModel.exits)
            }
            bottomSheet.apply {
                show(supportFragmentManager, getTag())
            }
        }
        //endregion display course begin confirm bottom sheet dialog ---------------------------------------------------------

        //region purchase course succeed confirm dialog -----------------------------------------------------------
        courseDetailsViewModel.purchaseSucceeded.subscribeOnNext {
            // The dialog cannot be cancelled, so OK is the only way out. OK pushes the course into
            // beginCourseSubject, which launches it through the beginCourse handler above.
            InsightDialog.Builder(this@CourseDetailsActivity)
                    .setTitle(getString(R.string.label_thank_you))
                    .setMessage(getString(R.string.course_add))
                    .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                        dialog.dismiss()

                        val course = courseDetailsViewModel.courseFromRepo
                        if (course == null) {
                            Logger2.error("Try to begin course but courseFromRepo was null")
                            return@setPositiveButton
                        }
                        courseDetailsViewModel.beginCourseSubject.onNext(course.courseMeta)
                    }
                    .setCancelable(false)
                    .create()
                    .show()
        }
        //endregion purchase course succeed confirm dialog ---------------------------------------------------------

        //region purchase course failed -----------------------------------------------------------
        courseDetailsViewModel.purchaseFailed.subscribeOnNext {
            // A purchase failure only shows a generic error, and the user stays on this screen.
            InsightDialog.Builder(this@CourseDetailsActivity)
                    .setTitle(getString(R.string.error))
                    .setMessage(getString(R.string.system_error))
                    .setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
                    .setCancelable(false)
                    .create()
                    .show()
        }
        //endregion purchase course failed -----------------------------------------------------------

    }

    /**
     * The exit window transition is skipped for screens opened with the close flag.
     * finishWithCustomAnimation ends the activity in both cases.
     */
    override fun onBackPressed() {
        if (!closeWhenBeginPressed) {
            window?.applyExitTransition()
        }
        finishWithCustomAnimation()
    }

    /**
     * Rotation on tablets re-reads the guideline, button width and info layout ratio from
     * resources, which can differ by orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateGuideline(newConfig)
    }

    /**
     * Only tablets get these resource-driven percentages and ratio, and phones keep the values
     * from the layout file. A null configuration is skipped.
     */
    private fun updateGuideline(newConfig: Configuration?) {
        if (null != newConfig && DeviceUtils.isTablet(this)) {
            courseDetailsImageViewLeftGuideline.setGuidePercentFromRes(R.integer.course_detail_image_guide)
            courseDetailsInfoLayoutBeginCourseButton.setWidthPercentFromRes(R.integer.course_detail_begin_width_percent)
            courseDetailsInfoLayout.setDimensionRatioFromRes(R.string.course_detail_info_layout_ratio)
        }
    }

    private fun showCourseInfoLayout() {
        if (!courseInfoLayoutShown) {
            courseInfoLayoutShown = true
            courseDetailsInfoLayout.animateIn()
        }
    }

    /**
     * The share sheet is attached to the foreground activity's fragment manager. When that
     * activity is not an AppCompatActivity or is finishing, the request is logged and dropped. A
     * missing logged-in user counts as not subscribed.
     */
    private fun showShareFragment(target: ShareTarget) {
        val top = ActivityManager.getInstance().getForegroundActivity()
        if (top !is AppCompatActivity || top.isFinishing) {
            Logger2.error("try to popup share bottom sheet dialog but foreground activity is not AppCompatActivity")
            return
        }
        val isSubscribed = loggedInUserRepository.getLoggedInUser()?.isSubscribed ?: false
        ShareBottomSheet.newInstance(target, isSubscribed).apply {
            show(top.supportFragmentManager, getTag())
        }
    }

    /**
     * These are the intent extra keys read in onCreate. Only getIntent writes them from outside
     * this class.
     */
    companion object {
        private const val BK_COURSE_ID = "BK_COURSE_ID"
        private const val BK_BACKGROUND_IMAGE_URL = "BK_BACKGROUND_IMAGE_URL"
        private const val BK_CLOSE_WHEN_BEGIN_PRESSED = "closed_when_begin_pressed"

        /**
         * All three extras are always written. An empty backgroundImageUrl makes onCreate build
         * the UI at once without an image request.
         */
        fun getIntent(context: Context,
                      courseId: String,
                      closeWhenBeginPressed: Boolean,
                      backgroundImageUrl: String): Intent {
            val intent = Intent(context, CourseDetailsActivity::class.java)
            intent.putExtra(BK_COURSE_ID, courseId)
            intent.putExtra(BK_BACKGROUND_IMAGE_URL, backgroundImageUrl)
            intent.putExtra(BK_CLOSE_WHEN_BEGIN_PRESSED, closeWhenBeginPressed)
            return intent
        }
    }
}
