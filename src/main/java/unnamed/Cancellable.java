package unnamed;

/** Work an activity cancels when it is destroyed (BaseActivity.addCancellable). */
public interface Cancellable {
    void cancel();
}
