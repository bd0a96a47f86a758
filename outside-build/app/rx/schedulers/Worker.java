/*
 * Base worker that turns a periodic request into a self-rescheduling PeriodicTask in mode 0, built
 * on the abstract scheduleDelayed.
 */
package app.rx.schedulers;

import disposables.DisposableResource;

import handles.DisposableSlot;
import handles.DisposableState;
import handles.EmptyHandle;

import java.util.concurrent.TimeUnit;

import tasks.ImmediateTask;

public abstract class Worker implements DisposableResource
{
    public abstract DisposableResource scheduleDelayed(final Runnable task, final long delay, final TimeUnit unit);

    public void schedule(final ImmediateTask task) {
        this.scheduleDelayed(task, 0L, TimeUnit.NANOSECONDS);
    }

    public final DisposableResource schedulePeriodically(final Runnable runnable, final long initialDelay, final long period, final TimeUnit timeUnit) {
        final DisposableSlot first = new DisposableSlot();
        final DisposableSlot result = new DisposableSlot();
        // result starts out holding first, which later receives the first run's handle; each
        // PeriodicTask run then replaces result's content with its next handle.
        result.lazySet(first);
        final long nanos = timeUnit.toNanos(period);
        final long nowNanos = TimeUnit.NANOSECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        // First run at now + initialDelay; lastNanos starts at now, so the drift check on the
        // first run measures from scheduling time.
        final DisposableResource scheduleDelayed = this.scheduleDelayed(new PeriodicTask(this, timeUnit.toNanos(initialDelay) + nowNanos, runnable, nowNanos, result, nanos, 0), initialDelay, timeUnit);
        if (scheduleDelayed == EmptyHandle.INSTANCE) {
            return scheduleDelayed;
        }
        DisposableState.replace(first, scheduleDelayed);
        return result;
    }
}
