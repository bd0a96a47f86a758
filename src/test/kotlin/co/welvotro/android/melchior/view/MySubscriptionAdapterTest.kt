package co.welvotro.android.melchior.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.welvotro.android.InsightApplication
import co.welvotro.android.billing.CurrentPurchasedItem
import co.welvotro.android.melchior.MelchiorPurchasable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.R
import unnamed.SubscriptionCardSection
import unnamed.SubscriptionCardView
import unnamed.SubscriptionNoteView

@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class MySubscriptionAdapterTest {

    /**
     * Without a plan the note offers restoring purchases and the terms; a held plan shows first and
     * the note offers to cancel it; a plan's buy button comes out of the adapter.
     */
    @Test
    fun noteFollowsTheHeldPlanAndBuyTapsComeOut() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()
        val adapter = MySubscriptionAdapter(activity)
        val parent = FrameLayout(activity)
        fun views() = (0 until adapter.itemCount).map { adapter.onCreateViewHolder(parent, adapter.getItemViewType(it)).also { h -> adapter.onBindViewHolder(h, it) }.itemView }
        val yearly = MelchiorPurchasable("premium_yearly", "Premium, a year", "59.99")
        val bought = mutableListOf<String>()
        adapter.subscriptionPurchaseButtonClicks.subscribe { bought.add(it.sku) }

        adapter.listOfAvailableSubscriptionCards = listOf(SubscriptionCardSection(yearly, null))
        var shown = views()
        val note = shown.last() as SubscriptionNoteView
        assertEquals(View.VISIBLE, note.findViewById<View>(R.id.subscriptionNoteViewFooterRestorePurchases)!!.visibility)
        assertEquals(View.GONE, note.findViewById<View>(R.id.subscriptionNoteViewCancelSubscription)!!.visibility)
        assertEquals(activity.getString(R.string.label_melchior_pack_terms, activity.getString(R.string.privacy_policy), activity.getString(R.string.terms_and_conditions)),
            note.findViewById<TextView>(R.id.subscriptionNoteViewFooterTerms)!!.text.toString())
        shown.filterIsInstance<SubscriptionCardView>().single().findViewById<View>(R.id.subscriptionCardPurchaseButton)!!.performClick()
        assertEquals(listOf("premium_yearly"), bought)

        adapter.listOfUpcomingSubscriptionCards = listOf(SubscriptionCardSection(yearly, CurrentPurchasedItem(1, "subscription", "premium_yearly", 0L, null)))
        shown = views()
        assertEquals(activity.getString(R.string.my_subscription_current_plan), shown[1].findViewById<TextView>(R.id.mySubscriptionSectionTitleTextView)!!.text.toString())
        val heldNote = shown.last() as SubscriptionNoteView
        assertEquals(View.VISIBLE, heldNote.findViewById<View>(R.id.subscriptionNoteViewCancelSubscription)!!.visibility)
        assertEquals(View.GONE, heldNote.findViewById<View>(R.id.subscriptionNoteViewFooterRestorePurchases)!!.visibility)
    }
}
