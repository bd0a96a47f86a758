/*
 * Turns a finished store purchase into a kept donation record. processDonation returns a deferred
 * step that consumes the purchase token through purchaseStorage, adds a DonationDbModel to a
 * locked in-memory list and then clears pendingDonation. getProcessedDonations hands out copies of
 * that list. createResult builds the DonationResult that processDonation reads, from a purchase
 * record's token and time. OnSuccess and OnError are shared callbacks that log how such a step
 * ended.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import co.welvotro.android.donations.DonationDbModel;
import co.welvotro.android.donations.model.DonationPurchasable;
import co.welvotro.android.donations.model.DonationResult;
import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * Donations through billing. Billing stand-in: the store makes no purchase, so no donation is
 * pending unless a test sets one; a processed donation is kept as the unsynced record it becomes.
 */
public class DonationRepository {
    public final PurchaseStorage purchaseStorage = new PurchaseStorage();
    public PendingDonation pendingDonation;
    private final List<DonationDbModel> processed = new ArrayList<>();

    /**
     * The token and time come from the store's record, and the amount and currency come from the
     * caller, so the result carries both.
     */
    public static DonationResult createResult(PurchaseRecord record, String amount, String currency) {
        return new DonationResult(record.getPurchaseToken(), record.getPurchaseTime(), amount, currency);
    }

    public Completable processDonation(final DonationPurchasable purchase, final DonationResult result, final String recipient,
                                       final String message, final boolean anonymous, final String tag) {
        // Nothing runs until the Completable is subscribed, and each subscription runs the whole
        // action again, adding another record.
        return Completable.fromAction(() -> {
            // If consuming throws, the Completable fails before any record is added and
            // pendingDonation stays set.
            purchaseStorage.consumePurchase(result.getPurchaseToken(), null);
            // Subscribers may run on other threads, and getProcessedDonations takes the same lock,
            // so reads never see the list mid-add.
            synchronized (processed) {
                // The amount is stored as one string, for example "4.99" and "USD" give "4.99
                // USD". A null tag or message is stored as an empty string. The purchase token
                // fills two fields.
                processed.add(new DonationDbModel(result.getPurchaseToken(), result.getPurchaseDate(), recipient,
                        purchase.getPurchasable().getInsightType(), result.getAmount() + " " + result.getCurrency(),
                        tag != null ? tag : "", message != null ? message : "", anonymous, result.getPurchaseToken(), true));
            }
            // The pending donation is dropped only after the record is kept.
            pendingDonation = null;
        });
    }

    public List<DonationDbModel> getProcessedDonations() {
        synchronized (processed) {
            // Returns a copy, so callers can neither change the kept list nor see later additions.
            return new ArrayList<>(processed);
        }
    }

    /** A donation whose store purchase was started. */
    public static class PendingDonation {
        public final DonationPurchasable purchase;
        public final String amount;
        public final String currency;
        public final String recipient;
        public final String message;
        public final boolean anonymous;
        public final String tag;

        public PendingDonation(DonationPurchasable purchase, String amount, String currency, String recipient,
                               String message, boolean anonymous, String tag) {
            this.purchase = purchase;
            this.amount = amount;
            this.currency = currency;
            this.recipient = recipient;
            this.message = message;
            this.anonymous = anonymous;
            this.tag = tag;
        }
    }

    public static final class OnSuccess implements Action {
        /**
         * Stateless, so one shared instance serves every subscription.
         */
        public static final OnSuccess instance = new OnSuccess();

        @Override
        public void run() {
            Logger2.info("Donation processed");
        }
    }

    public static final class OnError implements Consumer<Throwable> {
        public static final OnError instance = new OnError();

        @Override
        public void accept(Throwable throwable) {
            Logger2.exception(throwable, "Donation failed");
        }
    }
}
