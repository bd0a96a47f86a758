/*
 * Holds a StateStore and an AuthState together, both stored as given.
 */
package unnamed;

public final class ProviderPair {
    public final StateStore key;
    public final AuthState state;

    public ProviderPair(StateStore stateStore, AuthState authState) {
        this.key = stateStore;
        this.state = authState;
    }
}
