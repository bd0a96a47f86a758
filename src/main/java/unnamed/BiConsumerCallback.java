/*
 * Callback invoked once with both a value and an error.
 */
package unnamed;

public interface BiConsumerCallback {
    void accept(Object value, Object error);
}
