/*
 * Defers one of several unrelated actions to whatever thread runs it. The five generic fields
 * carry arguments whose meaning and cast types depend on kind. Each branch of run casts them back
 * and forwards them in its own order. The two secondary constructors fix that order for a
 * WorkManager update (kind 2) and a Google sign-in recovery (kind 4). A value of the wrong type
 * throws ClassCastException only when run executes, not at construction. Kind 1 wakes a thread
 * waiting on a Lock and Condition, and kind 5 blocks until a task completes.
 */
package app.tasks

import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.work.WorkRequest
import androidx.work.impl.OperationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.WorkerUpdater

import com.facebook.internal.security.OidcSecurityUtil
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.fenbevo.insight_share.MethodCallHandler

import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore
import io.flutter.plugins.googlesignin.GoogleSignInPlugin
import io.flutter.plugins.googlesignin.Messages

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock

import kotlin.jvm.internal.Ref

import org.json.JSONObject

import app.model.TaskResult

import app.result.ResultCallback
import app.result.ResultProcessor

import app.session.CommandReceiver
import app.session.ControllerInfo
import app.session.FutureSupplier
import app.session.PendingCall
import app.session.SessionHost

import app.handler.ResultHandler

import app.ops.OperationQueue
import app.concurrent.DefaultExecutor
import app.dispatch3.DispatchTask

/**
 * A [Runnable] holding the values captured at several call sites; [run] executes
 * the body selected by [kind].
 */
class ActionRunnable(
    @JvmField val target: Any?,
    @JvmField val extra: Any?,
    @JvmField val key: Any?,
    @JvmField val callback: Any?,
    @JvmField val payload: Any?,
    @JvmField val kind: Int,
) : Runnable {

    /**
     * Stores workManager as target, operation as extra, name as key, enqueueNew as callback and
     * workRequest as payload, matching the casts in branch 2.
     */
    constructor(
        workManager: WorkManagerImpl,
        name: String,
        operation: OperationImpl,
        enqueueNew: Function0<*>,
        workRequest: WorkRequest,
    ) : this(workManager, operation, name, enqueueNew, workRequest, 2)

    /**
     * Any kind other than 0 through 6 falls through to the custom-command branch.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val reply = target as MethodChannel.Result
                val invoker = extra as MethodCallHandler
                // key and callback must both be Strings here; payload is passed on uncast.
                MethodCallHandler.replyError(reply, invoker, key as String, callback as String, payload)
            }
            1 -> { // fetch the public key for the key id, then wake the waiting thread
                val openIdKeyUrl = target as URL
                val result = extra as Ref.ObjectRef<String?>
                val lock = callback as Lock
                val condition = payload as Condition
                val securityUtil = OidcSecurityUtil
                val conn = openIdKeyUrl.openConnection() as HttpURLConnection

                try {
                    val inputStream = conn.inputStream
                    // Reads the whole response body as UTF-8 text.
                    val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), 8192)
                    val jsonResponse = reader.readText()
                    conn.inputStream.close()
                    val jsonObject = JSONObject(jsonResponse)
                    // If the JSON has no entry for key, optString yields an empty string, not
                    // null.
                    result.element = jsonObject.optString(key as String)
                } catch (e: Exception) {
                    // On failure the error is only logged, and result keeps whatever value it
                    // already had.
                    Log.d(securityUtil.javaClass.name, e.message ?: "Error getting public key")
                } finally {
                    conn.disconnect()
                    // Signalling happens in finally, so the waiting thread wakes whether or not
                    // the fetch succeeded. The lock must be held to call signal.
                    lock.lock()

                    try {
                        condition.signal()
                    } finally {
                        lock.unlock()
                    }
                }
            }
            2 -> {
                val updateBlock = callback as Function0<*>
                val operation = extra as OperationImpl
                // The fields are passed in a different order from how they are stored: target,
                // key, extra, callback, payload.
                WorkerUpdater.a(target as WorkManagerImpl, key as String, operation, updateBlock, payload as WorkRequest)
            }
            3 -> {
                val firestorePigeonFirebaseApp = extra as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp
                // Forwards target, the app, key, callback and payload in that order.
                FlutterFirebaseFirestorePlugin.F(
                    target as FlutterFirebaseFirestorePlugin, firestorePigeonFirebaseApp,
                    key as String, callback as String, payload as GeneratedAndroidFirebaseFirestore.Result<*>
                )
            }
            4 -> {
                val error = payload as UserRecoverableAuthException
                val id = key as String
                val result = callback as Messages.Result<*>
                val isAuthenticated = extra as Boolean?
                GoogleSignInPlugin.Delegate.m(target as GoogleSignInPlugin.Delegate, isAuthenticated, result, error, id)
            }
            5 -> { // wait for the task result, then process it
                val completionSource = extra as TaskCompletionSource<*>
                val context = key as Context
                val callback = callback as ResultCallback
                val handler = payload as ResultHandler
                val self = target as ResultProcessor

                try {
                    // Tasks.await blocks the current thread until the task finishes, and it is
                    // rejected on the main thread. Its checked exceptions are rethrown here
                    // wrapped in RuntimeException.
                    self.process(context, Tasks.await(completionSource.getTask()) as TaskResult?, callback, handler)
                } catch (e: InterruptedException) {
                    throw RuntimeException(e)
                } catch (e: ExecutionException) {
                    throw RuntimeException(e)
                }
            }
            6 -> {
                val handler = target as OperationQueue
                val future = extra as FutureSupplier
                val isInOperation = key as AtomicBoolean
                val forceCompletableExecutor = callback as PendingCall
                val shouldWaitForResponse = payload as AtomicBoolean
                // The listener is built from the queue and the shared flags and runs on
                // DefaultExecutor.INSTANCE once the supplied future completes.
                future.run().addListener(DispatchTask(16, handler, isInOperation, forceCompletableExecutor, shouldWaitForResponse), DefaultExecutor.INSTANCE)
            }
            else -> { // let the handler take the custom command, otherwise queue it on the executor
                val lambdaInvoker = target as SessionHost
                val connectedController = extra as ControllerInfo
                val commandName = key as String?
                val commandHandler = lambdaInvoker.commandHandler
                val parameters = callback as Bundle?
                if (!commandHandler.handleCustomCommand(connectedController, commandName, parameters)) {
                    // When the handler declines, a task is built from the host, receiver, command
                    // name and parameters and run on the host's executor.
                    val task = io.flutter.plugins.firebase.firestore.d(
                        lambdaInvoker, payload as CommandReceiver?, commandName, parameters
                    )
                    lambdaInvoker.executor.execute(task)
                }
            }
        }
    }

    /**
     * Stores delegate as target, recoverable as extra, id as key, result as callback and error as
     * payload, matching the casts in branch 4.
     */
    constructor(
        delegate: GoogleSignInPlugin.Delegate,
        recoverable: Boolean?,
        result: Messages.Result<*>,
        error: UserRecoverableAuthException,
        id: String,
    ) : this(delegate, recoverable, id, result, error, 4)
}
