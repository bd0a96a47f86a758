/*
 * Runs one of many unrelated actions chosen by taskId, and each branch casts the stored target to
 * the type that branch expects. Ids 0 to 28 pick a named branch, and any other id, negative ones
 * included, falls into the idle-monitor branch at the end. A target that doesn't match its id
 * therefore fails with ClassCastException when run, not when built. Some branches only hand the
 * target to a static method, while others hold a lock, shield errors or rethrow them on the
 * running thread.
 */
package androidx.compose.ui.text.input

import tasks.DelayedTask

import prefs.SharedPreferencesQueue

import network.NetworkCapabilitiesMapper

import android.app.Activity
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.util.Log
import android.view.View

import androidx.core.util.Consumer
import androidx.lifecycle.ComputableLiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.window.layout.WindowLayoutInfo
import androidx.work.CoroutineWorker

import co.welvotro.insight_timer_prod_flutter.timer.timer.BellAudioTracker
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.MP3AudioTracker
import co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker.OggAudioTracker

import com.facebook.appevents.AppEventQueue
import com.facebook.appevents.FlushReason
import com.facebook.appevents.codeless.CodelessMatcher
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.google.android.material.timepicker.e_2
import com.google.firebase.messaging.J_2
import com.google.firebase.messaging.q_2
import com.google.firebase.storage.u_2
import com.mr.flutter.plugin.filepicker.MethodResultWrapper
import com.reactnativestripesdk.CardFieldView
import com.reactnativestripesdk.CardFormView
import com.reactnativestripesdk.CustomPaymentMethodActivity
import com.reactnativestripesdk.GooglePayButtonView
import com.reactnativestripesdk.customersheet.CustomerSheetFragment

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.platform.PlatformViewsController
import io.flutter.plugins.firebase.firestore.streamhandler.SnapshotsInSyncStreamHandler

import actions.ConditionalActionTask
import callbacks.StateCallback
import connectivity.ConnectivityReceiver
import execution.TaskExecutor
import monitor.IdleMonitor
import monitor.MonitoredState
import scheduling.ScheduledJob
import state.StateHolder

import java.io.InputStream
import java.util.ArrayDeque
import java.util.concurrent.ScheduledFuture

import kotlin.jvm.internal.Ref

import org.apache.tika.parser.external.ExternalParser

