/*
 * Runs one deferred action as a Runnable: the constructor stores a receiver, a payload and an
 * opcode, and run() casts the two objects to the types that opcode expects and performs the
 * matching step. Most branches pass the payload to a result sink, a listener or a static plugin
 * helper. A few carry logic of their own: running a task on a serial executor and then scheduling
 * the next one, uploading reports before releasing a latch, and folding a queued playback-info
 * update into a player's state. Every cast is unchecked, so a receiver or payload of the wrong
 * type for its opcode fails with ClassCastException when run() executes, not when the object is
 * built. Any opcode outside 0 to 28, including a negative one, falls into the audio analytics
 * branch.
 */
package com.google.firebase.firestore

import android.app.Activity
import android.app.job.JobParameters
import android.content.Intent
import androidx.media3.exoplayer.ExoPlaybackException
import audio.AudioEventDispatcher
import bandwidth.NetworkTypeListener
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.mr.flutter.plugin.filepicker.MethodResultWrapper
import com.reactnativestripesdk.PaymentSheetFragment
import com.stripe.hcaptcha.HCaptchaError
import com.stripe.hcaptcha.HCaptchaException
import com.stripe.hcaptcha.webview.HCaptchaJSInterface
import dev.fentebex.quill_native_bridge.saveImage.`SaveImageHandler$saveImageToGallery$1`
import dispatch.AnalyticsCollector
import dispatch.AnalyticsEventCall
import dispatch.EventTime
import es.antonborri.home_widget.HomeWidgetBackgroundService
import executor.SerialExecutor
import futures.BaseFuture
import futures.Cancellation
import futures.ChainedFuture
import futures.SourceFuture
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPlugin
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.firebaseremoteconfig.FirebaseRemoteConfigPlugin
import io.flutter.plugins.firebase.firebaseremoteconfig.`FirebaseRemoteConfigPlugin$onListen$1`
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore
import io.flutter.plugins.firebase.performance.FlutterFirebasePerformancePlugin
import io.flutter.plugins.firebase.storage.FlutterFirebaseStoragePlugin
import java.io.InputStream
import java.util.Arrays
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.android.HandlerContext
import media.Timeline
import org.apache.tika.parser.external.ExternalParser
import org.apache.tika.pipes.async.AsyncProcessor
import org.apache.tika.pipes.pipesiterator.TotalCounter
import playback.MediaSourceSnapshot
import playback.PlaybackInfo
import playback.PlayerImpl
import playback.PlayerMessage
import playback.PlaylistTimeline
import priority.Priority
import registry.CallbackRegistry
import reports.ReportQueue
import results.ResultForwarder
import runtime.TransportContext
import runtime.TransportRuntime
import util.Diagnostics
import util.NetworkTypeObserver

