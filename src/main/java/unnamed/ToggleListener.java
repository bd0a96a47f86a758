/*
 * Receives the new state whenever something is expanded or collapsed.
 */
package unnamed;

public interface ToggleListener {
    void onToggled(boolean expanded);
}
