/*
 * Callback contract that takes a ValueProvider and returns nothing.
 */
package unnamed;

public interface ExecutorConsumer {
    void accept(ValueProvider provider);
}
