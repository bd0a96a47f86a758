/*
 * Base for sellable items that each wrap a Purchase record obtained by id together with its in-app
 * product ids. checkPurchases first marks related Purchase records owned or not from local
 * preferences and bundle flags, then queries the billing service asynchronously, stores what it
 * reports in preferences and marks the records again before calling back. Equality and hashing go
 * through the wrapped Purchase, and parcelling writes its id and product ids so the reading side
 * can pass them back to Purchase.getOrCreate.
 */
package co.welvotro.timer2.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import co.welvotro.timer2.LauncherActivity;

import com.dortevik.zentimerlite2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.IabHelper;
import unnamed.IabResult;
import unnamed.Inventory;
import unnamed.Utils;

/**
 * Anything of the app that can be bought.
 */
public abstract class Purchasable implements Parcelable{
    public final Purchase purchase;

    public Purchasable(String purchaseId, String... iapIds){
        purchase = Purchase.getOrCreate(purchaseId, iapIds);
    }

    /**
     * Resolves string resource ids through Utils.getString; when Utils.isEmpty reports no product
     * ids, getOrCreate receives a null array.
     */
    public Purchasable(int nameId, int... iapIds) {
        String[] iapIdsStr = null;
        if(Utils.isEmpty(iapIds) == false){
            iapIdsStr = new String[iapIds.length];
            for(int i=0; i<iapIds.length; ++i)iapIdsStr[i] = Utils.getString(iapIds[i]);
        }
        purchase = Purchase.getOrCreate(Utils.getString(nameId), iapIdsStr);
    }

    @Override
    public boolean equals(Object o) {
        if(o == null)return false;
        // Requires the same runtime class, so two different subclasses wrapping equal purchases
        // still compare unequal.
        if(o.getClass() != this.getClass())return false;
        return purchase.equals(((Purchasable)o).purchase);
    }

    @Override
    public int hashCode() {
        return purchase == null ? 0 : purchase.hashCode();
    }

    public final void checkPurchases(Context ctx, final Purchase.Callback callback){
        final Purchase purchase = this.purchase;
        // Items without product ids report onError with code 0 and never reach billing.
        if(Utils.isEmpty(purchase.iapIds)){
            // This sellable requires no purchase.
            if(callback != null){
                callback.onError(0);
            }
            return;
        }
        // Keep only the purchases sharing at least one iap id with this one
        final List<Purchase> purchases = new ArrayList<>(Purchase.PURCHASES);
        Iterator<Purchase> i = purchases.iterator();
        while(i.hasNext()){
            Purchase candidate = i.next();
            boolean valid = false;
            for(String possible : purchase.iapIds){
                if(Utils.contains(candidate.iapIds, possible)){
                    valid = true;
                    break;
                }
            }
            if(!valid)i.remove();
        }
        final List<String> owned = new ArrayList<>();
        Collections.addAll(owned, purchase.iapIds);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        final boolean bellhasPurchased = LauncherActivity.isBellBundle1Purchased(ctx);
        final boolean ambient1hasPurchased = LauncherActivity.isAmbientBundle1Purchased(ctx);
        final boolean ambient2hasPurchased = LauncherActivity.isAmbientBundle2Purchased(ctx);
        final String bellIapid = ctx.getString(R.string.bell_bundle_1_iap_id);
        final String amb1IapId = ctx.getString(R.string.ambient_bundle_1_iap_id);
        final String amb2IapId = ctx.getString(R.string.ambient_bundle_2_iap_id);
        boolean hasPurchased = false;
        // Local answer: an id counts as owned if its preference flag is true or it matches a
        // bundle the launcher reports as bought; the first hit ends the loop.
        for (String check : purchase.iapIds) {
            hasPurchased = prefs.getBoolean(check, false) ||
                    (bellhasPurchased && check.equals(bellIapid)) ||
                    (ambient1hasPurchased && check.equals(amb1IapId)) ||
                    (ambient2hasPurchased && check.equals(amb2IapId));
            if (hasPurchased) {
                break;
            }
        }
        // Marks the related records from the local answer at once, before the billing query
        // returns.
        for(Purchase toSetPurchased : purchases)toSetPurchased.setPurchased(hasPurchased);
        final boolean fHasPurchased = hasPurchased;
        IabHelper billingHelper = new IabHelper(ctx, "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER");
        // The query completes later, after this method has returned, so callers learn the final
        // state only through the callback.
        billingHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                // On failure the records keep the local answer set above, and onError receives the
                // billing response code.
                if(result.isFailure() == true){
                    // Some error occurred when doing billing. We can just
                    // use the values from our prefs then.
                    if(callback != null){
                        callback.onError(result.getResponse());
                    }
                    return;
                }
                // Each product found in the inventory overrides the local answer with whether its
                // purchase state is 0 and saves that under its id; ids missing from the inventory
                // leave it unchanged, and the first owned product stops the loop.
                boolean hasPurchased = fHasPurchased;
                for(String iapId : purchase.iapIds){
                    Purchase.Detail detail = inv.getPurchase(iapId);
                    if(detail != null){
                        hasPurchased = detail.getPurchaseState() == 0;
                        prefs.edit().putBoolean(iapId, hasPurchased).apply();
                        if(hasPurchased == true){
                            if(owned.contains(iapId) == false){
                                // This is an owned product but was not
                                // thought to be owned. This occurs when
                                // the amount of iapIds changed between
                                // the previous purchase and now. We'll
                                // just say this sellable is owned
                                owned.add(iapId);
                            }
                            break;
                        }else{
                            owned.remove(iapId);
                        }
                    }else{
                        owned.remove(iapId);
                    }
                }
                // Applies the billing-derived answer to the same filtered records marked earlier.
                for(Purchase toSetPurchased : purchases)toSetPurchased.setPurchased(hasPurchased);
                if(callback != null){
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Reads the id, then a count; a count of 0 gives a null array, matching writeToParcel, which
     * writes 0 for a null array and also for an empty one.
     */
    protected Purchasable(Parcel in) {
        String purchaseId = in.readString();
        int iapIdCount = in.readInt();
        String[] iapIds = null;
        if(iapIdCount != 0){
            iapIds = new String[iapIdCount];
            in.readStringArray(iapIds);
        }
        purchase = Purchase.getOrCreate(purchaseId, iapIds);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the parcel constructor: id, count, then the array only when
        // the count is nonzero.
        dest.writeString(purchase.uniqueId);
        if(purchase.iapIds == null){
            dest.writeInt(0);
        }else{
            dest.writeInt(purchase.iapIds.length);
            dest.writeStringArray(purchase.iapIds);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
