/*
 * Gives a NodeAccessor atomic access to node fields through five reflective field updaters
 * supplied by the caller. Thread and next links on QueueNode are written with lazySet, which is an
 * ordered store that other threads are not promised to see at once. The state, owner and waiter
 * fields on NodeRef change only through compare-and-set loops or getAndSet swaps with a sentinel
 * value.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class NodeFieldUpdaters extends NodeAccessor {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater waiterUpdater;
    public final AtomicReferenceFieldUpdater stateUpdater;
    public final AtomicReferenceFieldUpdater ownerUpdater;

    public NodeFieldUpdaters(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater waiterUpdater, AtomicReferenceFieldUpdater stateUpdater, AtomicReferenceFieldUpdater ownerUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.waiterUpdater = waiterUpdater;
        this.stateUpdater = stateUpdater;
        this.ownerUpdater = ownerUpdater;
    }

    @Override
    public final void setNext(QueueNode node, QueueNode to) {
        this.nextUpdater.lazySet(node, to);
    }

    @Override
    public final void setThread(QueueNode node, Thread to) {
        this.threadUpdater.lazySet(node, to);
    }

    @Override
    public final boolean compareAndSetState(NodeRef node, NodeState from, NodeState to) {
        // Retries only while the field still holds from. Comparison is by reference, so it returns
        // false as soon as any other object is seen.
        while (!this.stateUpdater.compareAndSet(node, from, to)) {
            if (this.stateUpdater.get(node) != from) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean compareAndSetOwner(NodeRef node, Object from, Object to) {
        while (!this.ownerUpdater.compareAndSet(node, from, to)) {
            if (this.ownerUpdater.get(node) != from) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean compareAndSetWaiter(NodeRef node, QueueNode from, QueueNode to) {
        while (!this.waiterUpdater.compareAndSet(node, from, to)) {
            if (this.waiterUpdater.get(node) != from) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final NodeState getAndClearState(NodeRef node) {
        // Swaps in NodeState.CLEARED and returns the old state, so only one caller receives it.
        return (NodeState) this.stateUpdater.getAndSet(node, NodeState.CLEARED);
    }

    @Override
    public final QueueNode getAndClearWaiter(NodeRef node) {
        // Swaps in QueueNode.NO_WAITER and returns the waiter it replaced.
        return (QueueNode) this.waiterUpdater.getAndSet(node, QueueNode.NO_WAITER);
    }
}
