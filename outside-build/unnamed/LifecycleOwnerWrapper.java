/*
 * Exposes the LifecycleHandle given at construction through LifecycleProvider, returning that same
 * handle every time.
 */
package unnamed;

public final class LifecycleOwnerWrapper implements LifecycleProvider {
    public final LifecycleHandle lifecycle;

    public LifecycleOwnerWrapper(LifecycleHandle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public final LifecycleHandle getLifecycle() {
        return this.lifecycle;
    }
}
