/*
 * A self-rescheduling Runnable for fixed-rate work: each run executes the task and, unless the
 * shared disposable has been disposed, computes the next delay from a base time and an execution
 * count and schedules itself again on the target scheduler. Kind 0 and every other kind run the
 * same steps against two different scheduler, disposable and tolerance types. The AtomicReference
 * is shared with whoever cancels the work, and after each run the new scheduled handle replaces
 * the previous one in it.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class PeriodicTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Runnable task;
    public final AtomicReference disposable;
    public final long period;
    public long executionCount;
    public long baseTime;
    public long lastRunTime;

    public PeriodicTask(Object target, long baseTime, Runnable task, long lastRunTime, AtomicReference disposable, long period, int kind) {
        this.kind = kind;
        this.target = target;
        this.task = task;
        this.disposable = disposable;
        this.period = period;
        this.lastRunTime = lastRunTime;
        this.baseTime = baseTime;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // Wall-clock milliseconds are converted to nanoseconds, so period, the tolerance, baseTime
        // and lastRunTime are all compared and scheduled as nanosecond values.
        TimeUnit milliseconds = TimeUnit.MILLISECONDS;
        TimeUnit timeUnit = TimeUnit.NANOSECONDS;
        AtomicReference disposable = this.disposable;
        Runnable task = this.task;
        Object target = this.target;
        long period = this.period;
        switch(kind) {
            case 0: {
                TaskScheduler scheduler = (TaskScheduler)target;
                task.run();
                // Once the disposable holds DISPOSED nothing is rescheduled, so disposal stops the
                // chain after the current run.
                if(((MutableDisposable)disposable).get() != DisposableHelper.DISPOSED) {
                    scheduler.getClass();
                    long now = timeUnit.convert(System.currentTimeMillis(), milliseconds);
                    // Reset the base time when the clock drifted outside the tolerated window
                    if (now + PeriodicTaskConfig.tolerance < this.lastRunTime || now >= this.lastRunTime + period + PeriodicTaskConfig.tolerance) {
                        // After a jump the base is moved so the next target lies exactly one
                        // period ahead: with period 10, now 1000 and the count rising to 5,
                        // baseTime becomes 1000 + 10 - 50 = 960 and the delay 5 * 10 + 960 - 1000
                        // = 10.
                        this.baseTime = now + period - (++this.executionCount) * period;
                    } else {
                        // Inside the window only the count advances, so targets stay on the grid
                        // baseTime + count * period and a late run does not push later runs back.
                        ++this.executionCount;
                    }

                    // lastRunTime must be set before scheduling so the next run's window check
                    // measures from this run.
                    this.lastRunTime = now;
                    ((MutableDisposable)disposable).replace(scheduler.schedule(this, this.executionCount * period + this.baseTime - now, timeUnit));
                }

                break;
            }
            default: {
                TaskScheduler2 scheduler = (TaskScheduler2)target;
                task.run();
                if(((AtomicDisposable)disposable).get() != DisposableHelper2.DISPOSED) {
                    scheduler.getClass();
                    long now = timeUnit.convert(System.currentTimeMillis(), milliseconds);
                    // Same drift window as kind 0, using PeriodicTaskConfig2's tolerance.
                    if (now + PeriodicTaskConfig2.tolerance < this.lastRunTime || now >= this.lastRunTime + period + PeriodicTaskConfig2.tolerance) {
                        this.baseTime = now + period - (++this.executionCount) * period;
                    } else {
                        ++this.executionCount;
                    }

                    this.lastRunTime = now;
                    DisposableHelper2.replace(((AtomicDisposable)disposable), scheduler.schedule(this, this.executionCount * period + this.baseTime - now, timeUnit));
                }
            }
        }
    }
}
