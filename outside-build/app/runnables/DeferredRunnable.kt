/*
 * Performs one deferred action when run; kind selects the action and target is cast to the type
 * that action needs. Most cases make a single call on the cast target. The longer cases recreate
 * an activity, with reflection on older platform levels; load emoji font metadata and report it to
 * a callback; release video surfaces; drain a task queue; and, through the two private helpers,
 * flush marked metadata to a writer. The mutable state these actions touch is on the target
 * objects, not on this class. A target of the wrong type throws ClassCastException when run.
 */
package app.runnables

import app.events.CallState
import app.events.ContentEvent

import app.flow.DelayedCall
import app.flow.FlowController
import app.flow.FlowStep

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Trace
import android.view.Surface
import android.view.View

import androidx.compose.material.ripple.RippleHostView
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager
import androidx.work.impl.workers.ConstraintTrackingWorker

import app.content.ScopeUpdater
import app.counters.PendingCounter
import app.dispatch.TaskContinuation
import app.disk.Wrapper
import app.drawing.DrawingLayer
import app.dropdown.DropdownMenuDelegate
import app.dropdown.IconDelegate
import app.emoji.EmojiMetadata
import app.emoji.FontMetadataLoader
import app.emoji.MetadataParser
import app.failures.FailureHandler
import app.fonts.FontEntry
import app.payments.GooglePayClickListener
import app.persist.MetadataSnapshot
import app.persist.MetadataWriter
import app.player.PlayerBinding
import app.plugin.ClearRequest
import app.plugin.ResultNotifier
import app.plugin.StreamCloser
import app.queue.TaskQueue
import app.queue.items.QueuedTask
import app.receiver.ReceiverJob
import app.reports.ReportStore
import app.sync.RetryRequest
import app.tasks.SettleRunnable
import app.tasks.TaskRunnable
import app.tracking.TrackingStore
import app.typeface.FontFiles
import app.typeface.TypefaceFactory
import app.video.SurfaceState

import com.facebook.appevents.codeless.internal.SensitiveUserDataUtils
import com.facebook.appevents.internal.AppEventUtility
import com.facebook.appevents.suggestedevents.SuggestedEventViewHierarchy
import com.facebook.appevents.suggestedevents.ViewObserver
import com.facebook.appevents.suggestedevents.ViewOnClickListener
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.flutter.stripe.StripeSdkGooglePayButtonPlatformView
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.stripe.hcaptcha.HCaptchaError
import com.stripe.hcaptcha.HCaptchaException
import com.stripe.hcaptcha.task.OnFailureListener

import java.lang.reflect.Method
import java.nio.MappedByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Job

/**
 * The type that target must have is fixed by kind, because each branch of run casts it
 * differently.
 */
