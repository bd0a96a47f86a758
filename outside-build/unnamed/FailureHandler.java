/*
 * Handles a failed Play services task in one of three ways chosen by the kind given at
 * construction. It can reschedule a retry with backoff, report the error through a pending result,
 * or pass the exception to RemoteConfigManager. obj must hold the type the kind expects, or the
 * cast fails.
 */
package unnamed;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.perf.config.RemoteConfigManager;

import java.util.concurrent.TimeUnit;

public final class FailureHandler implements OnFailureListener {
    public final int kind;

    public final Object obj;

    public FailureHandler(Object obj, int i) {
        this.kind = i;
        this.obj = obj;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        switch (this.kind) {
            case 0:
                RetryScheduler scheduler = (RetryScheduler) this.obj;
                // Any pending attempt is cancelled first so only one retry stays scheduled.
                scheduler.cancelPending();
                long delay = scheduler.delaySeconds;
                // Backoff: 30s first, then doubled up to 960s
                scheduler.delaySeconds = delay == -1 ? 30L : (delay * 2) < 960 ? delay * 2 : 960L;
                scheduler.pendingTask = scheduler.executor.schedule(new DispatchTask(scheduler, 7), scheduler.delaySeconds, TimeUnit.SECONDS);
                return;
            case 1:
                ResultHolder holder = (ResultHolder) this.obj;
                String message = exc.getMessage();
                holder.result.error("GoogleApiAvailability.makeGooglePlayServicesAvailable", message, null);
                return;
            default:
                RemoteConfigManager.a((RemoteConfigManager) this.obj, exc);
                return;
        }
    }
}
