/*
 * Backs an aggregate state with atomic field updaters given at construction. One updater
 * decrements the state's reference count and the other installs its listener set.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ReferenceCounterNode extends StateUpdater {
    public final AtomicIntegerFieldUpdater countUpdater;
    public final AtomicReferenceFieldUpdater refUpdater;

    public ReferenceCounterNode(AtomicReferenceFieldUpdater atomicReferenceFieldUpdater, AtomicIntegerFieldUpdater atomicIntegerFieldUpdater) {
        super(0);
        this.refUpdater = atomicReferenceFieldUpdater;
        this.countUpdater = atomicIntegerFieldUpdater;
    }

    @Override
    public final int decrementRefCount(AggregateState state) {
        // Returns the count after the decrement, e.g. a count of 1 becomes 0.
        return this.countUpdater.decrementAndGet(state);
    }

    @Override
    public final void setListeners(AggregateState state, Set set) {
        AtomicReferenceFieldUpdater updater;
        // Installs the set only while none is present; retries on a spurious CAS failure
        do {
            updater = this.refUpdater;
            // If another thread has already installed a set, the loop ends without replacing it.
            if (updater.compareAndSet(state, null, set)) {
                return;
            }
        } while (updater.get(state) == null);
    }
}
