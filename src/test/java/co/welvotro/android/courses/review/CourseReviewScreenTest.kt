/*
 * Drives the course review screen for course "c1" under Robolectric against an ApiServer started
 * fresh for each test, then checks results both on screen and through the app's own repositories.
 * Each test opens the screen with open(), which waits until the course has loaded. It then acts on
 * a view and polls with waitFor until the screen or the server reflects the change. The screen's
 * work finishes off the main thread and posts back to it, so every check runs only after the main
 * looper has been idled. The add-review screen is rebuilt by hand from the intent that the review
 * screen started, and its result is fed back with receiveResult.
 */
package co.welvotro.android.courses.review

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import co.welvotro.android.InsightApplication
import co.welvotro.android.courses.model.ReviewPostingStatus
import co.welvotro.android.courses.view.review.CourseAddReviewActivity
import co.welvotro.android.courses.view.review.CourseReviewActivity
import co.welvotro.android.network.api.ApiServer
import co.welvotro.android.ui.module.view.InsightFollowButton
import co.welvotro.android.ui.module.view.RatingBarVectorFix
import co.welvotro.android.users.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.CoursesRepository
import unnamed.LoggedInUserRepository
import unnamed.PublishersRepository
import unnamed.R

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = InsightApplication::class)
class CourseReviewScreenTest {

