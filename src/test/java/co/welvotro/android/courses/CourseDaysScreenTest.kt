/*
 * End-to-end tests of the course screens against the API server. Before each test, setUp starts
 * the server with Ana added under token "tok-ana" and saves that session in the component's
 * repository. open launches CourseDaysActivity for a course id and waits until the days list has
 * items. waitFor idles the main looper and polls a condition every 20 ms, for up to 30 seconds.
 * day forces a layout of the list so view holders exist before a row's text is read. The tests
 * cover day locking and polls, the premium paywall, classroom questions, downloads and their
 * failure, course completion and the share sheet.
 */
package co.welvotro.android.courses

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.InsightApplication
import co.welvotro.android.courses.model.CourseProgress
import co.welvotro.android.courses.view.classroom.ClassroomEnterCommentActivity
import co.welvotro.android.courses.view.comments.CourseReviewsActivity
import co.welvotro.android.courses.view.completion.CourseCompletionActivity
import co.welvotro.android.courses.view.days.CourseDaysActivity
import co.welvotro.android.courses.view.polls.CoursePollActivity
import co.welvotro.android.network.api.ApiServer
import co.welvotro.android.premium.view.PremiumPlanActivity
import co.welvotro.android.share.ShareTarget
import co.welvotro.android.ui.module.share.view.ActivityShareToFriends
import co.welvotro.android.ui.module.share.view.ShareToGroupsFragment
import co.welvotro.android.ui.module.view.InsightDownloadButton
import co.welvotro.android.users.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.CourseDownloadRepository
import unnamed.CourseLauncher
import unnamed.CourseProgressRepository
import unnamed.CoursesRepository
import unnamed.LoggedInUserRepository
import unnamed.PurchaseManager
import unnamed.PurchaseRecord
import unnamed.R
import unnamed.ShareBottomSheet

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = InsightApplication::class)
class CourseDaysScreenTest {

    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start()
        // Ana is added to the server and saved as the logged-in user under the same token, so
        // requests from the screens are answered for u-ana; the classroom test relies on this when
        // it checks the question's owner.
        server.addUser("tok-ana", "u-ana", "Ana", "ana@example.org")
        InsightApplication.appComponent.get(LoggedInUserRepository::class.java)
                .saveLoggedInUser("tok-ana", User("u-ana", "u-ana", "Ana", null))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Each pass idles the main looper before checking, so posted work runs first. After the
     * deadline it throws an AssertionError naming what it waited for.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun open(courseId: String): ActivityController<CourseDaysActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseDaysActivity::class.java)
                .putExtra(CourseLauncher.EXTRA_COURSE_ID, courseId)
        val controller = Robolectric.buildActivity(CourseDaysActivity::class.java, intent).setup()
        // The days arrive asynchronously; waiting on the adapter's count lets every test start
        // with the list filled.
        waitFor("the days") { days(controller.get()).adapter!!.itemCount > 0 }
        return controller
    }

    private fun days(activity: Activity) = activity.findViewById<RecyclerView>(R.id.courseDaysRecyclerView)!!

    private fun day(activity: Activity, position: Int): TextView {
        val list = days(activity)
        // Measuring and laying out at a fixed 1080×1920 makes the RecyclerView bind its rows;
        // without this, findViewHolderForAdapterPosition would find no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Each row's item view is itself a TextView.
        return list.findViewHolderForAdapterPosition(position)!!.itemView as TextView
    }

    private fun shareSheet(activity: CourseDaysActivity): ShareBottomSheet {
        // The sheet is a fragment tagged "share"; the wait is on its view, since the view exists
        // only once the fragment has been created.
        waitFor("the share sheet") { activity.supportFragmentManager.findFragmentByTag("share")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("share") as ShareBottomSheet
    }

    private fun progress() = InsightApplication.appComponent.get(CourseProgressRepository::class.java)

    @Test
    fun aFreeCoursesFirstDayPlaysAndTheNextOpensWhenItIsFinished() {
        val controller = open("c1")
        val activity = controller.get()
        // Day 2 starts locked, and clicking it shows a dialog instead of starting an activity.
        assertEquals("Day 2 · Day 2 (locked)", day(activity, 1).text.toString())
        day(activity, 1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        day(activity, 0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Day 1 is open, so clicking it starts the player with the day's id as EXTRA_PLAYABLE_ID.
        val player = shadowOf(activity).nextStartedActivity
        assertEquals("co.welvotro.android.player.PlayerActivity", player.component!!.className)
        assertEquals("c1-d1", player.getStringExtra("EXTRA_PLAYABLE_ID"))

        // Back from the player, which moved on to day 2: day 2 opens, and day 1's poll comes up.
        progress().saveCourseProgress("c1", CourseProgress("c1-d2", 0L, false))
        // The screen must reread progress on resume. With c1-d2 saved as the current day, day 2
        // unlocks and the poll for c1-d1, the day before it, starts.
        controller.pause().resume()
        // peek leaves the intent in the queue for nextStartedActivity below.
        waitFor("the poll") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("Day 2 · Day 2", day(activity, 1).text.toString())
        val poll = shadowOf(activity).nextStartedActivity
        assertEquals(CoursePollActivity::class.java.name, poll.component!!.className)
        assertEquals("c1-d1", poll.getStringExtra("BK_COURSE_DAY_ID"))
    }

    @Test
    fun aPremiumCoursesDaysOpenThePaywallUntilTheStoreHoldsPremium() {
        val controller = open("c2")
        val activity = controller.get()
        // In c2, with no purchase stored, day 1 starts PremiumPlanActivity instead of the player.
        day(activity, 0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PremiumPlanActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // A stored "insight_premium" purchase, read on resume, must drop the lock marker from day
        // 1 and let it start the player.
        InsightApplication.appComponent.get(PurchaseManager::class.java).purchaseStorage
                .addPurchase(PurchaseRecord("insight_premium", "token-1", 1L))
        controller.pause().resume()
        waitFor("day 1 open") { day(activity, 0).text.toString() == "Day 1 · Day 1" }
        day(activity, 0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("c2-d1", shadowOf(activity).nextStartedActivity.getStringExtra("EXTRA_PLAYABLE_ID"))
    }

    @Test
    fun aQuestionAskedInTheClassroomIsPostedAndTheCourseDownloads() {
        val activity = open("c1").get()
        activity.findViewById<View>(R.id.classroomAskButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The ask button starts ClassroomEnterCommentActivity for a result; receiveResult returns
        // RESULT_OK with the comment as if the user had typed it.
        val enter = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ClassroomEnterCommentActivity::class.java.name, enter.intent.component!!.className)
        shadowOf(activity).receiveResult(enter.intent, Activity.RESULT_OK,
                Intent().putExtra(ClassroomEnterCommentActivity.EXTRA_COMMENT, "Sit or lie?"))
        // The classroom preview is fetched by course meta, so the course is loaded first to get
        // it.
        val meta = InsightApplication.appComponent.get(CoursesRepository::class.java).getCourse("c1").blockingGet().courseMeta
        waitFor("the question") { activity.findViewById<TextView>(R.id.classroomHeaderTextView)!!.text.startsWith("Classroom: 1 question") }
        val posted = InsightApplication.appComponent.get(CoursesRepository::class.java).getClassroomPreview(meta).blockingGet()
        assertEquals("Sit or lie?", posted.comments.single().message)
        assertEquals("u-ana", posted.comments.single().owner.id)

        val download = activity.findViewById<InsightDownloadButton>(R.id.courseDaysDownloadButton)!!
        download.performClick()
        waitFor("the download") { download.text.toString() == "Downloaded" }
        // A second click on a downloaded course asks for confirmation, and the dialog's positive
        // button, button1, removes the download.
        download.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1)!!.performClick()
        waitFor("the removal") { download.text.toString() == "Download" }
    }

    @Test
    fun aDownloadThatFailsPartwayIsNotKept() {
        // Day 2's media can't be kept: a folder stands where it goes.
        val downloads = InsightApplication.appComponent.get(CourseDownloadRepository::class.java)
        // mkdirs on the parent makes the day's media path a directory that holds one empty file.
        File(downloads.dayMedia("c1-d2"), "in-the-way").apply { parentFile!!.mkdirs(); createNewFile() }
        // The completion screen of the same course watches the download too.
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseCompletionActivity::class.java)
                .putExtra("BK_COURSE_ID", "c1").putExtra("BK_COURSE_DAY_ID", "c1-d1")
        // This screen is opened before the download starts, so its button can show the failure
        // only by following the download as it runs.
        val completion = Robolectric.buildActivity(CourseCompletionActivity::class.java, intent).setup().get()
        val download = open("c1").get().findViewById<InsightDownloadButton>(R.id.courseDaysDownloadButton)!!
        download.performClick()
        // "Retry download" is the failed state, expected on both screens.
        waitFor("the failure") { download.text.toString() == "Retry download" }
        waitFor("the failure on the completion screen") { completion.courseToolbarDownloadButton.text.toString() == "Retry download" }

        // Opened again, the course is not taken as downloaded.
        val again = open("c1").get().findViewById<InsightDownloadButton>(R.id.courseDaysDownloadButton)!!
        // The partial download left nothing marked as downloaded, so a fresh screen offers
        // "Download".
        assertEquals("Download", again.text.toString())
    }

    @Test
    fun completionContinuesToTheDaysLeftOrAsksForAReviewAtTheEndAndDownloadsTheCourse() {
        // Opens the completion screen for one day of c1, waits for the title that the course load
        // fills in, and then presses continue.
        fun complete(dayId: String): CourseCompletionActivity {
            val intent = Intent(RuntimeEnvironment.getApplication(), CourseCompletionActivity::class.java)
                    .putExtra("BK_COURSE_ID", "c1").putExtra("BK_COURSE_DAY_ID", dayId)
            val activity = Robolectric.buildActivity(CourseCompletionActivity::class.java, intent).setup().get()
            waitFor("the course") { activity.findViewById<TextView>(R.id.courseCompletionTitleTextView)!!.text.isNotEmpty() }
            activity.findViewById<View>(R.id.courseCompletionContinueButton)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return activity
        }
        // After day 1, continue just finishes the screen. After c1-d3, the course's end, the title
        // names that day and continue opens the reviews.
        assertTrue(complete("c1-d1").isFinishing)
        val last = complete("c1-d3")
        assertEquals("You finished day 3 of Learning to Meditate", last.findViewById<TextView>(R.id.courseCompletionTitleTextView)!!.text.toString())
        assertEquals(CourseReviewsActivity::class.java.name, shadowOf(last).nextStartedActivity.component!!.className)

        // Its toolbar button downloads the course, and removes it once confirmed.
        val download = last.courseToolbarDownloadButton
        download.performClick()
        waitFor("the download") { download.text.toString() == "Downloaded" }
        download.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1)!!.performClick()
        waitFor("the removal") { download.text.toString() == "Download" }
        // Once the removal is confirmed, the confirmation dialog is no longer showing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theShareSheetsMoreSharesTheCoursesLink() {
        val activity = open("c1").get()
        activity.findViewById<View>(R.id.courseDaysShareButton)!!.performClick()
        shareSheet(activity).requireView().findViewById<View>(R.id.shareBottomSheetMore)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the course's app link, with the title form-encoded into app_title, in
        // the same format AppUriPath.getCompleteAppUriPath builds.
        assertEquals("insight://courses/c1?app_title=Learning+to+Meditate", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theShareSheetKeepsItsTargetWhenTheScreenIsRecreated() {
        val controller = open("c1")
        controller.get().findViewById<View>(R.id.courseDaysShareButton)!!.performClick()
        shareSheet(controller.get())
        // recreate destroys and rebuilds the activity; the fragment manager restores the sheet,
        // which must still name c1 as its target.
        controller.recreate()
        val activity = controller.get()
        shareSheet(activity).requireView().findViewById<View>(R.id.shareBottomSheetFriends)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val friends = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityShareToFriends::class.java.name, friends.component!!.className)
        // The friends screen gets the target as a Serializable ShareTarget under BK_SHARE_TARGET.
        assertEquals("c1", (friends.getSerializableExtra(ShareToGroupsFragment.BK_SHARE_TARGET) as ShareTarget?)?.id)
    }
}
