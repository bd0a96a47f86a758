package co.welvotro.android.melchior.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.billing.CurrentPurchasedItem;
import co.welvotro.android.melchior.MelchiorPurchasable;
import co.welvotro.android.melchior.model.MySubscriptionSubSection;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;

import unnamed.HtmlFormatter;
import unnamed.MySubscriptionSection;
import unnamed.SubscriptionCardSection;
import unnamed.MySubscriptionPageTitleView;
import unnamed.MySubscriptionSectionTitleView;
import unnamed.MySubscriptionSubsectionTitleView;
import unnamed.MySubscriptionSubsectionTitleConsumer;
import unnamed.SubscriptionCardView;
import unnamed.SubscriptionNoteView;
import unnamed.CancelSubscriptionClickListener;
import unnamed.RestorePurchasesConsumer;
import unnamed.TermsClickHandler;
import unnamed.PrivacyClickHandler;
import com.jakewharton.rxbinding2.view.RxView;
import unnamed.R2;
import unnamed.VoidToUnit;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;

@Metadata(mv = {1, 1, 15}, d1 = "\0h\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\b\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001:\u0003<=>B\r\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005J\b\u00101\u001a\u000202H\u0016J\u0010\u00103\u001a\u0002022\u0006\u00104\u001a\u000202H\u0016J\u0018\u00105\u001a\u00020\u000b2\u0006\u00106\u001a\u00020\u00022\u0006\u00104\u001a\u000202H\u0016J\u0018\u00107\u001a\u00020\u00022\u0006\u00108\u001a\u0002092\u0006\u0010:\u001a\u000202H\u0016J\b\u0010;\u001a\u00020\u000bH\u0002R\u0014\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\b0\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R \u0010\t\u001a\b\u0012\u0004\u0012\u00020\u000b0\nX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR2\u0010\u0010\u001a&\u0012\f\u0012\n \u0012*\u0004\u0018\u00010\u000b0\u000b \u0012*\u0012\u0012\f\u0012\n \u0012*\u0004\u0018\u00010\u000b0\u000b\u0018\u00010\u00110\u0011X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R \u0010\u0013\u001a\b\u0012\u0004\u0012\u00020\u00140\nX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0015\u0010\r\"\u0004\b\u0016\u0010\u000fR2\u0010\u0017\u001a&\u0012\f\u0012\n \u0012*\u0004\u0018\u00010\u00140\u0014 \u0012*\u0012\u0012\f\u0012\n \u0012*\u0004\u0018\u00010\u00140\u0014\u0018\u00010\u00110\u0011X\u0082\u0004\u00a2\u0006\u0002\n\0R0\u0010\u001b\u001a\b\u0012\u0004\u0012\u00020\u001a0\u00192\f\u0010\u0018\u001a\b\u0012\u0004\u0012\u00020\u001a0\u0019@FX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001c\u0010\u001d\"\u0004\b\u001e\u0010\u001fR0\u0010 \u001a\b\u0012\u0004\u0012\u00020\u001a0\u00192\f\u0010\u0018\u001a\b\u0012\u0004\u0012\u00020\u001a0\u0019@FX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b!\u0010\u001d\"\u0004\b\"\u0010\u001fR \u0010#\u001a\b\u0012\u0004\u0012\u00020$0\nX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b%\u0010\r\"\u0004\b&\u0010\u000fR2\u0010'\u001a&\u0012\f\u0012\n \u0012*\u0004\u0018\u00010$0$ \u0012*\u0012\u0012\f\u0012\n \u0012*\u0004\u0018\u00010$0$\u0018\u00010\u00110\u0011X\u0082\u0004\u00a2\u0006\u0002\n\0R \u0010(\u001a\b\u0012\u0004\u0012\u00020\u000b0\nX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b)\u0010\r\"\u0004\b*\u0010\u000fR2\u0010+\u001a&\u0012\f\u0012\n \u0012*\u0004\u0018\u00010\u000b0\u000b \u0012*\u0012\u0012\f\u0012\n \u0012*\u0004\u0018\u00010\u000b0\u000b\u0018\u00010\u00110\u0011X\u0082\u0004\u00a2\u0006\u0002\n\0R \u0010,\u001a\b\u0012\u0004\u0012\u00020-0\nX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b.\u0010\r\"\u0004\b/\u0010\u000fR2\u00100\u001a&\u0012\f\u0012\n \u0012*\u0004\u0018\u00010-0- \u0012*\u0012\u0012\f\u0012\n \u0012*\u0004\u0018\u00010-0-\u0018\u00010\u00110\u0011X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006?", d2 = {"Lco/welvotro/android/melchior/view/MySubscriptionAdapter;",
    "Landroidx/recyclerview/widget/RecyclerView$Adapter;", "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "adapterItems", "", "Lco/welvotro/android/melchior/view/MySubscriptionAdapter$AdapterItem;", "cancelSubscriptionClicks", "Lio/reactivex/Observable;", "", "getCancelSubscriptionClicks", "()Lio/reactivex/Observable;", "setCancelSubscriptionClicks", "(Lio/reactivex/Observable;)V", "cancelSubscriptionClicksSubject", "Lio/reactivex/subjects/PublishSubject;", "kotlin.jvm.PlatformType", "embeddedUrlSpanClicks", "", "getEmbeddedUrlSpanClicks", "setEmbeddedUrlSpanClicks", "embeddedUrlSpanClicksSubject", "value", "", "Lco/welvotro/android/melchior/model/SubscriptionCardSection;", "listOfAvailableSubscriptionCards", "getListOfAvailableSubscriptionCards", "()Ljava/util/List;", "setListOfAvailableSubscriptionCards", "(Ljava/util/List;)V", "listOfUpcomingSubscriptionCards", "getListOfUpcomingSubscriptionCards", "setListOfUpcomingSubscriptionCards", "mySubscriptionSubSectionItemClicks", "Lco/welvotro/android/melchior/model/MySubscriptionSubSection;", "getMySubscriptionSubSectionItemClicks", "setMySubscriptionSubSectionItemClicks", "mySubscriptionSubSectionItemClicksSubject", "restorePurchasesClicks", "getRestorePurchasesClicks", "setRestorePurchasesClicks", "restorePurchasesClicksSubject", "subscriptionPurchaseButtonClicks", "Lco/welvotro/android/melchior/MelchiorPurchasable;", "getSubscriptionPurchaseButtonClicks", "setSubscriptionPurchaseButtonClicks", "subscriptionPurchaseButtonClicksSubject", "getItemCount", "", "getItemViewType", "position", "onBindViewHolder", "holder", "onCreateViewHolder", "parent", "Landroid/view/ViewGroup;", "viewType", "updateAdapterItems", "AdapterItem", "ViewHolder", "ViewType", "ui-module_prodRelease"})
public final class MySubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    PublishSubject<MySubscriptionSubSection> mySubscriptionSubSectionItemClicksSubject;
    PublishSubject<MelchiorPurchasable> subscriptionPurchaseButtonClicksSubject;
    PublishSubject<Unit> cancelSubscriptionClicksSubject;
    PublishSubject<Unit> restorePurchasesClicksSubject;
    PublishSubject<String> embeddedUrlSpanClicksSubject;
    private List<AdapterItem> adapterItems;
    private Context context;
    // The constructor, the click streams' getters, the two card lists and updateAdapterItems, which
    // the class's metadata names and its body had lost, are written back.
    private List<SubscriptionCardSection> listOfAvailableSubscriptionCards = new ArrayList<>();
    private List<SubscriptionCardSection> listOfUpcomingSubscriptionCards = new ArrayList<>();

    public MySubscriptionAdapter(Context context) {
        this.context = context;
        this.adapterItems = new ArrayList<>();
        this.mySubscriptionSubSectionItemClicksSubject = PublishSubject.create();
        this.subscriptionPurchaseButtonClicksSubject = PublishSubject.create();
        this.cancelSubscriptionClicksSubject = PublishSubject.create();
        this.restorePurchasesClicksSubject = PublishSubject.create();
        this.embeddedUrlSpanClicksSubject = PublishSubject.create();
    }

    public final Observable<MySubscriptionSubSection> getMySubscriptionSubSectionItemClicks() {
        return mySubscriptionSubSectionItemClicksSubject.hide();
    }

    public final Observable<MelchiorPurchasable> getSubscriptionPurchaseButtonClicks() {
        return subscriptionPurchaseButtonClicksSubject.hide();
    }

    public final Observable<Unit> getCancelSubscriptionClicks() {
        return cancelSubscriptionClicksSubject.hide();
    }

    public final Observable<Unit> getRestorePurchasesClicks() {
        return restorePurchasesClicksSubject.hide();
    }

    public final Observable<String> getEmbeddedUrlSpanClicks() {
        return embeddedUrlSpanClicksSubject.hide();
    }

    public final List<SubscriptionCardSection> getListOfAvailableSubscriptionCards() {
        return listOfAvailableSubscriptionCards;
    }

    public final void setListOfAvailableSubscriptionCards(List<SubscriptionCardSection> value) {
        listOfAvailableSubscriptionCards = value;
        updateAdapterItems();
    }

    public final List<SubscriptionCardSection> getListOfUpcomingSubscriptionCards() {
        return listOfUpcomingSubscriptionCards;
    }

    public final void setListOfUpcomingSubscriptionCards(List<SubscriptionCardSection> value) {
        listOfUpcomingSubscriptionCards = value;
        updateAdapterItems();
    }

    /**
     * The page: its title; the user's current plans, if any; the plans on offer; the help topics;
     * the note, which can cancel the current plan (the first upcoming card's) or restore purchases.
     */
    private void updateAdapterItems() {
        adapterItems.clear();
        adapterItems.add(new AdapterItem.PageTitleItem(context.getString(R2.string.my_subscription_page_title)));
        if (!listOfUpcomingSubscriptionCards.isEmpty()) {
            adapterItems.add(new AdapterItem.SectionTitleItem(MySubscriptionSection.CurrentPlan));
            for (SubscriptionCardSection card : listOfUpcomingSubscriptionCards) adapterItems.add(new AdapterItem.SubscriptionCardItem(card));
        }
        adapterItems.add(new AdapterItem.SectionTitleItem(MySubscriptionSection.AvailablePlans));
        for (SubscriptionCardSection card : listOfAvailableSubscriptionCards) adapterItems.add(new AdapterItem.SubscriptionCardItem(card));
        for (MySubscriptionSubSection subSection : MySubscriptionSubSection.values()) adapterItems.add(new AdapterItem.SubsectionTitleItem(subSection));
        adapterItems.add(new AdapterItem.SubscriptionNoteItem(listOfUpcomingSubscriptionCards.isEmpty() ? null
                : listOfUpcomingSubscriptionCards.get(0).getCurrentPurchasedItem()));
        notifyDataSetChanged();
    }

    @Override
    public final int getItemViewType(int position) {
        return adapterItems.get(position).type;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewType type = ViewType.values()[viewType];
        switch (type) {
            case MySubscriptionPageTitle:
                return new ViewHolder.MySubscriptionPageTitle(new MySubscriptionPageTitleView(context));
            case MySubscriptionSectionTitle:
                return new ViewHolder.MySubscriptionSectionTitle(new MySubscriptionSectionTitleView(context));
            case MySubscriptionSubSectionTitle: {
                MySubscriptionSubsectionTitleView subsectionTitleView = new MySubscriptionSubsectionTitleView(context);
                subsectionTitleView.getMySubscriptionSubSectionItemClicks().subscribe(new Consumer() {
                    @Override
                    public final void accept(Object o) {
                        MySubscriptionSubSection section = (MySubscriptionSubSection) o;
                        mySubscriptionSubSectionItemClicksSubject.onNext(section);
                    }
                });
                return new ViewHolder.MySubscriptionSubsectionTitle(subsectionTitleView);
            }
            case SubscriptionCard: {
                SubscriptionCardView cardView = new SubscriptionCardView(context);
                cardView.getSubscriptionPurchaseButtonClicks().subscribe(new Consumer() {
                    @Override
                    public final void accept(Object o) {
                        MelchiorPurchasable purchasable = (MelchiorPurchasable) o;
                        subscriptionPurchaseButtonClicksSubject.onNext(purchasable);
                    }
                });
                return new ViewHolder.SubscriptionCard(cardView);
            }
            case SubscriptionNote: {
                SubscriptionNoteView noteView = new SubscriptionNoteView(context);
                noteView.getCancelSubscriptionClicks().subscribe(new Consumer() {
                    @Override
                    public final void accept(Object o) {
                        Unit unit = (Unit) o;
                        cancelSubscriptionClicksSubject.onNext(unit);
                    }
                });
                noteView.getRestorePurchasesClicks().subscribe(new Consumer() {
                    @Override
                    public final void accept(Object o) {
                        Unit unit = (Unit) o;
                        restorePurchasesClicksSubject.onNext(unit);
                    }
                });
                noteView.getEmbeddedUrlSpanClicks().subscribe(new Consumer() {
                    @Override
                    public final void accept(Object o) {
                        String url = (String) o;
                        embeddedUrlSpanClicksSubject.onNext(url);
                    }
                });
                return new ViewHolder.SubscriptionNote(noteView);
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public final int getItemCount() {
        return adapterItems.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdapterItem item = adapterItems.get(position);
        if (item instanceof AdapterItem.PageTitleItem) {
            MySubscriptionPageTitleView pageTitleView = ((ViewHolder.MySubscriptionPageTitle) holder).view;
            String pageTitle = ((AdapterItem.PageTitleItem) item).pageTitle;
            int titleId = R2.id.mySubscriptionPageTitleTextView;
            // look the title view up through the view's own cache
            if (pageTitleView.viewCache == null) {
                pageTitleView.viewCache = new HashMap<>();
            }
            View cachedView = (View) pageTitleView.viewCache.get(titleId);
            if (cachedView == null) {
                cachedView = pageTitleView.findViewById(titleId);
                pageTitleView.viewCache.put(titleId, cachedView);
            }
            AppCompatTextView titleTextView = (AppCompatTextView) cachedView;
            titleTextView.setText(pageTitle);
            return;
        }
        if (item instanceof AdapterItem.SectionTitleItem) {
            MySubscriptionSectionTitleView sectionTitleView = ((ViewHolder.MySubscriptionSectionTitle) holder).view;
            MySubscriptionSection mySubscriptionSection = ((AdapterItem.SectionTitleItem) item).mySubscriptionSection;
            AppCompatTextView titleTextView = (AppCompatTextView) sectionTitleView.findCachedViewById(R2.id.mySubscriptionSectionTitleTextView);
            titleTextView.setText(sectionTitleView.getContext().getString(mySubscriptionSection.titleRes));
            AppCompatTextView descriptionTextView = (AppCompatTextView) sectionTitleView.findCachedViewById(R2.id.mySubscriptionSectionDescriptionTextView);
            descriptionTextView.setVisibility(View.GONE);
            Integer descriptionRes = mySubscriptionSection.descriptionRes;
            if (descriptionRes != null) {
                int description = descriptionRes.intValue();
                descriptionTextView.setText(sectionTitleView.getContext().getString(description));
                descriptionTextView.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (item instanceof AdapterItem.SubsectionTitleItem) {
            MySubscriptionSubsectionTitleView subsectionTitleView = ((ViewHolder.MySubscriptionSubsectionTitle) holder).view;
            MySubscriptionSubSection mySubscriptionSubSection = ((AdapterItem.SubsectionTitleItem) item).mySubscriptionSubSection;
            int titleId = R2.id.mySubscriptionSubsectionTitleTextView;
            // look the title view up through the view's own cache
            if (subsectionTitleView.viewCache == null) {
                subsectionTitleView.viewCache = new HashMap<>();
            }
            View cachedView = (View) subsectionTitleView.viewCache.get(titleId);
            if (cachedView == null) {
                cachedView = subsectionTitleView.findViewById(titleId);
                subsectionTitleView.viewCache.put(titleId, cachedView);
            }
            AppCompatTextView titleTextView = (AppCompatTextView) cachedView;
            titleTextView.setText(subsectionTitleView.getContext().getString(mySubscriptionSubSection.getTitle()));
            RxView.clicks(subsectionTitleView).subscribe(new MySubscriptionSubsectionTitleConsumer(subsectionTitleView, mySubscriptionSubSection));
            return;
        }
        if (item instanceof AdapterItem.SubscriptionCardItem) {
            ((ViewHolder.SubscriptionCard) holder).view.bind(((AdapterItem.SubscriptionCardItem) item).subscriptionCardSection);
            return;
        }
        if (item instanceof AdapterItem.SubscriptionNoteItem) {
            SubscriptionNoteView noteView = ((ViewHolder.SubscriptionNote) holder).view;
            AppCompatTextView cancelSubscriptionView = (AppCompatTextView) noteView.findCachedViewById(R2.id.subscriptionNoteViewCancelSubscription);
            AppCompatTextView restorePurchasesView = (AppCompatTextView) noteView.findCachedViewById(R2.id.subscriptionNoteViewFooterRestorePurchases);
            AppCompatTextView termsView = (AppCompatTextView) noteView.findCachedViewById(R2.id.subscriptionNoteViewFooterTerms);
            AppCompatTextView termsDescriptionView = (AppCompatTextView) noteView.findCachedViewById(R2.id.subscriptionNoteViewFooterTermsDescription);
            if (((AdapterItem.SubscriptionNoteItem) item).purchaseRecord != null) {
                // an active purchase can be cancelled; restoring and terms are hidden
                cancelSubscriptionView.setVisibility(View.VISIBLE);
                cancelSubscriptionView.setOnClickListener(new CancelSubscriptionClickListener(noteView));
                restorePurchasesView.setVisibility(View.GONE);
                restorePurchasesView.setOnClickListener(null);
                termsView.setVisibility(View.GONE);
                termsDescriptionView.setVisibility(View.GONE);
                return;
            }
            cancelSubscriptionView.setVisibility(View.GONE);
            cancelSubscriptionView.setOnClickListener(null);
            restorePurchasesView.setVisibility(View.VISIBLE);
            Observable restorePurchasesClicks = RxView.clicks(restorePurchasesView).map(VoidToUnit.INSTANCE);
            restorePurchasesClicks.throttleFirst(3L, TimeUnit.SECONDS).subscribe(new RestorePurchasesConsumer(noteView));
            termsView.setVisibility(View.VISIBLE);
            termsView.setMovementMethod(LinkMovementMethod.getInstance());
            String termsAndCondition = noteView.getContext().getString(R2.string.terms_and_conditions);
            String privacyPolicy = noteView.getContext().getString(R2.string.privacy_policy);
            CharSequence termsLabel = new SpannableString(noteView.getContext()
                    .getString(R2.string.label_melchior_pack_terms, privacyPolicy, termsAndCondition));
            Function1<String, Unit> onTermsClick = new TermsClickHandler(noteView);
            int termsColor = ContextCompat.getColor(noteView.getContext(), R2.color.app_text_color);
            CharSequence withTermsSpan = HtmlFormatter.withClickableSpan(termsLabel, onTermsClick, termsColor, termsAndCondition);
            Function1<String, Unit> onPrivacyClick = new PrivacyClickHandler(noteView);
            int privacyColor = ContextCompat.getColor(noteView.getContext(), R2.color.app_text_color);
            CharSequence withPrivacySpan = HtmlFormatter.withLinkSpan(withTermsSpan, onPrivacyClick, privacyColor, privacyPolicy);
            termsView.setText(withPrivacySpan);
            termsDescriptionView.setVisibility(View.VISIBLE);
        }
    }

    @Metadata(mv = {1, 1, 15}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\b\u0007\b\u0082\u0001\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002j\u0002\b\u0003j\u0002\b\u0004j\u0002\b\u0005j\u0002\b\u0006j\u0002\b\u0007\u00a8\u0006\b", d2 = {"Lco/welvotro/android/melchior/view/MySubscriptionAdapter$ViewType;",
            "", "(Ljava/lang/String;I)V", "MySubscriptionPageTitle", "MySubscriptionSectionTitle",
            "MySubscriptionSubSectionTitle", "SubscriptionCard", "SubscriptionNote", "ui-module_prodRelease"})
    public enum ViewType {
        MySubscriptionPageTitle,
        MySubscriptionSectionTitle,
        MySubscriptionSubSectionTitle,
        SubscriptionCard,
        SubscriptionNote
    }

    @Metadata(mv = {1, 1, 15}, d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\b2\u0018\u00002\u00020\u0001:\u0005\u0007\b\t\n\u000bB\u000f\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u0082\u0001\u0005\f\r\u000e\u000f\u0010\u00a8\u0006\u0011", d2 = {"Lco/welvotro/android/melchior/view/MySubscriptionAdapter$AdapterItem;", "", "type", "", "(I)V", "getType", "()I", "MySubscriptionPageTitle", "MySubscriptionSectionTitle", "MySubscriptionSubsectionTitle", "SubscriptionCard", "SubscriptionNote", "Lco/welvotro/android/melchior/view/MySubscriptionAdapter$AdapterItem$MySubscriptionPageTitle;", "Lco/welvotro/android/melchior/view/MySubscriptionAdapter$AdapterItem$MySubscriptionSectionTitle;", "Lco/welvotro/android/melchior/view/MySubscriptionAdapter$AdapterItem$MySubscriptionSubsectionTitle;", "Lco/welvotro/android/melchior/view/MySubscriptionAdapter$AdapterItem$SubscriptionCard;", "Lco/welvotro/android/melchior/view/MySubscriptionAdapter$AdapterItem$SubscriptionNote;", "ui-module_prodRelease"})
    abstract static class AdapterItem {
        int type;

        @Metadata(mv = {1, 1, 15}, d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0006\n\u0002\u0010\u000b\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\u0002\b\u0002\b\u0086\b\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\t\u0010\u0007\u001a\u00020\u0003H\u00c6\u0003J\u0013\u0010\b\u001a\u00020\u00002\b\b\u0002\u0010\u0002\u001a\u00020\u0003H\u00c6\u0001J\u0013\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u00d6\u0003J\t\u0010\r\u001a\u00020\u000eH\u00d6\u0001J\t\u0010\u000f\u001a\u00020\u0003H\u00d6\u0001R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0010", d2 = {"Lco/welvotro/android/melchior/view/MySubscriptionAdapter$AdapterItem$MySubscriptionPageTitle;", "Lco/welvotro/android/melchior/view/MySubscriptionAdapter$AdapterItem;", "pageTitle", "", "(Ljava/lang/String;)V", "getPageTitle", "()Ljava/lang/String;", "component1", "copy", "equals", "", "other", "", "hashCode", "", "toString", "ui-module_prodRelease"})
        public static final class PageTitleItem extends AdapterItem {
            String pageTitle;

            PageTitleItem(String pageTitle) {
                this.type = ViewType.MySubscriptionPageTitle.ordinal();
                this.pageTitle = pageTitle;
            }

            @Override
            public final int hashCode() {
                String string = this.pageTitle;
                return string != null ? string.hashCode() : 0;
            }

            @Override
            public final boolean equals(Object object) {
                if (this != object) {
                    if (object instanceof PageTitleItem) {
                        PageTitleItem pageTitleItem = (PageTitleItem)object;
                        if (Intrinsics.areEqual((Object)this.pageTitle, (Object)pageTitleItem.pageTitle)) return true;
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final String toString() {
                return "MySubscriptionPageTitle(pageTitle=" + this.pageTitle + ")";
            }
        }

        @Metadata(mv = {1, 1, 15}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\b\u0086\b\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\t\u0010\u0007\u001a\u00020\u0003H\u00c6\u0003J\u0013\u0010\b\u001a\u00020\u00002\b\b\u0002\u0010\u0002\u001a\u00020\u0003H\u00c6\u0001J\u0013\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u00d6\u0003J\t\u0010\r\u001a\u00020\u000eH\u00d6\u0001J\t\u0010\u000f\u001a\u00020\u0010H\u00d6\u0001R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0011", d2 = {"Lco/welvotro/android/melchior/view/MySubscriptionAdapter$AdapterItem$MySubscriptionSectionTitle;", "Lco/welvotro/android/melchior/view/MySubscriptionAdapter$AdapterItem;", "mySubscriptionSection", "Lco/welvotro/android/melchior/model/MySubscriptionSection;", "(Lco/welvotro/android/melchior/model/MySubscriptionSection;)V", "getMySubscriptionSection", "()Lco/welvotro/android/melchior/model/MySubscriptionSection;", "component1", "copy", "equals", "", "other", "", "hashCode", "", "toString", "", "ui-module_prodRelease"})
        public static final class SectionTitleItem
        extends AdapterItem {
            MySubscriptionSection mySubscriptionSection;

            SectionTitleItem(MySubscriptionSection mySubscriptionSection) {
                this.type = ViewType.MySubscriptionSectionTitle.ordinal();
                this.mySubscriptionSection = mySubscriptionSection;
            }

            @Override
            public final int hashCode() {
                MySubscriptionSection mySubscriptionSection = this.mySubscriptionSection;
                int n = mySubscriptionSection != null ? mySubscriptionSection.hashCode() : 0;
                return n;
            }

            @Override
            public final boolean equals(Object object) {
                if (this != object) {
                    if (object instanceof SectionTitleItem) {
                        SectionTitleItem sectionTitleItem = (SectionTitleItem)object;
                        if (Intrinsics.areEqual(this.mySubscriptionSection, sectionTitleItem.mySubscriptionSection)) return true;
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final String toString() {
                return "MySubscriptionSectionTitle(mySubscriptionSection=" + this.mySubscriptionSection + ")";
            }
        }

        @Metadata(mv = {1, 1, 15}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\b\u0086\b\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\t\u0010\u0007\u001a\u00020\u0003H\u00c6\u0003J\u0013\u0010\b\u001a\u00020\u00002\b\b\u0002\u0010\u0002\u001a\u00020\u0003H\u00c6\u0001J\u0013\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u00d6\u0003J\t\u0010\r\u001a\u00020\u000eH\u00d6\u0001J\t\u0010\u000f\u001a\u00020\u0010H\u00d6\u0001R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0011", d2 = {"Lco/welvotro/android/melchior/view/MySubscriptionAdapter$AdapterItem$MySubscriptionSubsectionTitle;", "Lco/welvotro/android/melchior/view/MySubscriptionAdapter$AdapterItem;", "mySubscriptionSubSection", "Lco/welvotro/android/melchior/model/MySubscriptionSubSection;", "(Lco/welvotro/android/melchior/model/MySubscriptionSubSection;)V", "getMySubscriptionSubSection", "()Lco/welvotro/android/melchior/model/MySubscriptionSubSection;", "component1", "copy", "equals", "", "other", "", "hashCode", "", "toString", "", "ui-module_prodRelease"})
        public static final class SubsectionTitleItem extends AdapterItem {
            MySubscriptionSubSection mySubscriptionSubSection;

            SubsectionTitleItem(MySubscriptionSubSection mySubscriptionSubSection) {
                this.type = ViewType.MySubscriptionSubSectionTitle.ordinal();
                this.mySubscriptionSubSection = mySubscriptionSubSection;
            }

            @Override
            public final int hashCode() {
                MySubscriptionSubSection mySubscriptionSubSection = this.mySubscriptionSubSection;
                int n = mySubscriptionSubSection != null ? mySubscriptionSubSection.hashCode() : 0;
                return n;
            }

            @Override
            public final boolean equals(Object object) {
                if (this != object) {
                    if (object instanceof SubsectionTitleItem) {
                        SubsectionTitleItem subsectionTitleItem = (SubsectionTitleItem)object;
                        if (Intrinsics.areEqual(this.mySubscriptionSubSection, subsectionTitleItem.mySubscriptionSubSection)) return true;
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final String toString() {
                return "MySubscriptionSubsectionTitle(mySubscriptionSubSection=" + this.mySubscriptionSubSection + ")";
            }
        }

        @Metadata(mv = {1, 1, 15}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\b\u0086\b\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\t\u0010\u0007\u001a\u00020\u0003H\u00c6\u0003J\u0013\u0010\b\u001a\u00020\u00002\b\b\u0002\u0010\u0002\u001a\u00020\u0003H\u00c6\u0001J\u0013\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u00d6\u0003J\t\u0010\r\u001a\u00020\u000eH\u00d6\u0001J\t\u0010\u000f\u001a\u00020\u0010H\u00d6\u0001R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0011", d2 = {"Lco/welvotro/android/melchior/view/MySubscriptionAdapter$AdapterItem$SubscriptionCard;", "Lco/welvotro/android/melchior/view/MySubscriptionAdapter$AdapterItem;", "subscriptionCardSection", "Lco/welvotro/android/melchior/model/SubscriptionCardSection;", "(Lco/welvotro/android/melchior/model/SubscriptionCardSection;)V", "getSubscriptionCardSection", "()Lco/welvotro/android/melchior/model/SubscriptionCardSection;", "component1", "copy", "equals", "", "other", "", "hashCode", "", "toString", "", "ui-module_prodRelease"})
        public static final class SubscriptionCardItem extends AdapterItem {
            SubscriptionCardSection subscriptionCardSection;

            SubscriptionCardItem(SubscriptionCardSection subscriptionCardSection) {
                this.type = ViewType.SubscriptionCard.ordinal();
                this.subscriptionCardSection = subscriptionCardSection;
            }

            @Override
            public final int hashCode() {
                SubscriptionCardSection subscriptionCardSection = this.subscriptionCardSection;
                int n = subscriptionCardSection != null ? subscriptionCardSection.hashCode() : 0;
                return n;
            }

            @Override
            public final boolean equals(Object object) {
                if (this != object) {
                    if (object instanceof SubscriptionCardItem) {
                        SubscriptionCardItem subscriptionCardItem = (SubscriptionCardItem)object;
                        if (Intrinsics.areEqual(this.subscriptionCardSection, subscriptionCardItem.subscriptionCardSection)) return true;
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final String toString() {
                return "SubscriptionCard(subscriptionCardSection=" + this.subscriptionCardSection + ")";
            }
        }

        @Metadata(mv = {1, 1, 15}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\b\u0086\b\u0018\u00002\u00020\u0001B\u000f\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\u0002\u0010\u0004J\u000b\u0010\u0007\u001a\u0004\u0018\u00010\u0003H\u00c6\u0003J\u0015\u0010\b\u001a\u00020\u00002\n\b\u0002\u0010\u0002\u001a\u0004\u0018\u00010\u0003H\u00c6\u0001J\u0013\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u00d6\u0003J\t\u0010\r\u001a\u00020\u000eH\u00d6\u0001J\t\u0010\u000f\u001a\u00020\u0010H\u00d6\u0001R\u0013\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0011", d2 = {"Lco/welvotro/android/melchior/view/MySubscriptionAdapter$AdapterItem$SubscriptionNote;", "Lco/welvotro/android/melchior/view/MySubscriptionAdapter$AdapterItem;", "purchaseRecord", "Lco/welvotro/android/billing/CurrentPurchasedItem;", "(Lco/welvotro/android/billing/CurrentPurchasedItem;)V", "getPurchaseRecord", "()Lco/welvotro/android/billing/CurrentPurchasedItem;", "component1", "copy", "equals", "", "other", "", "hashCode", "", "toString", "", "ui-module_prodRelease"})
        public static final class SubscriptionNoteItem extends AdapterItem {
            CurrentPurchasedItem purchaseRecord;

            SubscriptionNoteItem(CurrentPurchasedItem purchaseRecord) {
                this.type = ViewType.SubscriptionNote.ordinal();
                this.purchaseRecord = purchaseRecord;
            }

            @Override
            public final int hashCode() {
                CurrentPurchasedItem currentPurchasedItem = this.purchaseRecord;
                int n = currentPurchasedItem != null ? currentPurchasedItem.hashCode() : 0;
                return n;
            }

            @Override
            public final boolean equals(Object object) {
                if (this != object) {
                    if (object instanceof SubscriptionNoteItem) {
                        SubscriptionNoteItem subscriptionNoteItem = (SubscriptionNoteItem)object;
                        if (Intrinsics.areEqual(this.purchaseRecord, subscriptionNoteItem.purchaseRecord)) return true;
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final String toString() {
                return "SubscriptionNote(purchaseRecord=" + this.purchaseRecord + ")";
            }
        }

    }

    @Metadata(mv = {1, 1, 15}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0007\b2\u0018\u00002\u00020\u0001:\u0005\u0003\u0004\u0005\u0006\u0007B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\b", d2 = {"Lco/welvotro/android/melchior/view/MySubscriptionAdapter$ViewHolder;", "", "()V", "MySubscriptionPageTitle", "MySubscriptionSectionTitle", "MySubscriptionSubsectionTitle", "SubscriptionCard", "SubscriptionNote", "ui-module_prodRelease"})
    abstract static class ViewHolder {
        @Metadata(mv = {1, 1, 15}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\b\u0086\b\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\t\u0010\u0007\u001a\u00020\u0003H\u00c6\u0003J\u0013\u0010\b\u001a\u00020\u00002\b\b\u0002\u0010\u0002\u001a\u00020\u0003H\u00c6\u0001J\u0013\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u00d6\u0003J\t\u0010\r\u001a\u00020\u000eH\u00d6\u0001J\t\u0010\u000f\u001a\u00020\u0010H\u00d6\u0001R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0011", d2 = {"Lco/welvotro/android/melchior/view/MySubscriptionAdapter$ViewHolder$MySubscriptionPageTitle;", "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "view", "Lco/welvotro/android/melchior/view/MySubscriptionPageTitleView;", "(Lco/welvotro/android/melchior/view/MySubscriptionPageTitleView;)V", "getView", "()Lco/welvotro/android/melchior/view/MySubscriptionPageTitleView;", "component1", "copy", "equals", "", "other", "", "hashCode", "", "toString", "", "ui-module_prodRelease"})
        public static final class MySubscriptionPageTitle
        extends RecyclerView.ViewHolder {
            final MySubscriptionPageTitleView view;

            public MySubscriptionPageTitle(MySubscriptionPageTitleView mySubscriptionPageTitleView) {
                super(mySubscriptionPageTitleView);
                this.view = mySubscriptionPageTitleView;
            }

            @Override
            public final int hashCode() {
                MySubscriptionPageTitleView mySubscriptionPageTitleView = this.view;
                int n = mySubscriptionPageTitleView != null ? mySubscriptionPageTitleView.hashCode() : 0;
                return n;
            }

            @Override
            public final boolean equals(Object object) {
                if (this != object) {
                    if (object instanceof MySubscriptionPageTitle) {
                        MySubscriptionPageTitle mySubscriptionPageTitle = (MySubscriptionPageTitle)object;
                        if (Intrinsics.areEqual(this.view, mySubscriptionPageTitle.view)) return true;
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final String toString() {
                return "MySubscriptionPageTitle(view=" + this.view + ")";
            }
        }

        @Metadata(mv = {1, 1, 15}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\b\u0086\b\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\t\u0010\u0007\u001a\u00020\u0003H\u00c6\u0003J\u0013\u0010\b\u001a\u00020\u00002\b\b\u0002\u0010\u0002\u001a\u00020\u0003H\u00c6\u0001J\u0013\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u00d6\u0003J\t\u0010\r\u001a\u00020\u000eH\u00d6\u0001J\t\u0010\u000f\u001a\u00020\u0010H\u00d6\u0001R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0011", d2 = {"Lco/welvotro/android/melchior/view/MySubscriptionAdapter$ViewHolder$MySubscriptionSectionTitle;", "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "view", "Lco/welvotro/android/melchior/view/MySubscriptionSectionTitleView;", "(Lco/welvotro/android/melchior/view/MySubscriptionSectionTitleView;)V", "getView", "()Lco/welvotro/android/melchior/view/MySubscriptionSectionTitleView;", "component1", "copy", "equals", "", "other", "", "hashCode", "", "toString", "", "ui-module_prodRelease"})
        public static final class MySubscriptionSectionTitle
        extends RecyclerView.ViewHolder {
            final MySubscriptionSectionTitleView view;

            public MySubscriptionSectionTitle(MySubscriptionSectionTitleView mySubscriptionSectionTitleView) {
                super(mySubscriptionSectionTitleView);
                this.view = mySubscriptionSectionTitleView;
            }

            @Override
            public final int hashCode() {
                MySubscriptionSectionTitleView mySubscriptionSectionTitleView = this.view;
                int n = mySubscriptionSectionTitleView != null ? mySubscriptionSectionTitleView.hashCode() : 0;
                return n;
            }

            @Override
            public final boolean equals(Object object) {
                if (this != object) {
                    if (object instanceof MySubscriptionSectionTitle) {
                        MySubscriptionSectionTitle mySubscriptionSectionTitle = (MySubscriptionSectionTitle)object;
                        if (Intrinsics.areEqual(this.view, mySubscriptionSectionTitle.view)) return true;
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final String toString() {
                return "MySubscriptionSectionTitle(view=" + this.view + ")";
            }
        }

        @Metadata(mv = {1, 1, 15}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\b\u0086\b\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\t\u0010\u0007\u001a\u00020\u0003H\u00c6\u0003J\u0013\u0010\b\u001a\u00020\u00002\b\b\u0002\u0010\u0002\u001a\u00020\u0003H\u00c6\u0001J\u0013\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u00d6\u0003J\t\u0010\r\u001a\u00020\u000eH\u00d6\u0001J\t\u0010\u000f\u001a\u00020\u0010H\u00d6\u0001R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0011", d2 = {"Lco/welvotro/android/melchior/view/MySubscriptionAdapter$ViewHolder$MySubscriptionSubsectionTitle;", "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "view", "Lco/welvotro/android/melchior/view/MySubscriptionSubsectionTitleView;", "(Lco/welvotro/android/melchior/view/MySubscriptionSubsectionTitleView;)V", "getView", "()Lco/welvotro/android/melchior/view/MySubscriptionSubsectionTitleView;", "component1", "copy", "equals", "", "other", "", "hashCode", "", "toString", "", "ui-module_prodRelease"})
        public static final class MySubscriptionSubsectionTitle
        extends RecyclerView.ViewHolder {
            final MySubscriptionSubsectionTitleView view;

            public MySubscriptionSubsectionTitle(MySubscriptionSubsectionTitleView mySubscriptionSubsectionTitleView) {
                super(mySubscriptionSubsectionTitleView);
                this.view = mySubscriptionSubsectionTitleView;
            }

            @Override
            public final int hashCode() {
                MySubscriptionSubsectionTitleView mySubscriptionSubsectionTitleView = this.view;
                int n = mySubscriptionSubsectionTitleView != null ? mySubscriptionSubsectionTitleView.hashCode() : 0;
                return n;
            }

            @Override
            public final boolean equals(Object object) {
                if (this != object) {
                    if (object instanceof MySubscriptionSubsectionTitle) {
                        MySubscriptionSubsectionTitle mySubscriptionSubsectionTitle = (MySubscriptionSubsectionTitle)object;
                        if (Intrinsics.areEqual(this.view, mySubscriptionSubsectionTitle.view)) return true;
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final String toString() {
                return "MySubscriptionSubsectionTitle(view=" + this.view + ")";
            }
        }

        @Metadata(mv = {1, 1, 15}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\b\u0086\b\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\t\u0010\u0007\u001a\u00020\u0003H\u00c6\u0003J\u0013\u0010\b\u001a\u00020\u00002\b\b\u0002\u0010\u0002\u001a\u00020\u0003H\u00c6\u0001J\u0013\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u00d6\u0003J\t\u0010\r\u001a\u00020\u000eH\u00d6\u0001J\t\u0010\u000f\u001a\u00020\u0010H\u00d6\u0001R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0011", d2 = {"Lco/welvotro/android/melchior/view/MySubscriptionAdapter$ViewHolder$SubscriptionCard;", "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "view", "Lco/welvotro/android/melchior/view/SubscriptionCardView;", "(Lco/welvotro/android/melchior/view/SubscriptionCardView;)V", "getView", "()Lco/welvotro/android/melchior/view/SubscriptionCardView;", "component1", "copy", "equals", "", "other", "", "hashCode", "", "toString", "", "ui-module_prodRelease"})
        public static final class SubscriptionCard
        extends RecyclerView.ViewHolder {
            final SubscriptionCardView view;

            public SubscriptionCard(SubscriptionCardView subscriptionCardView) {
                super(subscriptionCardView);
                this.view = subscriptionCardView;
            }

            @Override
            public final int hashCode() {
                SubscriptionCardView subscriptionCardView = this.view;
                int n = subscriptionCardView != null ? subscriptionCardView.hashCode() : 0;
                return n;
            }

            @Override
            public final boolean equals(Object object) {
                if (this != object) {
                    if (object instanceof SubscriptionCard) {
                        SubscriptionCard subscriptionCard = (SubscriptionCard)object;
                        if (Intrinsics.areEqual(this.view, subscriptionCard.view)) return true;
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final String toString() {
                return "SubscriptionCard(view=" + this.view + ")";
            }
        }

        @Metadata(mv = {1, 1, 15}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\b\u0086\b\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\t\u0010\u0007\u001a\u00020\u0003H\u00c6\u0003J\u0013\u0010\b\u001a\u00020\u00002\b\b\u0002\u0010\u0002\u001a\u00020\u0003H\u00c6\u0001J\u0013\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u00d6\u0003J\t\u0010\r\u001a\u00020\u000eH\u00d6\u0001J\t\u0010\u000f\u001a\u00020\u0010H\u00d6\u0001R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0011", d2 = {"Lco/welvotro/android/melchior/view/MySubscriptionAdapter$ViewHolder$SubscriptionNote;", "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "view", "Lco/welvotro/android/melchior/view/SubscriptionNoteView;", "(Lco/welvotro/android/melchior/view/SubscriptionNoteView;)V", "getView", "()Lco/welvotro/android/melchior/view/SubscriptionNoteView;", "component1", "copy", "equals", "", "other", "", "hashCode", "", "toString", "", "ui-module_prodRelease"})
        public static final class SubscriptionNote
        extends RecyclerView.ViewHolder {
            final SubscriptionNoteView view;

            public SubscriptionNote(SubscriptionNoteView subscriptionNoteView) {
                super(subscriptionNoteView);
                this.view = subscriptionNoteView;
            }

            @Override
            public final int hashCode() {
                SubscriptionNoteView subscriptionNoteView = this.view;
                int n = subscriptionNoteView != null ? subscriptionNoteView.hashCode() : 0;
                return n;
            }

            @Override
            public final boolean equals(Object object) {
                if (this != object) {
                    if (object instanceof SubscriptionNote) {
                        SubscriptionNote subscriptionNote = (SubscriptionNote)object;
                        if (Intrinsics.areEqual(this.view, subscriptionNote.view)) return true;
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final String toString() {
                return "SubscriptionNote(view=" + this.view + ")";
            }
        }

    }

}
