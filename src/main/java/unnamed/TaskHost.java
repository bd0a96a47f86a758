package unnamed;

/** A screen that runs tasks and cancels them when it is destroyed (BaseActivity). */
public interface TaskHost {
    void addCancellable(Cancellable cancellable);
}
