/*
 * Runs an action and then reschedules itself on a worker at fixed-rate times of start + count ×
 * period, reading the wall clock converted to nanoseconds. The mode picks one of two parallel
 * branches: 0 uses a Worker, a DisposableSlot and Scheduler's drift tolerance, and any other value
 * uses a BaseWorker, a ResourceSlot and BaseScheduler's. Each run stores the new pending handle in
 * the shared slot, so disposing that slot stops the chain. If the clock moves outside the
 * tolerance window, the schedule is rebased on the current time instead of catching up.
 */
package app.rx.schedulers;

import handles.DisposableSlot;
import handles.DisposableState;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import resourcestate.ResourceSlot;
import resourcestate.ResourceState;

import timing.BaseScheduler;
import timing.BaseWorker;

public final class PeriodicTask implements Runnable
{
    /**
     * Worker that each run reschedules on, cast according to mode.
     */
    public final Object target;
    public final Object action;
    /**
     * Slot shared with the caller that holds the pending run; it must be a DisposableSlot for mode
     * 0 and a ResourceSlot otherwise, or the cast in run fails.
     */
    public final AtomicReference disposable;
    public final long periodNanos;
    // 0 runs on a Worker, any other value on a BaseWorker.
    public final int mode;
    /**
     * Clock reading in nanoseconds of the previous run, or of scheduling time before the first
     * run.
     */
    public long lastNanos;
    /**
     * Base time that run counts are added to; rewritten when the clock jumps.
     */
    public long startNanos;
    /**
     * Number of runs scheduled so far past the base time.
     */
    public long count;

    public PeriodicTask(Object obj, final long startNanos, final Runnable action, final long lastNanos, final AtomicReference disposable, final long periodNanos, final int mode) {
        this.mode = mode;
        target = obj;
        this.action = action;
        this.disposable = disposable;
        this.periodNanos = periodNanos;
        this.lastNanos = lastNanos;
        this.startNanos = startNanos;
    }

    @Override
    public void run() {
        switch (mode)
        {
            default:
                final Runnable action = (Runnable) this.action;
                action.run();
                final ResourceSlot slot = (ResourceSlot) this.disposable;
                // Checked after the action, so a dispose made inside the action ends the chain
                // without a reschedule.
                if (slot.get() != ResourceState.DISPOSED)
                {
                    final TimeUnit unit = TimeUnit.NANOSECONDS;
                    BaseWorker worker = (BaseWorker) this.target;
                    final long convert = unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
                    final long driftToleranceNanos = BaseScheduler.driftToleranceNanos;
                    final long lastNanos = this.lastNanos;
                    final long periodNanos = this.periodNanos;
                    final long startNanos = this.startNanos;
                    final long nextCount = this.count + 1L;
                    long nextRunNanos;
                    // Example in seconds with period 10, tolerance 1, start 100, last 95, count 0:
                    // now 100 lies in [94, 106), so count becomes 1 and the next run is at 1 × 10
                    // + 100 = 110, a delay of 10.
                    if (convert + driftToleranceNanos >= lastNanos && convert < lastNanos + periodNanos + driftToleranceNanos)
                    {
                        this.count = nextCount;
                        nextRunNanos = nextCount * periodNanos + startNanos;
                    }
                    else
                    {
                        // The clock jumped: restart the schedule from now.
                        nextRunNanos = convert + periodNanos;
                        // Example: now 500 with last 95 and period 10 gives a next run at 510 and
                        // a base of 510 − 10 × 1 = 500, so the following run lands at 500 + 2 × 10
                        // = 520.
                        this.startNanos = nextRunNanos - periodNanos * nextCount;
                        this.count = nextCount;
                    }
                    this.lastNanos = convert;
                    // The delay is the target time minus now, so a run that started late gets a
                    // shorter delay and the fixed rate is kept.
                    slot.replace(worker.scheduleDelayed(this, nextRunNanos - convert, unit));
                    break;
                }
                break;
            case 0:
                final Runnable runnable = (Runnable) this.action;
                runnable.run();
                final DisposableSlot disposableSlot = (DisposableSlot) this.disposable;
                if (disposableSlot.get() != DisposableState.DISPOSED)
                {
                    final TimeUnit nanoseconds = TimeUnit.NANOSECONDS;
                    Worker worker2 = (Worker) this.target;
                    final long convert2 = nanoseconds.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
                    // Same steps as the other branch, but with Scheduler's tolerance and
                    // DisposableState.replace on a DisposableSlot.
                    final long driftToleranceNanos2 = Scheduler.driftToleranceNanos;
                    final long lastNanos2 = this.lastNanos;
                    final long periodNanos2 = this.periodNanos;
                    final long startNanos2 = this.startNanos;
                    final long nextCount2 = this.count + 1L;
                    long nextRunNanos2;
                    if (convert2 + driftToleranceNanos2 >= lastNanos2 && convert2 < lastNanos2 + periodNanos2 + driftToleranceNanos2)
                    {
                        this.count = nextCount2;
                        nextRunNanos2 = nextCount2 * periodNanos2 + startNanos2;
                    }
                    else
                    {
                        nextRunNanos2 = convert2 + periodNanos2;
                        this.startNanos = nextRunNanos2 - periodNanos2 * nextCount2;
                        this.count = nextCount2;
                    }
                    this.lastNanos = convert2;
                    DisposableState.replace(disposableSlot, worker2.scheduleDelayed(this, nextRunNanos2 - convert2, nanoseconds));
                    break;
                }
                break;
        }
    }
}
