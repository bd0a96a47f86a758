/*
 * A future whose results, listeners and waits all come from an internal ResolvableTask, while the
 * completer that feeds it is held only through a weak reference, so the wrapper does not keep the
 * completer alive. A successful cancel clears the completer's tag and callback and sets its
 * fallback future to null, provided the completer can still be reached.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class WeakFutureWrapper implements ListenableTask {
    public final WeakReference futureRef;
    public final ResolvableTask future = new ResolvableTask(this);

    public WeakFutureWrapper(FutureCompleter completer) {
        this.futureRef = new WeakReference(completer);
    }

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        this.future.addListener(listener, executor);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The completer is read before cancelling; a failed cancel, or a completer that has
        // already been collected, leaves nothing to clear.
        FutureCompleter completer = (FutureCompleter) this.futureRef.get();
        boolean cancelled = this.future.cancel(mayInterruptIfRunning);
        if (cancelled && completer != null) {
            completer.tag = null;
            completer.completer = null;
            completer.fallbackFuture.set(null);
        }
        return cancelled;
    }

    @Override
    public final Object get() throws InterruptedException {
        return this.future.get();
    }

    @Override
    public final boolean isCancelled() {
        return (this.future.state instanceof CancelledState);
    }

    @Override
    public final boolean isDone() {
        return this.future.isDone();
    }

    @Override
    public final String toString() {
        return this.future.toString();
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        return this.future.get(timeout, unit);
    }
}
