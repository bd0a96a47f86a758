/*
 * Base for schedulers that run each piece of work through a fresh Worker from createWorker, and
 * the returned handle ends that worker.
 */
package app.rx.schedulers;

import disposables.DisposableResource;

import handles.EmptyHandle;

import java.util.concurrent.TimeUnit;

import tasks.RepeatingTask;

public abstract class Scheduler
{
    // Allowed clock deviation before a periodic schedule is restarted, in nanoseconds.
    public static final long driftToleranceNanos;

    public abstract Worker createWorker();

    public DisposableResource scheduleNow(final Runnable runnable) {
        // Zero delay, so the nanosecond unit only satisfies the signature.
        return this.schedule(runnable, TimeUnit.NANOSECONDS);
    }

    public DisposableResource schedule(final Runnable runnable, final TimeUnit timeUnit) {
        final Worker worker = this.createWorker();
        final ScheduledRunnable scheduledRunnable = new ScheduledRunnable(runnable, worker);
        // The handle from scheduleDelayed is dropped; the returned ScheduledRunnable disposes the
        // worker itself after its run.
        worker.scheduleDelayed(scheduledRunnable, 0L, timeUnit);
        return scheduledRunnable;
    }

    public DisposableResource schedulePeriodically(final RepeatingTask task, final long initialDelay, final long period, final TimeUnit timeUnit) {
        final Worker worker = this.createWorker();
        final DisposableTask disposableTask = new DisposableTask(task, worker);
        final DisposableResource schedulePeriodically = worker.schedulePeriodically(disposableTask, initialDelay, period, timeUnit);
        // An EmptyHandle from the worker is passed back unchanged; otherwise the DisposableTask is
        // returned, whose dispose stops further runs and disposes the worker.
        return (schedulePeriodically == EmptyHandle.INSTANCE) ? schedulePeriodically : disposableTask;
    }

    static {
        // Minutes from the system property rx2.scheduler.drift-tolerance, default 15; 15 minutes
        // is 900,000,000,000 ns.
        driftToleranceNanos = TimeUnit.MINUTES.toNanos(Long.getLong("rx2.scheduler.drift-tolerance", 15L));
    }
}
