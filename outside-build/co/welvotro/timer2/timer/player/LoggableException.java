/*
 * Exception that keeps its own message apart from its cause: getMessage returns exactly the given
 * text rather than the cause's description, and hasThrowable is true only when a non-null cause
 * was passed.
 */
package co.welvotro.timer2.timer.player;

public class LoggableException extends Exception {

    private final boolean hasThrowable;
    private final String message;

    public LoggableException(String message, Throwable throwable) {
        super(throwable);
        this.message = message;
        this.hasThrowable = throwable != null;
    }

    public LoggableException(String message) {
        this.message = message;
        this.hasThrowable = false;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    public boolean hasThrowable() {
        return this.hasThrowable;
    }
}
