package co.welvotro.android.ui.module.mypurchases.model;

/** The user's purchases. */
public class ResponseTransactionHistory {
}