class DeferredRunnable(
    val target: Any?,
    val kind: Int,
) : Runnable {
    /**
     * Writes the pending reference under the store's key, but only when it carries the mark; an
     * unmarked reference is left alone and nothing is written.
     */
    private fun flushPendingReference() {
        (target as ReportStore).let {
            val pending = it.pendingReference as AtomicMarkableReference<String?>
            var reference: String? = null
            var marked: Boolean = false

            // Reading the mark and clearing it happen under one lock, so two runs of this helper
            // cannot both see the same mark and write the same value twice.
            synchronized(pending) {
                marked = pending.isMarked
                reference = if (marked) pending.reference else null
                // Only the mark is cleared and the reference is kept, so a later run with nothing
                // newly marked writes nothing.
                if (marked) pending.set(reference, false)
            }

            // the write happens outside the lock
            if (marked) (it.writer as MetadataWriter).writeValue(it.key as String, reference)
        }
    }

    /**
     * Copies the marked snapshot's data and passes it, with wrapper.flag, to the store's writer
     * under the store key; when the marker is not set, nothing is written.
     */
    private fun publishMetadataMap() {
        val wrapper = target as Wrapper
        (wrapper.second as AtomicReference<Any?>).set(null)
        var snapshot: Map<*, *>? = null

        synchronized(wrapper) {
            val marker = wrapper.first as AtomicMarkableReference<MetadataSnapshot>
            if (marker.isMarked) {
                // go ahead and unwrap since we know it's modified
                val latest: MetadataSnapshot = marker.reference

                synchronized(latest) {
                    // The copy is taken while holding the snapshot's own lock, and because it is a
                    // separate map, later changes to latest.data cannot reach the writer.
                    snapshot = Collections.unmodifiableMap(HashMap(latest.data))
                }

                // ok, we dumped the latest snapshot so now we can unmark it
                marker.set(marker.reference, false)
            }
        }

        // The write runs only after both locks have been released, and only when a snapshot was
        // taken.
        snapshot?.let { map ->
            val store = wrapper.owner as ReportStore
            (store.writer as MetadataWriter).writeMap(store.key as String, map, wrapper.flag)
        }
    }

    /**
     * Each case acts only on target; an exception a case does not catch itself propagates to the
     * caller of run.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as Activity
                // Nothing is done for an activity that is already finishing.
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    // From SDK 28 on, recreate is called directly; on lower levels the reflective
                    // path is tried first.
                    if (sdk >= 28) {
                        activity.recreate()
                    } else {
                        // SDK 26 and 27 also need relaunchMethod, while other lower levels call
                        // recreate inside the reflective path. Every level below 28 needs at least
                        // one of the two stop methods; otherwise the plain recreate below runs.
                        val needsRelaunch = sdk == 26 || sdk == 27
                        val relaunchMethod: Method? = ActivityRecreation.relaunchMethod

                        if ((!needsRelaunch || relaunchMethod != null) &&
                            (ActivityRecreation.secondaryStopMethod != null || ActivityRecreation.primaryStopMethod != null)
                        ) {
                            try {
                                // The token and the activity thread are read by reflection; if
                                // either is null, no callbacks are registered and the plain
                                // recreate below runs.
                                val token = ActivityRecreation.tokenField.get(activity)
                                val activityThread = ActivityRecreation.mainThreadField.get(activity)
                                if (token != null &&
                                    activityThread != null
                                ) {
                                    val application: Application = activity.application
                                    val callbacks = RecreateLifecycleCallbacks(activity)
                                    // The callbacks are registered and the first RecreateStep is
                                    // posted before the relaunch or recreate. The second
                                    // RecreateStep is posted in finally, so it is queued even when
                                    // that call throws.
                                    application.registerActivityLifecycleCallbacks(callbacks)

                                    val handler: Handler =
                                        ActivityRecreation.mainHandler
                                    handler.post(RecreateStep(callbacks, token, 0))
                                    try {
                                        if (needsRelaunch) {
                                            relaunchMethod!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        handler.post(RecreateStep(1, application, false, callbacks))
                                    }
                                    // Returning skips the fallback. A throw from relaunchMethod or
                                    // recreate is swallowed by the empty catch after the finally
                                    // step has been posted, and the plain recreate then runs.
                                    return
                                }
                            } catch (th: Throwable) {}
                        }
                        // fall back to a plain recreate
                        activity.recreate()
                    }
                }
            }
            // HandlerThread.quit ends the looper without delivering messages still queued.
            1 -> (target as HandlerThread).quit()
            2 ->
                (target as DelayedCall).let {
                    val handle = it.handle
                    if (handle != null) {
                        val state = handle.state as CallState
                        // The handle is finished only while it is neither completed nor cancelled;
                        // scheduled is cleared in every case, even when there is no handle.
                        if (!state.completed && !state.cancelled) {
                            handle.finish()
                        }
                    }
                    it.scheduled = null
                }
            3 -> (target as FlowStep).advance()
            4 ->
                (target as FlowController).stage.let {
                    it.dispatcher.submit(TaskRunnable(it, 11))
                }
            5 -> (target as DrawingLayer).refresh()
            6 -> (target as CarouselLayoutManager).n0()
            7 ->
                (target as ViewObserver).let {
                    // When CrashShieldHandler.b returns true for ViewObserver, the whole pass is
                    // skipped.
                    if (CrashShieldHandler.b(ViewObserver::class.java)) {
                        return
                    }
                    try {
                        // Both the root view and the activity are read through a; if either is
                        // null, the pass ends without touching any view.
                        val rootView = AppEventUtility.a(it.a.get() as Activity?)
                        val activity = it.a.get() as Activity?
                        if (rootView == null || activity == null) {
                            return
                        }
                        val views = SuggestedEventViewHierarchy.a(rootView)
                        for (view in views) {
                            // skip views holding sensitive user data
                            if (!SensitiveUserDataUtils.a(view)) {
                                val text = SuggestedEventViewHierarchy.d(view)
                                // Only non-empty text of at most 300 characters qualifies: a
                                // 300-character label passes and a 301-character one is skipped.
                                if (text.isNotEmpty() && text.length <= 300) {
                                    ViewOnClickListener.Companion.b(view, rootView, activity.localClassName)
                                }
                            }
                        }
                    } catch (e: Exception) {
                    } catch (th: Throwable) {
                        // Exceptions are already caught silently by the clause above, so only
                        // other Throwables, such as Errors, reach CrashShieldHandler.a.
                        CrashShieldHandler.a(th, ViewObserver::class.java)
                    }
                }
            8 -> (target as PendingCounter).pending--
            9 ->
                (target as RetryRequest).let {
                    val client = it.client
                    val fetchTask = client.tokenSource.fetch()
                    val continuation = TaskContinuation(client, 6)
                    // The continuation runs on workExecutor, and the failure listener is attached
                    // to the task that onSuccessTask returns and runs on callbackExecutor.
                    fetchTask.onSuccessTask(client.workExecutor, continuation).addOnFailureListener(
                        it.callbackExecutor,
                        FailureHandler(it, 1),
                    )
                }
            10 ->
                (target as SurfaceState).let {
                    val surface: Surface? = it.surface
                    if (surface != null) {
                        // Each bound player drops the surface before the surface and the texture
                        // are released; this step is skipped when there is no surface.
                        for (binding in it.listeners as CopyOnWriteArrayList<PlayerBinding>) {
                            binding.player.setVideoSurface(null)
                        }
                    }
                    val surfaceTexture: SurfaceTexture? = it.surfaceTexture
                    surfaceTexture?.release()
                    surface?.release()
                    // Both fields are cleared after release, so a second run finds nothing to
                    // release.
                    it.surfaceTexture = null
                    it.surface = null
                }
            11 -> ConstraintTrackingWorker.b(target as ConstraintTrackingWorker)
            12 -> ConstraintTrackingWorker.a(target as Job)
            13 -> (target as ReceiverJob).execute()
            14 -> {
                val loader: FontMetadataLoader = target as FontMetadataLoader

                synchronized(loader.lock) {
                    // With no callback set, the method returns before any font is fetched.
                    if (loader.callback == null) {
                        return
                    }
                }

                try {
                    val fontInfo: FontEntry = loader.fetchFont()
                    if (fontInfo.resultCode == 2) {
                        // only passes through the lock
                        synchronized(loader.lock) {}
                    }

                    // Any result other than 0 becomes an exception that the outer catch reports
                    // through onFailed; result 3, for example, gives the message "fetchFonts
                    // result is not OK. (3)".
                    if (fontInfo.resultCode != 0) {
                        throw RuntimeException(
                            "fetchFonts result is not OK. (" +
                                fontInfo.resultCode +
                                ")",
                        )
                    }

                    val metadata: EmojiMetadata =
                        try {
                            // Every beginSection is paired with an endSection in a finally, so the
                            // trace sections stay balanced when typeface creation, file mapping or
                            // parsing throws.
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                            val context: Context = loader.context
                            val fonts: Array<FontEntry> = arrayOf(fontInfo)

                            Trace.beginSection(com.bumptech.glide.d.w("TypefaceCompat.createFromFontInfo"))
                            val typeface: Typeface? =
                                try {
                                    TypefaceFactory.impl.createFromFonts(context, fonts, 0)
                                } finally {
                                    Trace.endSection()
                                }
                            val buffer: MappedByteBuffer? = FontFiles.mapFile(loader.context, fontInfo.uri)

                            // A missing buffer or a missing typeface fails the whole load, even if
                            // the other was produced.
                            if (buffer == null || typeface == null) {
                                throw RuntimeException("Unable to open file.")
                            }

                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                                EmojiMetadata(typeface, MetadataParser.parse(buffer))
                            } finally {
                                Trace.endSection()
                            }
                        } finally {
                            Trace.endSection()
                        }

                    // The callback is read again under the lock, so one cleared in the meantime is
                    // skipped by the safe call; cleanUp runs after both success and failure.
                    synchronized(loader.lock) {
                        loader.callback?.onLoaded(metadata)
                    }
                    loader.cleanUp()
                } catch (th: Throwable) {
                    synchronized(loader.lock) {
                        loader.callback?.onFailed(th)
                    }
                    loader.cleanUp()
                }
            }
            15 -> {
                val item: ScopeUpdater = target as ScopeUpdater

                // No event is logged unless m() returns non-null and its d_2 context is non-null;
                // the logged event carries the item in its items list.
                if (io.branch.referral.a_2.m() != null) {
                    val context: Context? = io.branch.referral.a_2.m().d_2
                    if (context != null) {
                        val event: ContentEvent =
                            ContentEvent("VIEW_ITEM")
                        Collections.addAll(event.items as ArrayList<Any?>, item)
                        event.log(context)
                    }
                }
            }
            16 -> (io.branch.referral.a_2.j((target as ClearRequest).argument).b.f_2 as TrackingStore).entries.clear()
            17 -> (target as StreamCloser).let {
                try {
                    // Any Exception from endOfStream is caught and not rethrown; its localized
                    // message is read and discarded.
                    it.eventSink?.endOfStream()
                } catch (e: Exception) {
                    e.getLocalizedMessage()
                }
            }
            18 -> (target as ResultNotifier).let {
                try {
                    // As in kind 17, an Exception from notImplemented is caught and not rethrown.
                    it.result.notImplemented()
                } catch (e: Exception) {
                    e.getLocalizedMessage()
                }
            }
            19 -> (target as SettleRunnable).let {
                it.pending = false
                val behavior = it.behavior as SideSheetBehavior<*>
                val dragHelper = behavior.i

                if (dragHelper != null && dragHelper.keepSettling()) {
                    // While the drag helper keeps settling, settle runs again with the same
                    // targetState; otherwise x receives targetState only when h equals 2.
                    it.settle(it.targetState)
                } else if (behavior.h == 2) {
                    behavior.x(it.targetState)
                }
            }
            20 -> {
                val platformView = target as StripeSdkGooglePayButtonPlatformView
                // The listener goes on the parent of c, and a parent that is not a View throws
                // ClassCastException.
                platformView.c.parent.let {
                    (it as View).setOnClickListener(
                        GooglePayClickListener(platformView, 0),
                    )
                }
            }
            21 -> (target as IconDelegate).updateIcon(true)
            22 -> (target as DropdownMenuDelegate).let {
                // The popup state is read once and used for both setPopupState and the stored
                // field, so the two always agree.
                val popupShowing = it.textView.isPopupShowing
                it.setPopupState(popupShowing)
                it.popupShowing = popupShowing
            }
            23 -> (target as TextInputLayout).d_2.requestLayout()
            24 -> {
                val task = target as com.stripe.hcaptcha.task.Task<*>

                // Each registered failure listener gets its own new TOKEN_TIMEOUT exception.
                for (listener in task.d as ArrayList<OnFailureListener>) {
                    listener.d(
                        HCaptchaException(HCaptchaError.TOKEN_TIMEOUT, null),
                    )
                }
            }
            25 ->
                while (true) {
                    (target as TaskQueue).let {
                        val pending = it.pendingTasks

                        // Draining stops when the list is empty or a task is active. The head
                        // stays in the list while its action runs and is removed afterwards, so an
                        // action that sets activeTask ends the loop right after its own removal.
                        if (pending.isEmpty() || it.activeTask != null) {
                            return
                        }

                        (pending[0] as QueuedTask).action.run()
                        pending.removeAt(0)
                    }
                }
            // Kinds 26 and 27 hand off to the two private helpers above, which take their own
            // locks before writing.
            26 -> flushPendingReference()
            27 -> publishMetadataMap()
            28 -> RippleHostView.a(target as RippleHostView)
            else -> AndroidContentCaptureManager.a(target as AndroidContentCaptureManager)
        }
    }
}
