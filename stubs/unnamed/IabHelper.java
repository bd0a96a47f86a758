// Stand-in for the helper of Google Play's in-app billing v3 (the IAB sample's IabHelper), which is
// not served. No store is reachable here: an inventory query answers at once, on the main thread,
// with an inventory that owns nothing, so everything for sale stays unpaid.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
    /** The billing response code of a query that went through. */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        new Inventory());
            }
        });
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }
}
