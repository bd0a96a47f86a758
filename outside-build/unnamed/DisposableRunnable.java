/*
 * Runs a scheduled action once and then disposes its worker. It remembers the running thread, so a
 * dispose called from inside the action shuts a ThreadPoolWorker's executor directly.
 */
package unnamed;

public final class DisposableRunnable implements DisposableResource, Runnable {
    public Thread runThread;
    public final SchedulerWorker delegate;
    public final ScheduledAction runnable;

    public DisposableRunnable(final ScheduledAction runnable, final SchedulerWorker delegate) {
        this.runnable = runnable;
        this.delegate = delegate;
    }

    @Override
    public final void dispose() {
        // Calls from any other thread, or with a delegate that is not a ThreadPoolWorker, go
        // through the delegate's own dispose.
        if (this.runThread != Thread.currentThread()
                || !(this.delegate instanceof ThreadPoolWorker)) {
            this.delegate.dispose();
        } else {
            final var delegate = (ThreadPoolWorker) this.delegate;
            if (!delegate.disposed) {
                delegate.disposed = true;
                delegate.executor.shutdown();
            }
        }
    }

    @Override
    public final void run() {
        this.runThread = Thread.currentThread();
        try {
            this.runnable.run();
        } finally {
            // runThread is cleared only after dispose, so this dispose call still sees the current
            // thread.
            this.dispose();
            this.runThread = null;
        }
    }
}
