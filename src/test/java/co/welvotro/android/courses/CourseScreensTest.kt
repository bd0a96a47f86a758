/*
 * Exercises the add-review screen, the reviews list and the poll screen under Robolectric against
 * an ApiServer that is started per test with Ana and Bo registered. Reviews are seeded through
 * CoursesRepository with blockingGet, each posted under whoever signIn stored last. Screens are
 * built with Robolectric and then polled with waitFor until their asynchronous loads land. Results
 * from the add-review screen are fed back with receiveResult. The server's state is then read
 * again through the repository to confirm that the update reached it.
 */
package co.welvotro.android.courses

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.InsightApplication
import co.welvotro.android.courses.model.CourseReviewFromUser
import co.welvotro.android.courses.model.RatingFromUser
import co.welvotro.android.courses.view.comments.CourseReviewsActivity
import co.welvotro.android.courses.view.polls.CoursePollActivity
import co.welvotro.android.courses.view.review.CourseAddReviewActivity
import co.welvotro.android.network.api.ApiServer
import co.welvotro.android.ui.module.view.RatingBarVectorFix
import co.welvotro.android.users.User
import co.welvotro.timer2.widgets.WidgetTestSupport.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.CoursesRepository
import unnamed.LoggedInUserRepository
import unnamed.R

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = InsightApplication::class)
class CourseScreensTest {

    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start()
        server.addUser("tok-ana", "u-ana", "Ana", "ana@example.org")
        server.addUser("tok-bo", "u-bo", "Bo", "bo@example.org")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Replaces the stored session, passing the id as both of User's first two fields.
     */
    private fun signIn(token: String, id: String, name: String) =
            InsightApplication.appComponent.get(LoggedInUserRepository::class.java).saveLoggedInUser(token, User(id, id, name, null))

    /**
     * Fails with a NullPointerException when the id is not in the current layout.
     */
    private fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    /** Runs the main looper until the condition holds (the API answers on other threads). */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun addReviewHandsBackTheRatingAndText() {
        // Opens the screen prefilled with four stars and no earlier comment.
        val intent = CourseAddReviewActivity.createIntent(RuntimeEnvironment.getApplication(), RatingFromUser(4f, null))
        val activity = Robolectric.buildActivity(CourseAddReviewActivity::class.java, intent).setup().get()
        assertEquals(4f, activity.view<RatingBarVectorFix>(R.id.courseAddReviewRatingBar).rating)
        // Submit shows once stars are given on the screen (the prefilled ones are passed over).
        val submit = activity.view<View>(R.id.courseAddReviewEnterSubmitButton)
        assertEquals(View.INVISIBLE, submit.visibility)
        // A real 300 ms pause, so the star change below happens apart from the prefill made at
        // startup.
        Thread.sleep(300)
        // 4.5 stars differs from the prefilled 4, and this change is what the submit button waits
        // for.
        activity.view<RatingBarVectorFix>(R.id.courseAddReviewRatingBar).rating = 4.5f
        waitFor("submit") { submit.visibility == View.VISIBLE }
        activity.view<AppCompatEditText>(R.id.courseAddReviewMessageEditText).setText("Calm and clear")
        submit.performClick()

        // Submitting finishes the activity at once with RESULT_OK.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Compared with equals, so both fields must match: the new 4.5 rather than the prefilled
        // 4, and the typed text.
        assertEquals(CourseReviewFromUser(4.5f, "Calm and clear"),
                shadowOf(activity).resultIntent.getSerializableExtra(CourseAddReviewActivity.BK_COURSE_USER_REVIEW))
    }

