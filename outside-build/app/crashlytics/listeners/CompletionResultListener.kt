/*
 * Answers a Flutter method-channel result once a Play services task completes, choosing the reply
 * by kind: kind 1 always replies null, kind 0 replies the task's success flag, and any other kind
 * passes the result and task to FlutterFirebaseCrashlyticsPlugin.h.
 */
package app.crashlytics.listeners

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin

class CompletionResultListener(val kind: Int, val result: MethodChannel.Result) :
    OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        if (this.kind != 1) {
            if (this.kind != 0) {
                FlutterFirebaseCrashlyticsPlugin.h(this.result, task)
                return
            }
            // A failed task still gets a success reply, carrying false.
            val pendingResult = this.result
            if (!task.isSuccessful) {
                pendingResult.success(false)
                return
            } else {
                pendingResult.success(true)
                return
            }
        }
        this.result.success(null)
    }
}
