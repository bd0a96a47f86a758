/*
 * Exception carrying an error code beside its message; the code is set once and read by
 * getErrorCode.
 */
package co.welvotro.android.network.api;

public class InsightApiError extends Exception {
    private final String errorCode;

    public InsightApiError(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public final String getErrorCode() {
        return this.errorCode;
    }
}