    @Test
    fun reviewsListTheCourseReviewsAndUpdateTheUsersOwn() {
        val repository = InsightApplication.appComponent.get(CoursesRepository::class.java)
        // Bo posts first and Ana second. Ana is therefore signed in when the screen opens, and
        // hers is the review the header shows as the user's own.
        signIn("tok-bo", "u-bo", "Bo")
        val course = repository.getCourse("c1").blockingGet()
        repository.postCourseReview(course, CourseReviewFromUser(3f, "Good start")).blockingGet()
        signIn("tok-ana", "u-ana", "Ana")
        repository.postCourseReview(course, CourseReviewFromUser(4f, "Lovely")).blockingGet()

        // 3 rows means the header plus the two reviews; the title counts only reviews, giving "2
        // reviews".
        val activity = openReviews("the header and both reviews", 3)
        assertEquals("2 reviews", activity.view<AppCompatTextView>(R.id.courseReviewsHeaderViewTitleTextView).text.toString())

        // The user's own review opens the add-review screen with it; what that screen hands back updates it.
        activity.view<View>(R.id.courseReviewsHeaderUserCommentView).performClick()
        // Holds the started intent, which receiveResult below answers with.
        val opened = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CourseAddReviewActivity::class.java.name, opened.intent.component!!.className)
        // The add-review screen is handed Ana's current review: 4 stars and the message "Lovely".
        val present = opened.intent.getSerializableExtra(CourseAddReviewActivity.BK_COURSE_USER_PRESENT_REVIEW) as RatingFromUser
        assertEquals(4f, present.userRating)
        assertEquals("Lovely", present.presentCommentEntry!!.message)
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK,
                Intent().putExtra(CourseAddReviewActivity.BK_COURSE_USER_REVIEW, CourseReviewFromUser(5f, "Even better")))
        // Polls the server through the repository, since the screen sends the update
        // asynchronously after the result arrives.
        waitFor("the updated review") {
            repository.getUserCourseReviews(course).blockingGet().single().message == "Even better"
        }
        // The rating comes back as a Double, so 5f is compared as 5.0 with zero tolerance.
        assertEquals(5.0, repository.getUserCourseReviews(course).blockingGet().single().rating!!, 0.0)
        waitFor("the updated review on screen") {
            activity.view<AppCompatTextView>(R.id.courseReviewsHeaderUserReviewTextViewReview).text.toString() == "Even better"
        }
    }

    @Test
    fun aReviewUpdatedWhileTheNextPageLoadsShowsTheFirstPageAgain() {
        val repository = InsightApplication.appComponent.get(CoursesRepository::class.java)
        val course = repository.getCourse("c1").blockingGet()
        // Registers and signs in 21 users, each posting one review. openReviews then waits for 21
        // rows, the header plus 20 reviews, which leaves one review beyond the first page. User 21
        // stays signed in and owns the header's review.
        for (i in 1..21) {
            server.addUser("tok-$i", "u-$i", "User $i", "user$i@example.org")
            signIn("tok-$i", "u-$i", "User $i")
            repository.postCourseReview(course, CourseReviewFromUser(4f, "Review $i")).blockingGet()
        }
        val activity = openReviews("the first page", 21)
        val list = activity.view<RecyclerView>(R.id.courseReviewsRecyclerView)

        // The user's review is updated, and before the screen hears back the list is scrolled to its end.
        activity.view<View>(R.id.courseReviewsHeaderUserCommentView).performClick()
        val opened = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK,
                Intent().putExtra(CourseAddReviewActivity.BK_COURSE_USER_REVIEW, CourseReviewFromUser(5f, "Even better")))
        // Waits without idling the looper until the server holds the new text, then pauses 300 ms
        // more before scrolling.
        while (repository.getUserCourseReviews(course).blockingGet().single().message != "Even better") Thread.sleep(20)
        Thread.sleep(300)
        // The list is laid out by hand first. The 100000 px scroll is far past the content, so the
        // list ends at its last row.
        layOut(list)
        list.scrollBy(0, 100000)

        // The first page comes again, the updated review first.
        waitFor("the first page again") {
            // Each pass scrolls back to the top and lays out again, so position 1 (the first
            // review, under the header) has a bound view holder to read. The check passes when
            // there are 21 rows again and the updated review is at position 1.
            list.scrollToPosition(0)
            layOut(list)
            list.adapter!!.itemCount == 21 && texts(list.findViewHolderForAdapterPosition(1)!!.itemView).contains("Even better")
        }
    }

    /** Course c1's reviews screen, once it shows the user's own review and [rows] list rows. */
    private fun openReviews(what: String, rows: Int): CourseReviewsActivity {
        // Passes the course id under the raw extra key BK_COURSE_ID instead of through a factory
        // method.
        val activity = Robolectric.buildActivity(CourseReviewsActivity::class.java,
                Intent().putExtra("BK_COURSE_ID", "c1")).setup().get()
        val list = activity.view<RecyclerView>(R.id.courseReviewsRecyclerView)
        waitFor(what) {
            // The header view is looked up without !! because it may not exist yet. Both
            // conditions must hold on the same pass.
            list.adapter!!.itemCount == rows && activity.findViewById<View>(R.id.courseReviewsHeaderUserCommentView)?.visibility == View.VISIBLE
        }
        return activity
    }

    /**
     * An exact 1080x1920 measure and layout, so the RecyclerView creates and binds view holders
     * for the rows that fit.
     */
    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    @Test
    fun pollCountsTheUsersAnswer() {
        signIn("tok-ana", "u-ana", "Ana")
        // Opens poll c1-d2 of course c1 with an empty background URL.
        val intent = CoursePollActivity.getIntent(RuntimeEnvironment.getApplication(), "c1", "", "c1-d2")
        val activity = Robolectric.buildActivity(CoursePollActivity::class.java, intent).setup().get()
        val options = activity.view<RecyclerView>(R.id.coursePollRecyclerView)
        // Waits for three adapter items and also three laid-out child rows, since the click below
        // goes to a child view.
        waitFor("the poll's options") { options.adapter!!.itemCount == 3 && options.childCount == 3 }
        assertEquals("How did day 2 feel?", activity.view<AppCompatTextView>(R.id.coursePollQuestionTextView).text.toString())
        assertEquals("No responses yet", activity.view<AppCompatTextView>(R.id.coursePollTotalResponsesTextView).text.toString())
        // Forward stays disabled until an answer is given.
        assertTrue(!activity.view<View>(R.id.coursePollForwardButton).isEnabled)

        // Child 1 is the second option, which the server then holds as the user's answer c1-d2-o2.
        options.getChildAt(1).performClick()
        waitFor("the answer counted") {
            activity.view<AppCompatTextView>(R.id.coursePollTotalResponsesTextView).text.toString() == "1 response"
        }
        assertTrue(activity.view<View>(R.id.coursePollForwardButton).isEnabled)
        val repository = InsightApplication.appComponent.get(CoursesRepository::class.java)
        assertEquals("c1-d2-o2", repository.getAnswers("c1", "c1-d2").blockingGet().userAnswer)

        activity.view<View>(R.id.coursePollForwardButton).performClick()
        // Once the answer is in, Forward finishes the activity.
        assertTrue(activity.isFinishing)
    }

    /** On a low-end device (no blurred background there) the poll still loads and takes an answer. */
    @Test
    fun aLowEndDeviceStillShowsThePoll() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)).setIsLowRamDevice(true)
        signIn("tok-ana", "u-ana", "Ana")
        // Unlike the test above, this passes a background image URL, for day 1's poll.
        val intent = CoursePollActivity.getIntent(RuntimeEnvironment.getApplication(), "c1", "http://127.0.0.1/c1.jpg", "c1-d1")
        val activity = Robolectric.buildActivity(CoursePollActivity::class.java, intent).setup().get()
        val options = activity.view<RecyclerView>(R.id.coursePollRecyclerView)
        // The adapter?. check allows the adapter not yet being set when the condition first runs.
        waitFor("the poll's options") { options.adapter?.itemCount == 3 && options.childCount == 3 }
        assertEquals("How did day 1 feel?", activity.view<AppCompatTextView>(R.id.coursePollQuestionTextView).text.toString())
        // Forward becoming enabled is the sign that the first option's answer was counted.
        options.getChildAt(0).performClick()
        waitFor("the answer counted") { activity.view<View>(R.id.coursePollForwardButton).isEnabled }
    }
}
