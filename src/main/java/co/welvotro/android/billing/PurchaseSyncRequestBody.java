package co.welvotro.android.billing;

/** The purchases sent to the server's purchase sync. */
public class PurchaseSyncRequestBody {
}
