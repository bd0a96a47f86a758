/*
 * Builds the donation screen. It makes a view model from the publisher and thread ids in the
 * launching intent, then wires the list adapter, the scroll and refresh listeners, and one
 * consumer per view-model stream, each observed on the main thread. Each of the three donate
 * buttons first stores the note typed in the form and then asks the view model to donate a fixed
 * amount in USD.
 */
package co.welvotro.android.donations.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.welvotro.android.donations.model.DonationNote
import co.welvotro.android.donations.model.DonationPurchasable
import co.welvotro.android.donations.viewmodel.DonationsViewModel
import co.welvotro.timer.ui.activity.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.ActivityManager
import unnamed.R2

/** Donations to a publisher: three amounts, a note, and the thread's gratitude notes. */
class DonationsActivity : BaseActivity() {

    lateinit var viewModel: DonationsViewModel
    var noteView: DonationEnterNoteView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R2.layout.it_ui_activity_donations)
        ActivityManager.getInstance().register(application)
        // A missing extra becomes an empty string, so the view model then matches donations
        // against an empty thread id instead of failing.
        viewModel = DonationsViewModel(donationRepository, loggedInUserRepository,
                intent.getStringExtra(EXTRA_PUBLISHER_ID).orEmpty(), intent.getStringExtra(EXTRA_THREAD_ID).orEmpty())
        noteView = findViewById(R2.id.donationEnterNoteView)

        val adapter = DonationsAdapter()
        val manager = LinearLayoutManager(this)
        val list = findViewById<RecyclerView>(R2.id.donationActivityRecyclerView)!!
        list.layoutManager = manager
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private val consumer = ToolbarScrollConsumer(this@DonationsActivity, manager)
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) =
                    consumer.accept(recyclerView.computeVerticalScrollOffset())
        })
        findViewById<SwipeRefreshLayout>(R2.id.donationActivitySwipeRefreshLayout)!!.setOnRefreshListener(RefreshListener(this))

        val main = AndroidSchedulers.mainThread()
        composeSubscription(viewModel.donationNote.observeOn(main).subscribe(AdapterNoteConsumer(adapter)))
        // take(1) binds only the first note. donationNote is a BehaviorSubject created with a
        // default, so that first value is the empty public note unless setNote ran before this
        // line.
        composeSubscription(viewModel.donationNote.take(1).observeOn(main).subscribe(NoteBindConsumer(this)))
        composeSubscription(viewModel.comments.observeOn(main).subscribe(CommentsListConsumer(this, adapter)))
        composeSubscription(viewModel.secondaryComments.observeOn(main).subscribe(SecondaryListConsumer(this, adapter)))
        composeSubscription(viewModel.showLoading.observeOn(main).subscribe(ShowLoadingConsumer(this)))
        composeSubscription(viewModel.purchaseFailures.observeOn(main).subscribe(PurchaseFailedConsumer(this)))
        // This stream has no observeOn, because the adapter emits from a row's click listener,
        // which already runs on the main thread.
        composeSubscription(adapter.uriClicks.subscribe(UriClickConsumer))

        // Each button maps to one purchasable, and the amount sent is looked up by that
        // purchasable. For example, the medium button sends "4.99" with "USD".
        mapOf(R2.id.donationActivityDonateSmall to DonationPurchasable.DONATION_SMALL,
                R2.id.donationActivityDonateMedium to DonationPurchasable.DONATION_MEDIUM,
                R2.id.donationActivityDonateLarge to DonationPurchasable.DONATION_LARGE).forEach { (id, purchasable) ->
            findViewById<View>(id)!!.setOnClickListener {
                // setNote must run before donate, because donate reads the subject's current value
                // when it builds the request. An empty text field gives a note with empty text.
                viewModel.setNote(DonationNote(
                        findViewById<AppCompatEditText>(R2.id.donationEnterNoteViewEditText)!!.text?.toString().orEmpty(),
                        findViewById<SwitchCompat>(R2.id.donationEnterNoteViewPrivateNoteSwitch)!!.isChecked))
                viewModel.donate(purchasable, AMOUNTS.getValue(purchasable), "USD")
            }
        }
        // refresh emits showLoading and pushes the first page of notes. showLoading is a
        // PublishSubject, so refresh has to come after the subscriptions above or that emission is
        // lost.
        viewModel.refresh()
    }

    companion object {
        const val EXTRA_PUBLISHER_ID = "EXTRA_PUBLISHER_ID"
        const val EXTRA_THREAD_ID = "EXTRA_THREAD_ID"
        /**
         * getValue throws for a purchasable that has no entry here, so any new donate button needs
         * a matching amount in this map.
         */
        private val AMOUNTS = mapOf(DonationPurchasable.DONATION_SMALL to "1.99",
                DonationPurchasable.DONATION_MEDIUM to "4.99", DonationPurchasable.DONATION_LARGE to "9.99")

        /**
         * Builds the intent that carries the two ids onCreate reads back.
         */
        fun getIntent(context: Context, publisherId: String, threadId: String): Intent =
                Intent(context, DonationsActivity::class.java)
                        .putExtra(EXTRA_PUBLISHER_ID, publisherId).putExtra(EXTRA_THREAD_ID, threadId)
    }
}
