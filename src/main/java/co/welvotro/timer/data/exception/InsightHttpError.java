/*
 * Unchecked exception that carries an HTTP status code next to its message, with named constants
 * for the status codes it covers; callers read the code through getHttpCode and the text through
 * the inherited getMessage.
 */
package co.welvotro.timer.data.exception;

public class InsightHttpError extends RuntimeException {

    private static final long serialVersionUID = 4861108784248790826L;

    public static final int SERVER_ERROR = 500;
    public static final int CREATED = 201;
    public static final int HTTP_OK = 200;
    public static final int EMPTY_CONTENT = 204;
    public static final int BAD_REQUEST = 400;
    public static final int UNAUTHORIZED = 401;
    public static final int NOT_FOUND = 404;

    /**
     * Both fields are set only in the constructor; the message is also passed to the superclass,
     * so getMessage returns the same text.
     */
    private int httpCode;
    private String message;

    public InsightHttpError(int httpCode, String message) {
        super(message);
        this.httpCode = httpCode;
        this.message = message;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
