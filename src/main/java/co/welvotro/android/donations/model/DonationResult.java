/*
 * Holds one store purchase of a donation as four values set once in the constructor and read
 * through getters. The amount and the currency stay as plain strings, and the code neither parses
 * nor checks them.
 */
package co.welvotro.android.donations.model;

/** A completed store purchase of a donation: its receipt and the amount given. */
public class DonationResult {
    /**
     * The token is kept exactly as it was given to the constructor.
     */
    private final String purchaseToken;
    private final long purchaseDate;
    private final String amount;
    private final String currency;

    public DonationResult(String purchaseToken, long purchaseDate, String amount, String currency) {
        this.purchaseToken = purchaseToken;
        this.purchaseDate = purchaseDate;
        this.amount = amount;
        this.currency = currency;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseDate() {
        return purchaseDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