class DispatchRunnable(
    val target: Any,
    val taskId: Int
) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> TextInputServiceAndroid.a(target as TextInputServiceAndroid)
            1 -> {
                val instance = target as ComputableLiveData<Any?>
                // Only a run that wins compareAndSet on d computes; a concurrent run that loses
                // returns without computing. Each successful flip of c from true to false calls
                // a() once, and only the last value is posted, only if one was computed. The outer
                // loop repeats when c was set again after the inner loop ended, so that new
                // request is not dropped by the losing run.
                do {
                    var computed = false
                    if (instance.d.compareAndSet(false, true)) {
                        var value: Any? = null
                        try {
                            while (instance.c.compareAndSet(true, false)) {
                                value = instance.a()
                                computed = true
                            }
                            if (computed) {
                                instance.b.postValue(value)
                            }
                        } finally {
                            // Releasing d in finally means an exception from a() or postValue
                            // doesn't leave d claimed and block every later run.
                            instance.d.set(false)
                        }
                    }
                } while (computed && instance.c.get())
            }
            2 -> {
                val processLifecycleOwner = target as ProcessLifecycleOwner
                val registry = processLifecycleOwner.f
                // ON_PAUSE is sent only when b is zero, and it sets c. ON_STOP then needs a to be
                // zero as well as c, so it goes out only if a pause was recorded in this run or
                // earlier, and it sets d afterwards.
                if (processLifecycleOwner.b == 0) {
                    processLifecycleOwner.c = true
                    registry.g(Lifecycle.Event.ON_PAUSE)
                }
                if (processLifecycleOwner.a == 0 && processLifecycleOwner.c) {
                    registry.g(Lifecycle.Event.ON_STOP)
                    processLifecycleOwner.d = true
                }
            }
            // The consumer receives a WindowLayoutInfo with an empty list of display features.
            3 -> (target as Consumer<WindowLayoutInfo>).accept(WindowLayoutInfo(emptyList()))
            4 -> CoroutineWorker.a(target as CoroutineWorker)
            5 -> BellAudioTracker.runScheduledTask(target as BellAudioTracker)
            6 -> MP3AudioTracker.runScheduledTask(target as MP3AudioTracker)
            7 -> OggAudioTracker.runScheduledTask(target as OggAudioTracker)
            8 -> {
                val reason = target as FlushReason
                val tag = AppEventQueue.a
                // AppEventQueue.d runs only when CrashShieldHandler.b returns false for that
                // class, and any Throwable it raises goes to CrashShieldHandler.a instead of
                // escaping run. The CodelessMatcher branch below follows the same pattern around
                // instance.b().
                if (!CrashShieldHandler.b(AppEventQueue::class.java)) {
                    try {
                        AppEventQueue.d(reason)
                    } catch (th: Throwable) {
                        CrashShieldHandler.a(th, AppEventQueue::class.java)
                    }
                }
            }
            9 -> {
                val instance = target as CodelessMatcher
                val companion = com.facebook.appevents.codeless.CodelessMatcher.f
                if (!CrashShieldHandler.b(com.facebook.appevents.codeless.CodelessMatcher::class.java)) {
                    try {
                        instance.b()
                    } catch (th: Throwable) {
                        CrashShieldHandler.a(th, com.facebook.appevents.codeless.CodelessMatcher::class.java)
                    }
                }
            }
            10 -> (target as e_2).g()
            11 -> {
                val th = target as Throwable
                // This branch never returns normally. An OutOfMemoryError is rethrown as a new
                // OutOfMemoryError with a query-size message and the original as cause, and any
                // other Throwable is wrapped in a RuntimeException.
                if (th is OutOfMemoryError) {
                    val oom = OutOfMemoryError(
                        "Firestore (26.0.2) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data."
                    )
                    oom.initCause(th)
                    throw oom
                }
                throw RuntimeException("Internal error in Cloud Firestore (26.0.2).", th)
            }
            12 -> {
                val delayedTask = target as DelayedTask
                val scheduler = delayedTask.scheduler
                (scheduler as com.google.firebase.firestore.util.e_2).d()

                // d() on the scheduler runs in every case. The task runs only when the future is
                // non-null, after markDone, so a null future skips it.
                if ((delayedTask.scheduledFuture as ScheduledFuture<*>?) != null) {
                    delayedTask.markDone()
                    (delayedTask.task as Runnable).run()
                }
            }
            13 -> {
                val queue = target as SharedPreferencesQueue
                val items = queue.internalQueue as ArrayDeque<String>
                // Holding the deque's monitor while iterating keeps code that synchronizes on the
                // same deque from changing it mid-write, which would make the ArrayDeque iterator
                // throw ConcurrentModificationException.
                synchronized(items) {
                    val editor = (queue.sharedPreferences as SharedPreferences).edit()
                    val key = queue.queueName as String
                    val sb = StringBuilder()
                    // Every item is followed by the separator, including the last: items "a" and
                    // "b" with "," give "a,b,".
                    items.iterator().forEach { item ->
                        sb.append(item)
                        sb.append(queue.itemSeparator as String)
                    }
                    // commit writes synchronously while the lock is still held.
                    editor.putString(key, sb.toString()).commit()
                }
            }
            14 -> {
                val request = target as J_2
                Log.w("FirebaseMessaging", "Service took too long to process intent: ${request.a.action} finishing.")
                // trySetResult completes the task with null and doesn't throw if it was already
                // completed.
                request.b.trySetResult(null)
            }
            15 -> {
                val worker = target as u_2
                try {
                    // a() in finally runs even when k() throws, and the exception still propagates
                    // afterwards.
                    worker.k()
                } finally {
                    worker.a()
                }
            }
            16 -> {
                val wrapper = target as MethodResultWrapper
                wrapper.a.notImplemented()
            }
            17 -> {
                CardFieldView.z
                val view: View = target as CardFieldView
                // Measuring at the current width and height and laying out at the current bounds
                // forces a fresh measure and layout pass without moving or resizing the view. The
                // form branch below does the same.
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(view.getWidth(), 1073741824),
                    View.MeasureSpec.makeMeasureSpec(view.getHeight(), 1073741824)
                )
                view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom())
            }
            18 -> {
                CardFormView.y
                val view: View = target as CardFormView
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(view.getWidth(), 1073741824),
                    View.MeasureSpec.makeMeasureSpec(view.getHeight(), 1073741824)
                )
                view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom())
            }
            19 -> {
                val activity = target as CustomPaymentMethodActivity
                activity.finish()
            }
            20 -> {
                GooglePayButtonView.v
                val view = target as GooglePayButtonView
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(view.getWidth(), 1073741824),
                    View.MeasureSpec.makeMeasureSpec(view.getHeight(), 1073741824)
                )
                // Here only the child e is laid out, and only when it is non-null; the button
                // itself is only measured.
                val internal = view.e
                if (internal != null) {
                    internal.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom())
                }
            }
            21 -> {
                val companion = CustomerSheetFragment.w
                val activities = target as Ref.ObjectRef<List<Activity>>
                // Every activity in the referenced list is finished, and an empty list does
                // nothing.
                activities.element.forEach { it.finish() }
            }
            22 -> PlatformViewsController.c(target as PlatformViewsController)
            23 -> {
                SnapshotsInSyncStreamHandler.a(target as EventChannel.EventSink)
            }
            24 -> {
                val action = (target as ConditionalActionTask).action
                if (action.isEnabled()) {
                    action.perform()
                }
            }
            25 -> {
                val receiver = target as ConnectivityReceiver
                val sink = receiver.events
                val connectivityManager = receiver.connectivity.connectivityManager as ConnectivityManager
                // The active network can be null when none is connected, so the capabilities given
                // to the mapper can be null too. The mapped result goes to the sink through
                // success.
                val result = NetworkCapabilitiesMapper.map(
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                )
                sink.success(result)
            }
            26 -> {
                val job = target as ScheduledJob
                val request = q_2(job, 25)
                (job.executor as TaskExecutor).execute(request)
            }
            27 -> {
                ExternalParser.a(target as InputStream)
            }
            28 -> {
                val holder = target as StateHolder
                // The listener is notified only after update returns.
                holder.update(holder.currentState(), 1028, StateCallback(23))
                holder.listener.notifyChanged()
            }
            else -> {
                val idleMonitor = target as IdleMonitor
                // Expiry needs elapsedMs of at least 300000: 299999 changes nothing, while 300000
                // marks the state expired and resets elapsedMs to 0, so the next expiry needs a
                // full interval again.
                if (idleMonitor.elapsedMs >= 300000L) {
                    val monitoredState = idleMonitor.holder.target as MonitoredState
                    monitoredState.expired = true
                    idleMonitor.elapsedMs = 0L
                }
            }
        }
    }
}
