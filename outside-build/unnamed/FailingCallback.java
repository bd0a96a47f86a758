/*
 * A shared Encoder whose reject always throws what StringFormat.create builds from the error code.
 */
package unnamed;

public final class FailingCallback implements Encoder {
    public static final FailingCallback instance = new FailingCallback();

    static {
        NativeLibraries.load("clientMetrics");
    }

    @Override
    public final void reject(Object errorCode, Object errorMessage) {
        throw StringFormat.create(errorCode);
    }
}
