/*
 * Wraps a one-shot action so that its worker is disposed as soon as the action finishes or throws,
 * and so that dispose called from the action's own thread shuts an executor-backed worker down
 * rather than disposing it.
 */
package app.rx.schedulers;

import disposables.DisposableResource;

import executors.ExecutorWorker;

public final class ScheduledRunnable implements DisposableResource, Runnable
{
    public final Runnable action;
    public final Worker worker;
    public Thread runner;

    public ScheduledRunnable(final Runnable action, final Worker worker) {
        super();
        this.action = action;
        this.worker = worker;
    }

    @Override
    public void dispose() {
        // From the running thread, an executor-backed worker is shut down instead of disposed.
        if (this.runner == Thread.currentThread()) {
            final Worker worker = this.worker;
            if (worker instanceof ExecutorWorker) {
                final ExecutorWorker executorWorker = (ExecutorWorker)worker;
                // Keeps a repeated dispose from the running thread from shutting the executor down
                // twice.
                if (!executorWorker.disposed) {
                    executorWorker.disposed = true;
                    executorWorker.executor.shutdown();
                }
                return;
            }
        }
        this.worker.dispose();
    }

    @Override
    public void run() {
        this.runner = Thread.currentThread();
        try {
            this.action.run();
        }
        finally {
            this.dispose();
            // Cleared after disposal so later dispose calls from any thread take the plain
            // worker.dispose path.
            this.runner = null;
        }
    }
}
