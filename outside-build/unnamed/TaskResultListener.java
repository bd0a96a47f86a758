/*
 * Success listener that completes a TaskCompletionSource with the TaskResult, then notifies
 * CommandSetBuilder with the stored context. Every kind runs the same steps, so the kind is kept
 * but does not change behaviour. The host is only checked for null and is not stored.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Objects;

public final class TaskResultListener implements OnSuccessListener {
    public final int kind;
    
    public final Context context;
    public final TaskCompletionSource completionSource;

    public TaskResultListener(CommandSetBuilder host, TaskCompletionSource taskCompletionSource, Context context, int i) {
        this.kind = i;
        this.context = context;
        
        // Each branch stores the same source and rejects a null host with NullPointerException, so
        // the listener is never built without one.
        switch (i) {
            case 1:
                this.completionSource = taskCompletionSource;
                Objects.requireNonNull(host);
                break;
            case 2:
                this.completionSource = taskCompletionSource;
                Objects.requireNonNull(host);
                break;
            default:
                this.completionSource = taskCompletionSource;
                Objects.requireNonNull(host);
                break;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                TaskResult result = (TaskResult) obj;
                // The result is set before the notification, so the task is already complete when
                // onResultDelivered runs; setResult throws if the source was completed earlier.
                this.completionSource.setResult(result);
                CommandSetBuilder.onResultDelivered(this.context);
                break;
            case 1:
                TaskResult result2 = (TaskResult) obj;
                this.completionSource.setResult(result2);
                CommandSetBuilder.onResultDelivered(this.context);
                break;
            default:
                TaskResult result3 = (TaskResult) obj;
                this.completionSource.setResult(result3);
                CommandSetBuilder.onResultDelivered(this.context);
                break;
        }
    }
}
