/*
 * Implements the StateUpdater operations with plain field writes and a compare-and-set done while
 * holding the FutureState's monitor. The three compare-and-set methods compare by reference and
 * return false without writing when the current value differs.
 */
package unnamed;

public final class AtomicStateUpdater extends StateUpdater {
    @Override
    public final void setNext(WaitNode node, WaitNode next) {
        node.next = next;
    }

    @Override
    public final void setThread(WaitNode node, Thread thread) {
        node.thread = thread;
    }

    @Override
    public final boolean compareAndSetHead(FutureState state, LinkNode expect, LinkNode update) {
        // Locking on the state object itself means head, item and tail updates on the same state
        // exclude one another. setNext and setThread take no lock.
        synchronized (state) {
            if (state.head != expect) return false;
            state.head = update;
        }
        return true;
    }

    @Override
    public final boolean compareAndSetItem(FutureState state, Object expect, Object update) {
        synchronized (state) {
            if (state.item != expect) return false;
            state.item = update;
        }
        return true;
    }

    @Override
    public final boolean compareAndSetTail(FutureState state, WaitNode expect, WaitNode update) {
        synchronized (state) {
            if (state.tail != expect) return false;
            state.tail = update;
        }
        return true;
    }
}
