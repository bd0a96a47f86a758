package co.welvotro.android.donations

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.InsightApplication
import co.welvotro.android.donations.view.DonationsActivity
import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.timer2.widgets.WidgetTestSupport.texts
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.DonationRepository
import unnamed.PurchaseRecord

/** A donation is a purchase: unpaid it fails with a message; a held purchase sends the note to the thread. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class DonationsActivityTest {

    private fun await(what: String, condition: () -> Boolean) {
        repeat(300) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun anUnpaidDonationFailsAndAPaidOneListsItsNote() {
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(DonationsActivity::class.java,
                DonationsActivity.getIntent(app, "pub-1", "thread-1")).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.donationActivityRecyclerView)!!
        screen.findViewById<EditText>(R.id.donationEnterNoteViewEditText)!!.setText("Thank you")
        screen.findViewById<View>(R.id.donationActivityDonateSmall)!!.performClick()
        await("failure message") { texts(screen.window.decorView).contains(app.getString(R.string.label_donation_purchase_failed)) }
        assertEquals(1, list.adapter!!.itemCount) // the note being written, no gratitude note yet

        // Only a purchase the store holds (set here by the test) pays for a donation.
        val repository = InsightApplication.component().get(DonationRepository::class.java)
        repository.purchaseStorage.addPurchase(PurchaseRecord("donation_small", "receipt-1", 1L))
        screen.findViewById<View>(R.id.donationActivityDonateSmall)!!.performClick()
        await("note listed") { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Thank you"), repository.processedDonations.map { it.gratitudeMessage })
        assertTrue(repository.purchaseStorage.unconsumedPurchases.isEmpty())
    }
}
