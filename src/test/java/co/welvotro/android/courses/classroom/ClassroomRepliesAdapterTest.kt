/*
 * Tests ClassroomRepliesAdapter directly, with no server, by binding a question thread into a
 * plain RecyclerView in a bare AppCompatActivity. show signs in Ana and gives the adapter a header
 * entry: Bo's question with three likes and an audio reply. It also gives two replies, Ana's with
 * 0 likes and Bo's with 2, then lays the list out so rows 0 to 2 have view holders. The tests
 * click views inside those rows and read the adapter's click streams through test observers. For
 * the more-actions menu they read the latest AlertDialog's items.
 */
package co.welvotro.android.courses.classroom

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.InsightApplication
import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.courses.AudioReply
import co.welvotro.android.courses.model.CommentEntryWithExtendedInfo
import co.welvotro.android.courses.view.classroom.ClassroomRepliesAdapter
import co.welvotro.android.users.User
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import unnamed.LoggedInUserRepository
import unnamed.R

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = InsightApplication::class)
class ClassroomRepliesAdapterTest {

    /**
     * Ana is the signed-in user, so her reply counts as her own and Bo's as another user's.
     */
    private val ana = User("u-ana", "u-ana", "Ana", null)
    private val bo = User("u-bo", "u-bo", "Bo", null)

    /**
     * Builds a reply whose message is "message <id>", dated 0, with the given like count, which
     * may be null.
     */
    private fun entry(id: String, owner: User, likes: Int?) =
            CommentEntryWithExtendedInfo(CommentEntry(id, "message $id", null, owner, 0L, likes), null, false)

    private fun show(): Pair<RecyclerView, ClassroomRepliesAdapter> {
        val sessions = InsightApplication.appComponent.get(LoggedInUserRepository::class.java)
        sessions.saveLoggedInUser("tok-ana", ana)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Gives the activity whose context the adapter uses an AppCompat theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val adapter = ClassroomRepliesAdapter(activity, sessions)
        adapter.commentEntryWithExtendedInfo = CommentEntryWithExtendedInfo(
                CommentEntry("q", "How do I sit?", null, bo, 0L, 3), AudioReply(bo, "file:///reply.mp3"), false)
        adapter.listOfCommentEntryWithExtendedInfo = listOf(entry("r1", ana, 0), entry("r2", bo, 2))
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        // 4000 px of height leaves room for all three rows. Without a layout pass,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 4000)
        return list to adapter
    }

    /**
     * Position 0 is the header, 1 is Ana's reply and 2 is Bo's; !! fails if the row was not laid
     * out.
     */
    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun theThreadShowsAndItsRowsTapsComeOutOfTheAdapter() {
        val (list, adapter) = show()
        assertEquals("How do I sit?", row(list, 0).findViewById<TextView>(R.id.classroomRepliesHeaderViewCommentText)!!.text.toString())
        assertEquals("3", row(list, 0).findViewById<TextView>(R.id.classroomRepliesHeaderViewTotalLikes)!!.text.toString())
        // Ana's reply has 0 likes, so its like count is hidden.
        assertEquals(View.GONE, row(list, 1).findViewById<View>(R.id.classroomReplyViewTotalLikes)!!.visibility)

        // Bound again (as on any change): each tap still comes out once.
        adapter.notifyDataSetChanged()
        // Lays out again so the rows are rebound before any click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 4000)
        // Subscribes after the rebind. Each stream must then hold exactly one value for its single
        // click, which catches a rebind that leaves a second listener emitting.
        val liked = adapter.likeIconClicks.test()
        val users = adapter.userIconClicks.test()
        val player = adapter.playerClicks.test()
        row(list, 2).findViewById<View>(R.id.classroomReplyViewLikeButton)!!.performClick()
        row(list, 0).findViewById<View>(R.id.classroomRepliesHeaderViewUserImage)!!.performClick()
        row(list, 0).findViewById<View>(R.id.classroomRepliesHeaderViewAudioReplyPlayerStateView)!!.performClick()
        liked.assertValue { it.commentEntry.id == "r2" }
        users.assertValue { it.id == "u-bo" }
        player.assertValueCount(1)
    }

    @Test
    fun onlyOnesOwnCommentCanBeDeletedAndAnothersReported() {
        val (list, adapter) = show()
        val deleted = adapter.deleteCommentClicks.test()
        val reported = adapter.reportUserClicks.test()

        // Row 1 is Ana's own reply, so its menu holds only the delete item, picked as item 0.
        row(list, 1).findViewById<View>(R.id.classroomReplyViewMoreActions)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Delete comment"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).items.map { it.toString() })
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)

        // Row 2 is Bo's reply; item 1 is Report user.
        row(list, 2).findViewById<View>(R.id.classroomReplyViewMoreActions)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Flag comment", "Report user"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).items.map { it.toString() })
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)

        // Each stream carries the entry of the row whose menu was used.
        deleted.assertValue { it.commentEntry.id == "r1" }
        reported.assertValue { it.commentEntry.id == "r2" }
    }
}
