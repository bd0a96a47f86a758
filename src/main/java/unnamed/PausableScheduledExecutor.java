/*
 * Wraps every task from execute, submit and schedule in Shifted through decorateTask. Shifted adds
 * to the task's own delay the paused time that has built up since the task was scheduled. pause
 * and resume only change the two clock fields under the executor's monitor, and shift() reads
 * them. Example: a task scheduled with a 10 s delay, paused after 3 s for 5 s, reports 7 s at
 * resume and then counts down.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A scheduled executor whose clock can be paused: while paused no task comes due, and on resume
 * every delay and period goes on from where it stood.
 */
public class PausableScheduledExecutor extends ScheduledThreadPoolExecutor {

    private long pausedNanos;
    /**
     * System.nanoTime() at the start of the current pause, or -1 while running. pausedNanos sums
     * the pauses that have ended.
     */
    private long pauseStart = -1;

    public PausableScheduledExecutor(int corePoolSize) {
        super(corePoolSize);
    }

    public synchronized void pause() {
        // A second pause while paused keeps the first start time.
        if (pauseStart < 0) pauseStart = System.nanoTime();
    }

    public void resume() {
        synchronized (this) {
            // Resuming a running executor does nothing and queues no wake-up task.
            if (pauseStart < 0) return;
            pausedNanos += System.nanoTime() - pauseStart;
            pauseStart = -1;
        }
        // Wakes a worker that waits on a delay taken while paused.
        execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private synchronized long shift() {
        // Includes the pause still in progress, so while paused this grows as fast as time passes.
        return pausedNanos + (pauseStart < 0 ? 0 : System.nanoTime() - pauseStart);
    }

    @Override
    protected <V> RunnableScheduledFuture<V> decorateTask(Runnable runnable, RunnableScheduledFuture<V> task) {
        // base is the shift at scheduling time, so pauses from before the task existed never delay
        // it.
        return new Shifted<>(task, shift());
    }

    @Override
    protected <V> RunnableScheduledFuture<V> decorateTask(Callable<V> callable, RunnableScheduledFuture<V> task) {
        return new Shifted<>(task, shift());
    }

    private final class Shifted<V> implements RunnableScheduledFuture<V> {
        private final RunnableScheduledFuture<V> task;
        private final long base;

        Shifted(RunnableScheduledFuture<V> task, long base) {
            this.task = task;
            this.base = base;
        }

        @Override
        public long getDelay(TimeUnit unit) {
            // While paused, the task's own delay falls exactly as fast as shift() rises, so the
            // sum stays frozen.
            return unit.convert(task.getDelay(TimeUnit.NANOSECONDS) + shift() - base, TimeUnit.NANOSECONDS);
        }

        @Override
        public int compareTo(Delayed other) {
            // Every shifted delay gains the same shift(), so the gap between two tasks never
            // changes and the queue's order stays valid.
            return Long.compare(getDelay(TimeUnit.NANOSECONDS), other.getDelay(TimeUnit.NANOSECONDS));
        }

        @Override
        public boolean isPeriodic() {
            return task.isPeriodic();
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return task.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {
            return task.isCancelled();
        }

        @Override
        public boolean isDone() {
            return task.isDone();
        }

        @Override
        public V get() throws InterruptedException, ExecutionException {
            return task.get();
        }

        @Override
        public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return task.get(timeout, unit);
        }
    }
}
