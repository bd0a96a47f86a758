package unnamed;

import java.util.ArrayList;
import java.util.List;

import co.welvotro.android.billing.Purchasable;
import co.welvotro.android.billing.ServerPurchasedItemRequest;
import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * Billing stand-in: the store makes no purchase, so nothing is paid; a purchase exists only where a
 * test puts one into {@link #purchaseStorage}. Verified purchases are kept as the requests sent.
 */
public class PurchaseManager {
    public final PurchaseStorage purchaseStorage = new PurchaseStorage();
    /** The purchase flow waiting for the store; none is started here. */
    public PendingPurchase pendingPurchase;
    private final List<ServerPurchasedItemRequest> verified = new ArrayList<>();

    /** Reports the purchase to the server (kept here) and ends the pending flow. */
    public Completable verifyPurchase(final ServerPurchasedItemRequest request, Purchasable purchasable, String flags) {
        return Completable.fromAction(() -> {
            synchronized (verified) {
                verified.add(request);
            }
            pendingPurchase = null;
        });
    }

    public List<ServerPurchasedItemRequest> getVerifiedPurchases() {
        synchronized (verified) {
            return new ArrayList<>(verified);
        }
    }

    public static final class OnSuccess implements Action {
        public static final OnSuccess instance = new OnSuccess();

        @Override
        public void run() {
            Logger2.info("Purchase verified");
        }
    }

    public static final class OnError implements Consumer<Throwable> {
        public static final OnError instance = new OnError();

        @Override
        public void accept(Throwable throwable) {
            Logger2.exception(throwable, "Purchase verification failed");
        }
    }
}
