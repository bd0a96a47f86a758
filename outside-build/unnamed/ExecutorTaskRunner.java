/*
 * Submits a task to the owner's executor, wrapped in a RunnableTask that carries the completion
 * callback and a mode number chosen by this runner's index.
 */
package unnamed;

public final class ExecutorTaskRunner implements Runnable {
    public final int index;
    public final ExecutorOwner owner;
    public final Runnable task;
    public final CompletionCallback callback;

    public ExecutorTaskRunner(ExecutorOwner executorOwner, Runnable runnable, CompletionCallback completionCallback, int i) {
        this.index = i;
        this.owner = executorOwner;
        this.task = runnable;
        this.callback = completionCallback;
    }

    @Override
    public final void run() {
        // Index 0 gives mode 0, index 1 gives mode 2, and any other index gives mode 1.
        switch (this.index) {
            case 0:
                this.owner.executor.execute(new RunnableTask(this.task, this.callback, 0));
                return;
            case 1:
                this.owner.executor.execute(new RunnableTask(this.task, this.callback, 2));
                return;
            default:
                this.owner.executor.execute(new RunnableTask(this.task, this.callback, 1));
        }
    }
}