    /**
     * Recreated in setUp and stopped in tearDown, so no reviews or follows carry over from one
     * test to the next.
     */
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start()
        // The same token is handed to the server and saved as the logged-in user, so the app's
        // requests are made as Ana.
        server.addUser("tok-ana", "u-ana", "Ana", "ana@example.org")
        InsightApplication.appComponent.get(LoggedInUserRepository::class.java)
                .saveLoggedInUser("tok-ana", User("u-ana", "u-ana", "Ana", null))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Polls until condition holds or 30 seconds pass, sleeping 20 ms between tries, so there are
     * at most about 1500 checks. A timeout throws AssertionError naming what was awaited.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (true) {
            // Results from background work arrive as posted main-thread messages, which
            // Robolectric runs only when the looper is idled, so the idle must come before each
            // check.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * Starts the review screen for course "c1" through its full lifecycle and returns once the
     * count text is no longer empty, which is taken as the sign that the course has loaded.
     */
    private fun open(): CourseReviewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseReviewActivity::class.java)
                .putExtra(CourseReviewActivity.BK_COURSE_ID, "c1")
        val activity = Robolectric.buildActivity(CourseReviewActivity::class.java, intent).setup().get()
        waitFor("the course") { activity.findViewById<TextView>(R.id.courseReviewPublisherTracksTextView)!!.text.isNotEmpty() }
        return activity
    }

    @Test
    fun aRatingIsPostedOnTheServerAndOpensTheAddReviewScreen() {
        val activity = open()
        // A course that has no reviews yet must read "No reviews yet", so any review left on the
        // server would break this first assertion.
        assertEquals("No reviews yet", activity.findViewById<TextView>(R.id.courseReviewPublisherTracksTextView)!!.text.toString())

        // Setting the bar's rating is what starts the post in this test; no click is involved.
        activity.findViewById<RatingBarVectorFix>(R.id.courseReviewRatingBar)!!.rating = 4f
        waitFor("the count") { activity.findViewById<TextView>(R.id.courseReviewPublisherTracksTextView)!!.text.toString() == "1 review" }

        val repository = InsightApplication.appComponent.get(CoursesRepository::class.java)
        val course = repository.getCourse("c1").blockingGet()
        // The delta of 0.0 demands exactly 4.0, and single() fails unless the user has exactly one
        // review.
        assertEquals(4.0, repository.getUserCourseReviews(course).blockingGet().single().rating!!, 0.0)
        // nextStartedActivity removes the intent from the shadow's queue, so a later read would
        // see the next one or null.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CourseAddReviewActivity::class.java.name, started.component!!.className)
    }

    /** The words given on the add screen after rating (Submit once stars are given there) update the user's review. */
    @Test
    fun theAddScreensWordsUpdateTheUsersReview() {
        val activity = open()
        activity.findViewById<RatingBarVectorFix>(R.id.courseReviewRatingBar)!!.rating = 4f
        // The peek leaves the intent queued, so the read on the next line still receives it.
        waitFor("the add screen") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val opened = shadowOf(activity).nextStartedActivityForResult
        // Robolectric does not start the launched activity itself, so the add screen is built from
        // the exact intent the review screen sent.
        val add = Robolectric.buildActivity(CourseAddReviewActivity::class.java, opened.intent).setup().get()
        val submit = add.findViewById<View>(R.id.courseAddReviewEnterSubmitButton)!!
        // Before stars are given on the add screen, Submit is present but hidden.
        assertEquals(View.INVISIBLE, submit.visibility)
        add.findViewById<TextView>(R.id.courseAddReviewMessageEditText)!!.text = "Gentle and clear"
        Thread.sleep(300)
        add.findViewById<RatingBarVectorFix>(R.id.courseAddReviewRatingBar)!!.rating = 4.5f
        // Giving 4.5 stars is what makes Submit visible. The click below then sets the add
        // screen's result.
        waitFor("submit") { submit.visibility == View.VISIBLE }
        submit.performClick()
        // Hands the add screen's result code and data back to the review screen, standing in for
        // the system's return.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)

        val repository = InsightApplication.appComponent.get(CoursesRepository::class.java)
        val course = repository.getCourse("c1").blockingGet()
        // Polls the server because the update runs in the background after the result is received.
        waitFor("the words on the server") { repository.getUserCourseReviews(course).blockingGet().single().message == "Gentle and clear" }
        assertEquals(4.5, repository.getUserCourseReviews(course).blockingGet().single().rating!!, 0.0)
        // The review's half star shows as given (once the app has the server's answer), and asks for no second add screen.
        waitFor("the half star") { activity.findViewById<RatingBarVectorFix>(R.id.courseReviewRatingBar)!!.rating == 4.5f }
        // Null here means the update did not cause a second add screen to be started.
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun theFollowButtonFollowsThePublisherOnTheServer() {
        val activity = open()
        val button = activity.findViewById<InsightFollowButton>(R.id.courseReviewPublisherFollowButton)!!
        // Waits for the initial follow state to load, so the click below toggles a known state
        // rather than racing the load.
        waitFor("the follow state") { button.titleTextView.text.toString() == "Follow" }
        button.performClick()
        waitFor("following") { button.titleTextView.text.toString() == "Following" }
        // Checks through the repository that publisher "p1" is now followed, so the server saw the
        // follow and not just the button text.
        assertTrue(InsightApplication.appComponent.get(PublishersRepository::class.java).isFollowed("p1").blockingGet())
    }

    @Test
    fun theShareCardSharesTheCourseLinkToWhatsApp() {
        // Registers a resolvable WhatsApp send target with the shadow package manager before the
        // screen opens, so the app finds that target when it checks.
        val whatsApp = Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.whatsapp")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(whatsApp,
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.whatsapp"; name = "Send" } })
        val activity = open()
        activity.findViewById<View>(R.id.shareViaWhatsApp)!!.performClick()
        // One idle is enough here because starting the share intent needs no server round trip.
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.whatsapp", started.`package`)
        // The shared text must begin with the course's deep link for "c1".
        assertTrue(started.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("insight://courses/c1"))
    }

    /** Two ratings given before the server answers make one review, of the later rating, and one add screen. */
    @Test
    fun aSecondRatingBeforeTheAnswerUpdatesTheOneReview() {
        val activity = open()
        val bar = activity.findViewById<RatingBarVectorFix>(R.id.courseReviewRatingBar)!!
        // The two ratings are set back to back with no idle in between, so both are given before
        // any answer from the server is handled.
        bar.rating = 3f
        bar.rating = 5f

        val repository = InsightApplication.appComponent.get(CoursesRepository::class.java)
        val course = repository.getCourse("c1").blockingGet()
        // Mapping to ratings and comparing with listOf(5.0) requires exactly one review holding
        // the later rating, so a second review or a leftover 3.0 both fail.
        waitFor("the later rating") { repository.getUserCourseReviews(course).blockingGet().map { it.rating } == listOf(5.0) }
        waitFor("the add screen") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertEquals("1 review", activity.findViewById<TextView>(R.id.courseReviewPublisherTracksTextView)!!.text.toString())
        // Consumes the one expected add screen, so the next read must be null if only one was
        // started.
        shadowOf(activity).nextStartedActivityForResult
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }

    /** A course the server doesn't know fails to load; a rating given then reports that it could not be posted. */
    @Test
    fun aRatingAfterTheCourseFailedToLoadReportsTheFailure() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseReviewActivity::class.java)
                .putExtra(CourseReviewActivity.BK_COURSE_ID, "gone")
        val activity = Robolectric.buildActivity(CourseReviewActivity::class.java, intent).setup().get()
        // Waits on the repository's own load of "gone" to finish (with its failure), then idles,
        // so the screen has seen the failure before the rating is given.
        InsightApplication.appComponent.get(CoursesRepository::class.java).getCourse("gone").test().await()
        shadowOf(Looper.getMainLooper()).idle()
        // Subscribes after the failed load, so the observer only records statuses that come from
        // the rating below.
        val statuses = activity.courseReviewViewModel.postingStatus.test()

        activity.findViewById<RatingBarVectorFix>(R.id.courseReviewRatingBar)!!.rating = 4f
        // The list must equal exactly FAILED, so any other status the observer receives before it
        // also fails the wait.
        waitFor("the failure") { statuses.values() == listOf(ReviewPostingStatus.FAILED) }
    }
}
