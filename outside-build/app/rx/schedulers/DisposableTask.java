/*
 * Runs a RepeatingTask on behalf of a Worker until disposed, and disposing it disposes that Worker
 * as well.
 */
package app.rx.schedulers;

import disposables.DisposableResource;

import errors.ExceptionWrapper;

import tasks.RepeatingTask;

public final class DisposableTask implements DisposableResource, Runnable
{
    public final RepeatingTask task;
    public final Worker worker;
    public volatile boolean disposed;

    public DisposableTask(final RepeatingTask task, final Worker worker) {
        super();
        this.task = task;
        this.worker = worker;
    }

    @Override
    public void dispose() {
        // The flag is volatile and set before the worker is disposed, so a run on another thread
        // that checks it after this write skips the task.
        this.disposed = true;
        this.worker.dispose();
    }

    @Override
    public void run() {
        if (!this.disposed) {
            try {
                this.task.run();
            }
            catch (Throwable e) {
                com.bumptech.glide.e_2.o(e);
                this.worker.dispose();
                throw ExceptionWrapper.wrap(e);
            }
        }
    }
}