/** Runs one of several deferred actions, selected by [opcode], on [receiver] and [payload]. */
class Q_2(@JvmField val receiver: Any?, @JvmField val payload: Any?, @JvmField val opcode: Int) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (opcode) {
            0 -> ((receiver as S_2).b.b as EventChannel.EventSink).success(payload as U)
            1 -> (receiver as com.google.firebase.messaging.k_2).a(payload as Intent)
            2 -> {
                // Completes the source with whatever task.b() returns; any Exception that b()
                // throws goes to setException instead, so code waiting on the source's task sees a
                // completion either way.
                val source = payload as TaskCompletionSource<Any?>
                val task = receiver as com.google.firebase.messaging.r_2
                try {
                    source.setResult(task.b())
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            3 -> {
                val manager = receiver as androidx.recyclerview.widget.c_2
                val item = payload
                com.google.android.gms.common.internal.K_2.i(item)
                // The map, the queue and the shared CallbackRegistry are all cleared of the item
                // under one lock, taken on the a field of manager.e, so code holding the same lock
                // sees the item removed from all three at once.
                synchronized((manager.e as com.google.firebase.storage.u_2).a) {
                    (manager.d as HashMap<Any?, Any?>).remove(item)
                    (manager.c as ConcurrentLinkedQueue<Any?>).remove(item)
                    CallbackRegistry.instance.remove(item)
                }
            }
            4 -> (receiver as MethodResultWrapper).a.success(payload)
            5 -> {
                // The reference may already be cleared; then no activity is finished and the
                // fragment's L flag is left unchanged.
                val activity = (receiver as Ref.ObjectRef<*>).element as Activity?
                if (activity != null) {
                    activity.finish()
                    (payload as PaymentSheetFragment).L = true
                }
            }
            6 -> (receiver as HCaptchaJSInterface).b.d(HCaptchaException(payload as HCaptchaError, null))
            7 -> (receiver as HCaptchaJSInterface).b.onSuccess(payload as String)
            8 -> {
                val task = payload as Runnable
                val executor = receiver as SerialExecutor
                // scheduleNext sits in finally, so it is called whether the task returns normally
                // or throws.
                try {
                    task.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            9 -> {
                val queue = receiver as ReportQueue
                // Any Exception from the upload is caught, so the latch below is still counted
                // down and a thread waiting on it is released whether or not the upload succeeded.
                try {
                    val transport = queue.transport
                    val priority = Priority.HIGHEST
                    // The upload uses the transport's context with its priority set to
                    // Priority.HIGHEST rather than the context's own priority.
                    val context = (transport.transportContext as TransportContext).withPriority(priority)
                    TransportRuntime.getInstance().uploader.upload(context, 1)
                } catch (e: Exception) {
                }
                (payload as CountDownLatch).countDown()
            }
            10 -> {
                // Reads the current network type at run time and pushes it to the listener, so the
                // listener gets the value as of execution, not as of scheduling.
                val networkType = (receiver as NetworkTypeObserver).getNetworkType()
                (payload as NetworkTypeListener).onNetworkTypeChanged(networkType)
            }
            11 -> {
                val future: BaseFuture<*> = receiver as ChainedFuture<*>
                val source: Future<*> = payload as SourceFuture<*>
                // Cancellation is passed back to the source only when the chained future ended in
                // a Cancellation; cancel(false) does not interrupt a source that is already
                // running.
                if (future.value is Cancellation) {
                    source.cancel(false)
                }
            }
            // Opcodes 12 to 19 hand both objects to static helpers; the argument order differs
            // between helpers, so each cast has to match its helper's parameter list.
            12 -> FlutterFirebaseAuthPlugin.M(receiver as FlutterFirebaseAuthPlugin, payload as TaskCompletionSource<Any?>)
            13 -> FlutterFirebaseCorePlugin.m(payload as TaskCompletionSource<Any?>, receiver as String)
            14 -> FirebaseRemoteConfigPlugin.h(receiver as FirebaseRemoteConfigPlugin, payload as TaskCompletionSource<Any?>)
            15 -> `FirebaseRemoteConfigPlugin$onListen$1`.a(receiver as EventChannel.EventSink, payload as ArrayList<*>)
            16 -> FlutterFirebaseFirestorePlugin.G(receiver as FlutterFirebaseFirestorePlugin, payload as TaskCompletionSource<Any?>)
            17 -> FlutterFirebaseFirestorePlugin.P(receiver as Boolean?, payload as GeneratedAndroidFirebaseFirestore.Result<Void>)
            18 -> FlutterFirebasePerformancePlugin.h(
                receiver as Function1<FlutterFirebasePerformancePlugin, Unit>,
                payload as FlutterFirebasePerformancePlugin
            )
            19 -> FlutterFirebaseStoragePlugin.u(receiver as FlutterFirebaseStoragePlugin, payload as TaskCompletionSource<Any?>)
            20 -> (receiver as ResultForwarder).result.success(payload as ArrayList<Any?>)
            21 -> (receiver as CancellableContinuationImpl<Unit>).B(payload as HandlerContext, Unit)
            22 -> (receiver as ActivityPluginBinding).removeRequestPermissionsResultListener(
                payload as `SaveImageHandler$saveImageToGallery$1`
            )
            23 -> {
                val player = receiver as PlayerImpl
                val update = payload as androidx.recyclerview.widget.u_2
                // Each update acknowledges update.c pending operations, and its playback info is
                // applied only when the count reaches zero. With 2 pending and an update
                // acknowledging 1, the count becomes 1 and only the discontinuity flag below is
                // recorded; a second update acknowledging 1 brings it to 0 and applies that
                // update's info.
                player.pendingOperationAcks -= update.c
                val pendingOperationAdjustment = player.pendingOperationAcks
                var compositeSeekDiscontinuity = true
                // A discontinuity is kept on the player, so one reported by an update that is
                // skipped while acknowledgements are outstanding still takes effect later; the
                // latest reason overwrites earlier ones.
                if (update.d_2) {
                    player.pendingDiscontinuityReason = update.e
                    player.pendingDiscontinuity = true
                }
                if (pendingOperationAdjustment == 0) {
                    val timeline: Timeline = (update.f as PlaybackInfo).timeline
                    // Going from a non-empty timeline to an empty one resets the masking window
                    // index to -1 and its position to 0.
                    if (!player.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        player.maskingWindowIndex = -1
                        player.maskingWindowPositionMs = 0L
                    }
                    if (!timeline.isEmpty()) {
                        // Each child timeline of the playlist goes to the media source holder at
                        // the same index; checkState requires the two lists to have equal length
                        // before the loop indexes into both.
                        val timelines = Arrays.asList(*(timeline as PlaylistTimeline).timelines)
                        Diagnostics.checkState(timelines.size == player.mediaSourceHolders.size)
                        for (i in timelines.indices) {
                            (player.mediaSourceHolders[i] as MediaSourceSnapshot).timeline = timelines[i]
                        }
                    }
                    val positionDiscontinuityPositionUs: Long
                    if (player.pendingDiscontinuity) {
                        val playbackInfo = update.f as PlaybackInfo
                        // A pending discontinuity whose new info has the same period id and a
                        // discontinuity position equal to the player's current position is not
                        // reported as a seek discontinuity.
                        if (playbackInfo.periodId == player.playbackInfo.periodId &&
                            playbackInfo.discontinuityPositionUs == player.playbackInfo.positionUs
                        ) {
                            compositeSeekDiscontinuity = false
                        }
                        if (compositeSeekDiscontinuity) {
                            // For a content period in a non-empty timeline, the position is moved
                            // from period time to window time by adding the period's offset in its
                            // window. A discontinuity at 2,000,000 us in a period starting 500,000
                            // us into the window becomes 2,500,000 us. Ads and empty timelines
                            // pass the raw position. player.period is filled in place by
                            // getPeriodByUid.
                            if (!timeline.isEmpty() && !playbackInfo.periodId.isAd()) {
                                val period = player.period
                                timeline.getPeriodByUid(playbackInfo.periodId.periodUid, period)
                                positionDiscontinuityPositionUs = playbackInfo.discontinuityPositionUs + period.positionInWindowUs
                            } else {
                                positionDiscontinuityPositionUs = playbackInfo.discontinuityPositionUs
                            }
                        } else {
                            positionDiscontinuityPositionUs = -9223372036854775807L
                        }
                    } else {
                        // Without a pending discontinuity, both the position and the flag get the
                        // same values as the no-seek case.
                        positionDiscontinuityPositionUs = -9223372036854775807L
                        compositeSeekDiscontinuity = false
                    }
                    // The pending flag is cleared before the info is applied, so the next batch of
                    // acknowledgements starts without it.
                    player.pendingDiscontinuity = false
                    player.updatePlaybackInfo(
                        update.f as PlaybackInfo,
                        1,
                        compositeSeekDiscontinuity,
                        player.pendingDiscontinuityReason,
                        positionDiscontinuityPositionUs,
                        -1,
                        false
                    )
                }
            }
            24 -> {
                val message = payload as PlayerMessage
                try {
                    synchronized(message) {}
                    // A message cancelled before delivery is dropped: its target is not called and
                    // it is not marked as processed.
                    if (message.isCanceled) return
                    try {
                        message.target.handleMessage(message.type, message.content)
                    } finally {
                        // markAsProcessed sits in finally, so the message is marked whether
                        // handleMessage returns or throws.
                        message.markAsProcessed(true)
                    }
                } catch (e: ExoPlaybackException) {
                    Diagnostics.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    throw RuntimeException(e)
                }
            }
            // Passing false to jobFinished tells the JobScheduler not to reschedule this job.
            25 -> (receiver as JobInfoSchedulerService).jobFinished(payload as JobParameters, false)
            26 -> (receiver as HomeWidgetBackgroundService).x.invokeMethod("", payload as List<*>?)
            27 -> ExternalParser.b(receiver as Process, payload as InputStream)
            28 -> AsyncProcessor.b(receiver as AsyncProcessor, payload as TotalCounter)
            else -> {
                // Default branch: takes a fresh event time from the player's analytics collector
                // and sends an event built from that time and the payload string.
                val dispatcher = receiver as AudioEventDispatcher
                val collector: AnalyticsCollector = dispatcher.listener.player.analyticsCollector
                val eventTime: EventTime = collector.generateEventTime()
                collector.sendEvent(eventTime, 1012, AnalyticsEventCall(eventTime, payload as String, 3))
            }
        }
    }
}
