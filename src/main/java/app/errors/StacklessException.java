/*
 * A Throwable that keeps only its message: fillInStackTrace returns itself, so construction
 * records no stack frames.
 */
package app.errors;

public final class StacklessException extends Throwable {

    private static final long serialVersionUID = -4649703670690200604L;

    @Override
    public final Throwable fillInStackTrace() {
        return this;
    }

    public StacklessException(String message) {
        super(message);
    }

}
