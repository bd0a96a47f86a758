package co.welvotro.android.libraryItem

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import co.welvotro.android.InsightApplication
import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.libraryItem.review.view.LibraryItemReviewDetailsActivity
import co.welvotro.android.network.api.ApiServer
import co.welvotro.android.player.signIn
import co.welvotro.insight_timer_prod_flutter.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.LoggedInUserRepository

/** A library item's review is posted, then changed, on the server; the screen hands it back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class LibraryItemReviewDetailsActivityTest {
    private val server = ApiServer.start()

    @After
    fun stop() = server.stop()

    private fun await(what: String, condition: () -> Boolean) {
        repeat(300) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun submit(review: CommentEntry?, rating: Float, text: String): CommentEntry {
        val intent = LibraryItemReviewDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), "li-7", 0f, review)
        val screen = Robolectric.buildActivity(LibraryItemReviewDetailsActivity::class.java, intent).setup().get()
        screen.findViewById<RatingBar>(R.id.libraryItemReviewDetailsRating)!!.rating = rating
        screen.findViewById<EditText>(R.id.libraryItemReviewDetailsReview)!!.setText(text)
        screen.findViewById<View>(R.id.libraryItemReviewDetailsSubmit)!!.performClick()
        await("review stored") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        @Suppress("DEPRECATION")
        return shadowOf(screen).resultIntent.getSerializableExtra(LibraryItemReviewDetailsActivity.BK_LIBRARY_ITEM_USER_REVIEW) as CommentEntry
    }

    private fun stored(): String {
        val retrofit = InsightApplication.component().get(LoggedInUserRepository::class.java).retrofit
        val url = retrofit.baseUrl().resolve("api/v1/library_items/li-7/reviews")!!
        return retrofit.callFactory().newCall(okhttp3.Request.Builder().url(url).build()).execute().body!!.string()
    }

    @Test
    fun aNewReviewIsPostedWithWholeStarsAndAnEditKeepsHalfStars() {
        signIn("reviewer@example.com")
        val posted = submit(null, 3.5f, "Calming")
        assertEquals(3.0, posted.rating!!, 0.0) // a new review's rating is sent as whole stars, as written
        val changed = submit(posted, 4.5f, "Calming, again")
        assertEquals(posted.id, changed.id)
        assertEquals(4.5, changed.rating!!, 0.0)
        assertEquals(true, stored().contains("\"message\":\"Calming, again\""))
        assertEquals(1, Regex("\"id\":\"cm-").findAll(stored()).count())
    }
}
