/*
 * Callback with a completion hook and a failure hook that is given the error.
 */
package unnamed;

public abstract class ResultCallback2 {
    public abstract void onComplete();

    public abstract void onFailure(Throwable error);
}
