// Stand-in for the helper of Google Play's in-app billing v3 (the IAB sample's IabHelper), which is
// not served. No store is reachable here: an inventory query answers at once, on the main thread,
// with an inventory that owns nothing and prices nothing, and a purchase flow is refused as billing
// unavailable, so everything for sale stays unpaid.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import co.welvotro.timer2.model.Purchase;

public class IabHelper {
    /** The billing response code of a query that went through. */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /** The billing response code when no store can sell. */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Connects to the store: the stand-in's setup always goes through. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(() -> listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    /** The inventory with the details of these products: the stand-in store has none of them. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        queryInventoryAsync(listener);
    }

    /** Buys the product: with no store to sell it the purchase is refused, nothing is bought. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String payload) {
        handler.post(() -> listener.onPurchaseResult(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing unavailable: no store is reachable."), null));
    }

    /** Whether the result belonged to a purchase flow: none is ever started with the store. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        handler.removeCallbacksAndMessages(null);
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        new Inventory());
            }
        });
    }

    public interface OnIabSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onPurchaseResult(IabResult result, Purchase.Detail info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }
}
