/*
 * Three donation tiers, each holding a fixed Purchasable built from an uppercase name, a lowercase
 * identifier and the string "inapp"; getPurchasable returns that instance unchanged.
 */
package co.welvotro.android.donations.model;

import co.welvotro.android.billing.Purchasable;

public enum DonationPurchasable {
    DONATION_SMALL(new Purchasable("DONATION_SMALL", "donation_small", "inapp")),
    DONATION_MEDIUM(new Purchasable("DONATION_MEDIUM", "donation_medium", "inapp")),
    DONATION_LARGE(new Purchasable("DONATION_LARGE", "donation_large", "inapp"));

    private final Purchasable purchasable;

    DonationPurchasable(Purchasable purchasable) {
        this.purchasable = purchasable;
    }

    public final Purchasable getPurchasable() {
        return purchasable;
    }
}
