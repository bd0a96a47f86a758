/*
 * An UnsatisfiedLinkError that only passes its message to the superclass.
 */
package unnamed;

public final class NativeLibraryException extends UnsatisfiedLinkError {
    public NativeLibraryException(String message) {
        super(message);
    }
}
