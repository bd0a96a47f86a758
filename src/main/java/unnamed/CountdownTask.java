package unnamed;

import java.util.concurrent.RunnableScheduledFuture;

/**
 * A repeating task that ticks count times. runCount is the number of the current run (from 1). On
 * the last run it cancels its own future and calls onFinish.
 */
public abstract class CountdownTask implements Runnable {

    private final int count;
    protected int runCount;
    public volatile RunnableScheduledFuture future;

    public CountdownTask(int count) {
        this.count = count;
    }

    @Override
    public final void run() {
        runCount++;
        onTick();
        if (runCount >= count) {
            if (future != null) future.cancel(false);
            onFinish();
        }
    }

    public abstract void onTick();

    public void onFinish() {
    }
}
