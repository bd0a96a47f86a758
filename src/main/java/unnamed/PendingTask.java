package unnamed;

/** Work a service started and cancels when it is destroyed. */
public interface PendingTask {
    void cancel();
}
