/*
 * Runs the wrapped runnable on the calling thread and records that thread as the runner while it
 * runs. If it throws, the runner is cleared, the state is set to DONE and the error is passed to
 * ErrorReporter2.
 */
package unnamed;

public final class FutureTaskWrapper extends FutureTaskBase implements Runnable {
    private static final long serialVersionUID = 1811839108042568751L;

    @Override
    public final void run() {
        this.runner = Thread.currentThread();
        try {
            Runnable runnable = this.runnable;
            runnable.run();
            this.runner = null;
        } catch (Throwable th) {
            this.runner = null;
            lazySet(DONE);
            ErrorReporter2.onError(th);
        }
    }

    public FutureTaskWrapper(Runnable runnable) {
        super(runnable);
    }
}
