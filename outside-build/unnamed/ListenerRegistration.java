/*
 * Pairs an owner with a callback and registers the callback on the owner at construction.
 */
package unnamed;

public final class ListenerRegistration
{

    public final ListenerOwner owner;
    public ListenerCallback listener;

    public ListenerRegistration(final ListenerOwner owner, final ListenerCallback listener) {
        this.listener = listener;
        this.owner = owner;
        owner.register(listener);
    }
}
