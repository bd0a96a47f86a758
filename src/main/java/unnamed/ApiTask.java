package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends one request to the old timer's server off the main thread and hands the reply to
 * onResult on the main thread: null when it failed. A cancelled task hands on nothing.
 */
public abstract class ApiTask<Q extends BaseRequest, S> implements Cancellable {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public final void execute(final Q request) {
        EXECUTOR.execute(() -> {
            S result;
            try {
                result = new RequestExecutor<Q, S>() { }.send(request);
            } catch (RuntimeException e) {
                result = null;
            }
            final S reply = result;
            handler.post(() -> {
                if (!cancelled) onResult(reply);
            });
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    protected abstract void onResult(S result);
}
