/*
 * Listener with optional start and stop hooks; both default to doing nothing.
 */
package unnamed;

public interface LifecycleListener {
    default void onStart() {
    }

    default void onStop() {
    }
}
