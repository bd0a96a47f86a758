package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.welvotro.android.base.ConstraintLayoutWithLifecycle
import co.welvotro.android.melchior.MelchiorPurchasable
import co.welvotro.android.melchior.model.MySubscriptionSubSection
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

/** A view of the subscription page, inflated from its layout. */
abstract class MySubscriptionItemView(context: Context, layout: Int) : ConstraintLayoutWithLifecycle(context) {
    /** The adapter's own cache of looked-up views. */
    @JvmField var viewCache: java.util.HashMap<Int, View?>? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        View.inflate(context, layout, this)
    }
}

class MySubscriptionPageTitleView(context: Context) : MySubscriptionItemView(context, R.layout.my_subscription_page_title_view)

class MySubscriptionSectionTitleView(context: Context) : MySubscriptionItemView(context, R.layout.my_subscription_section_title_view)

/** A help topic's row; a tap emits the topic. */
class MySubscriptionSubsectionTitleView(context: Context) : MySubscriptionItemView(context, R.layout.my_subscription_subsection_title_view) {
    @JvmField val mySubscriptionSubSectionItemClicksSubject: PublishSubject<MySubscriptionSubSection> = PublishSubject.create()
    val mySubscriptionSubSectionItemClicks: Observable<MySubscriptionSubSection> = mySubscriptionSubSectionItemClicksSubject.hide()
}

/** Emits the row's topic on the row's clicks. */
class MySubscriptionSubsectionTitleConsumer(private val view: MySubscriptionSubsectionTitleView, private val subSection: MySubscriptionSubSection) : Consumer<Any> {
    override fun accept(click: Any) = view.mySubscriptionSubSectionItemClicksSubject.onNext(subSection)
}

/** A plan's card: its name and price, and a button to buy it (or the note that it is held). */
class SubscriptionCardView(context: Context) : MySubscriptionItemView(context, R.layout.subscription_card_view) {
    private val purchaseButtonClicksSubject = PublishSubject.create<MelchiorPurchasable>()
    val subscriptionPurchaseButtonClicks: Observable<MelchiorPurchasable> = purchaseButtonClicksSubject.hide()

    fun bind(section: SubscriptionCardSection) {
        findViewById<TextView>(R.id.subscriptionCardTitle)!!.text = section.purchasable.title
        findViewById<TextView>(R.id.subscriptionCardPrice)!!.text = section.purchasable.price
        findViewById<TextView>(R.id.subscriptionCardPurchaseButton)!!.apply {
            setText(if (section.currentPurchasedItem != null) R.string.my_subscription_held else R.string.my_subscription_buy)
            isEnabled = section.currentPurchasedItem == null
            setOnClickListener { purchaseButtonClicksSubject.onNext(section.purchasable) }
        }
    }
}

/** The page's footer: cancel the current plan, or restore purchases and read the terms. */
class SubscriptionNoteView(context: Context) : MySubscriptionItemView(context, R.layout.subscription_note_view) {
    @JvmField val cancelSubscriptionClicksSubject: PublishSubject<Unit> = PublishSubject.create()
    @JvmField val restorePurchasesClicksSubject: PublishSubject<Unit> = PublishSubject.create()
    @JvmField val embeddedUrlSpanClicksSubject: PublishSubject<String> = PublishSubject.create()
    val cancelSubscriptionClicks: Observable<Unit> = cancelSubscriptionClicksSubject.hide()
    val restorePurchasesClicks: Observable<Unit> = restorePurchasesClicksSubject.hide()
    val embeddedUrlSpanClicks: Observable<String> = embeddedUrlSpanClicksSubject.hide()
}

class CancelSubscriptionClickListener(private val view: SubscriptionNoteView) : View.OnClickListener {
    override fun onClick(v: View?) = view.cancelSubscriptionClicksSubject.onNext(Unit)
}

class RestorePurchasesConsumer(private val view: SubscriptionNoteView) : Consumer<Any> {
    override fun accept(click: Any) = view.restorePurchasesClicksSubject.onNext(Unit)
}

/** A tap on "terms" in the note opens the terms' page. */
class TermsClickHandler(private val view: SubscriptionNoteView) : (String) -> Unit {
    override fun invoke(label: String) = view.embeddedUrlSpanClicksSubject.onNext(view.context.getString(R.string.terms_url))
}

/** A tap on "privacy policy" in the note opens the policy's page. */
class PrivacyClickHandler(private val view: SubscriptionNoteView) : (String) -> Unit {
    override fun invoke(label: String) = view.embeddedUrlSpanClicksSubject.onNext(view.context.getString(R.string.privacy_url))
}
