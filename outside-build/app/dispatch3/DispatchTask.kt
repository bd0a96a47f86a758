/*
 * Packs many unrelated deferred actions into one Runnable: the integer kind picks a branch of run,
 * and the four untyped slots carry that branch's arguments, each cast back to the type the branch
 * expects. The branches report errors to Flutter result and event channels, run in-app purchase
 * and suggested-event work, persist user data, forward calls to WorkManager and Firebase plugin
 * helpers, schedule transport events, release audio tracks, run Firestore aggregation queries, and
 * handle media session connection, notification and queue updates. Callers must fill the slots in
 * the order the matching branch reads them, because a wrong type fails with ClassCastException
 * only when run executes. The two secondary constructors fix kinds 10 and 3 and map their
 * parameters into those slots.
 */
package app.dispatch3

import app.rpc.RpcMethod
import app.rpc.RpcMethodType

import app.tasks.CriticalSectionTask

import app.plugin.EventSinkWrapper
import app.plugin.ResultWrapper

import app.metadata.UserDataStore

import android.graphics.Bitmap
import android.media.AudioTrack
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException

import androidx.work.Configuration
import androidx.work.impl.Scheduler
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkGenerationalId

import com.facebook.FacebookSdk
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapperV2V4
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapperV5V7
import com.facebook.appevents.iap.InAppPurchaseUtils
import com.facebook.appevents.ml.ModelManager
import com.facebook.appevents.suggestedevents.FeatureExtractor
import com.facebook.appevents.suggestedevents.PredictionHistoryManager
import com.facebook.appevents.suggestedevents.ViewOnClickListener
import com.facebook.internal.Utility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.H
import com.google.firebase.firestore.c0_2
import com.google.firebase.storage.q_2
import com.google.protobuf.x_2
import com.mr.flutter.plugin.filepicker.MethodResultWrapper

import app.media.MediaEntry

import app.schedule.ScheduleCallback

import app.firestore.proto.AggregationQuery
import app.firestore.proto.AggregationQueryRequest
import app.firestore.proto.AggregationQueryResponse
import app.firestore.proto.AggregationSpec
import app.firestore.proto.AvgSpec
import app.firestore.proto.CountSpec
import app.firestore.proto.FieldPathRef
import app.firestore.proto.FirestoreMethods
import app.firestore.proto.SumSpec

import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore

import java.lang.reflect.Proxy
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

import app.futures.PendingResult
import app.futures.SettableResult

import org.json.JSONObject

import app.continuation.ContinuationTask

import app.dispatch2.AudioOutputSink
import app.dispatch2.ReleaseNotifyTask

import app.querycore.FirestoreClientImpl
import app.querycore.QuerySpec

import app.session.AuthorizationActionWaiter
import app.session.ConnectionState
import app.session.ControllerDispatcher
import app.session.ControllerEntry
import app.session.ControllerFuture
import app.session.ControllerStub
import app.session.InProcessBinder
import app.session.InProcessControllerStub
import app.session.LegacyServiceStub
import app.session.LegacySessionBridge
import app.session.NotificationCoordinator
import app.session.NotificationListener
import app.session.RemoteControllerCallback
import app.session.SessionCallbackAdapter
import app.session.SessionController
import app.session.SessionHandle
import app.session.SessionImpl
import app.session.SessionStub

import app.media.compat.QueueEntry

import app.data.TypedDelegate

import app.common.SharedHolder

import app.transport.EventRecord
import app.transport.SendContext
import app.transport.impl.BackendImpl
import app.transport.scheduling.EventScheduler
import app.transport.store.LocalEventStore

import app.audio.AudioReleaseListener
import app.audiotrack.TrackDetails

import app.datastore.DatastoreClient

import app.marshal.ProtoMarshaller
import app.marshal.ProtoMarshallers

import app.artwork.ArtworkLoadCallback

import app.concurrent.FutureResults

import app.util.Diagnostics
import app.util.ResultConsumer

/** Deferred action selected by [kind] and run on up to four stored arguments. */
class DispatchTask(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
) : Runnable {
    /**
     * Builds a kind 10 task; appName goes into the second slot and options into the third, which
     * is the order the kind 10 branch reads them back, even though the parameters arrive the other
     * way round.
     */
    constructor(
        plugin: FlutterFirebaseCorePlugin?,
        options: GeneratedAndroidFirebaseCore.CoreFirebaseOptions?,
        appName: String?,
        taskCompletionSource: TaskCompletionSource<*>?,
    ) :
        this(10, plugin, appName, options, taskCompletionSource)
    /**
     * Builds a kind 3 task; pathID is stored third and listener fourth, so the parameter order
     * differs from the slot order, and the kind 3 branch casts them back from those slots.
     */
    constructor(viewData: JSONObject?, buttonText: String?, listener: ViewOnClickListener?, pathID: String?) :
        this(3, viewData, buttonText, pathID, listener)

    /**
     * Runs the branch chosen by kind, casting each slot back to its type. Casts to generic lists
     * and maps are unchecked because of type erasure, so a wrong element type shows up only when
     * an element is used. Kinds 0 to 21 have their own branches, and every other value, negatives
     * included, reaches the final else branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            // Sends the error code, message and untyped details from slots two to four to the
            // result held by the ResultForwarder in slot one.
            0 -> {
                val forwarder = first as ResultForwarder
                val errorCode = second as String?
                val errorMessage = third as String?
                val errorDetails = fourth
                forwarder.result.error(errorCode, errorMessage, errorDetails)
            }
            1 -> {
                // Starts an in-app purchase query through the V2V4 wrapper. Slot two holds the
                // completion handler, slot three the product type and slot four the list of IDs.
                val wrapper = first as InAppPurchaseBillingClientWrapperV2V4
                val completionHandler = second as Runnable
                val skuType = third as InAppPurchaseUtils.IAPProductType
                val skuIDs = fourth as ArrayList<String>
                val companion = InAppPurchaseBillingClientWrapperV2V4.l
                // When CrashShieldHandler.b yields true for the wrapper class, the branch returns
                // before the wrapper is touched.
                if (CrashShieldHandler.b(InAppPurchaseBillingClientWrapperV2V4::class.java)) return
                try {
                    // Creates a java.lang.reflect.Proxy that implements the interface held in
                    // wrapper.e, so every call on it is routed to a
                    // SkuDetailsResponseListenerWrapper holding the completion handler.
                    val purchaseHistoryListener = wrapper.e.let {
                        Proxy.newProxyInstance(it.classLoader, arrayOf(it), wrapper.SkuDetailsResponseListenerWrapper(completionHandler))
                    }
                    // wrapper.k.a receives the product type and IDs, and its result becomes the
                    // params argument to InAppPurchaseUtils.d below.
                    val paramsBuilderClass = wrapper.k.a(skuType, skuIDs)
                    val billingClientClass = wrapper.b
                    val queryMethod = wrapper.i
                    // reading the billing client is crash-shielded on its own
                    var billingClient: Any? = null
                    // If reading wrapper.a throws, the throwable goes to CrashShieldHandler.a and
                    // billingClient stays null, but InAppPurchaseUtils.d is still called with that
                    // null.
                    if (!CrashShieldHandler.b(wrapper)) {
                        try {
                            billingClient = wrapper.a
                        } catch (t: Throwable) {
                            CrashShieldHandler.a(t, wrapper)
                        }
                    }
                    InAppPurchaseUtils.d(billingClientClass, queryMethod, billingClient, paramsBuilderClass, purchaseHistoryListener)
                } catch (t: Throwable) {
                    // Any throwable from this branch goes to CrashShieldHandler.a with the class
                    // as context and does not propagate out of run.
                    CrashShieldHandler.a(t, InAppPurchaseBillingClientWrapperV2V4::class.java)
                }
            }
            2 -> {
                // Follows the same flow as kind 1 for the V5V7 wrapper, except that the listener
                // proxy uses a ListenerWrapper built from a one-element array holding the
                // completion handler.
                val wrapper = first as InAppPurchaseBillingClientWrapperV5V7
                val completionHandler = second as Runnable
                val productType = third as InAppPurchaseUtils.IAPProductType
                val productIds = fourth as ArrayList<String>
                val companion = InAppPurchaseBillingClientWrapperV5V7.G
                if (CrashShieldHandler.b(InAppPurchaseBillingClientWrapperV5V7::class.java)) return
                try {
                    val purchaseHistoryListener = wrapper.n.let {
                        Proxy.newProxyInstance(it.classLoader, arrayOf(it), wrapper.ListenerWrapper(arrayOf<Any?>(completionHandler)))
                    }
                    // The query runs only when wrapper.e returns non-null for the product type and
                    // IDs; a null result skips it.
                    wrapper.e(productType, productIds)?.let {
                        val billingClientClass = wrapper.b
                        val queryMethod = wrapper.v
                        // reading the billing client is crash-shielded on its own
                        var billingClient: Any? = null
                        if (!CrashShieldHandler.b(wrapper)) {
                            try {
                                billingClient = wrapper.a
                            } catch (t: Throwable) {
                                CrashShieldHandler.a(t, wrapper)
                            }
                        }
                        InAppPurchaseUtils.d(billingClientClass, queryMethod, billingClient, it, purchaseHistoryListener)
                    }
                } catch (t: Throwable) {
                    CrashShieldHandler.a(t, InAppPurchaseBillingClientWrapperV5V7::class.java)
                }
            }
            3 -> {
                // Predicts an app event for a clicked view. The view JSON and the button text
                // become features, and the predicted name is recorded and, unless it is other,
                // passed to ViewOnClickListener.e.c along with the dense features.
                val jsonObject = first as JSONObject
                val buttonText = second as String?
                val listener = fourth as ViewOnClickListener
                val pathID = third as String?
                val companion = ViewOnClickListener.e
                if (CrashShieldHandler.b(ViewOnClickListener::class.java)) return
                try {
                    // This inner catch absorbs every Exception, so only throwables that are not
                    // Exceptions reach CrashShieldHandler.a in the outer catch.
                    try {
                        // The language string from Utility.n is lowercased with the default locale
                        // before either feature extractor sees it.
                        val language = Utility.n(FacebookSdk.a()).lowercase(Locale.getDefault())
                        val dense = FeatureExtractor.a(language, jsonObject)
                        val denseBuffer = FeatureExtractor.c(buttonText, listener.d, language)
                        // A null dense feature array ends the branch before any prediction is
                        // made.
                        if (dense == null) return
                        // Each feature input is wrapped in a one-element array, and only the first
                        // entry of the prediction is used as the event name.
                        val prediction = ModelManager.f(ModelManager.Task.MTML_APP_EVENT_PREDICTION, arrayOf(dense), arrayOf(denseBuffer))
                        if (prediction == null) return
                        val eventName = prediction[0]
                        // The name is recorded for pathID before the other check, so an other
                        // prediction is still recorded but goes no further.
                        PredictionHistoryManager.a(pathID, eventName)
                        if (eventName == "other") return
                        ViewOnClickListener.e.c(eventName, buttonText, dense)
                    } catch (ex: Exception) {
                    }
                } catch (t: Throwable) {
                    CrashShieldHandler.a(t, ViewOnClickListener::class.java)
                }
            }
            // Sends an error to an event sink. A null eventSink skips the call, and an exception
            // thrown while sending is caught so it does not escape run.
            4 -> {
                val errorCode = second as String?
                val errorMessage = third as String?
                val errorDetails = fourth
                val wrapper = first as EventSinkWrapper
                try {
                    wrapper.eventSink?.error(errorCode, errorMessage, errorDetails)
                } catch (e: Exception) {
                    e.localizedMessage
                }
            }
            5 -> {
                // Reports an error through the ResultWrapper's result; an exception from that call
                // is caught and only its message is read.
                val errorCode = second as String?
                val errorMessage = third as String?
                val errorDetails = fourth
                val wrapper = first as ResultWrapper
                try {
                    wrapper.result.error(errorCode, errorMessage, errorDetails)
                } catch (e: Exception) {
                    e.localizedMessage
                }
            }
            6 -> {
                // Writes pending user data under appId in three steps: the marked reference's
                // value, then the map of edits with a false flag, then the list of strings. Each
                // step is skipped when its input is null or empty.
                val holder = first as SharedHolder
                val currentValue = (holder.marked as AtomicMarkableReference<*>).reference as String?
                val appId = second as String?
                val storageManager = holder.secondary as UserDataStore
                if (currentValue != null) {
                    storageManager.writeValue(appId, (holder.marked as AtomicMarkableReference<*>).reference as String?)
                }
                // With a null reference, an empty map and an empty list, nothing at all is written
                // to the UserDataStore.
                val edits = third as Map<String, String?>
                if (edits.isNotEmpty()) {
                    storageManager.writeMap(appId, edits, false)
                }
                val removals = fourth as List<String>
                if (removals.isNotEmpty()) {
                    storageManager.writeList(appId, removals)
                }
            }
            7 -> {
                // Hands the scheduler list, generational work ID, configuration and database to
                // Schedulers.b in that order, with no checks here.
                val schedulers = first as List<Scheduler>
                val workGenSpec = second as WorkGenerationalId?
                val config = third as Configuration?
                val db = fourth as WorkDatabase?
                Schedulers.b(schedulers, workGenSpec, config, db)
            }
            8 -> {
                // Reports an error through the result in the MethodResultWrapper's a field; unlike
                // kinds 4 and 5, nothing here catches an exception from that call.
                val m = first as MethodResultWrapper
                val errorCode = second as String?
                val errorMessage = third as String?
                val errorDetails = fourth
                m.a.error(errorCode, errorMessage, errorDetails)
            }
            9 -> {
                // Passes the plugin, name, value and a possibly null completion source from the
                // fourth slot to FlutterFirebaseAnalyticsPlugin.r.
                val tcs = fourth as TaskCompletionSource<Any?>?
                val plugin = first as FlutterFirebaseAnalyticsPlugin
                val name = second as String?
                val value = third as String?
                FlutterFirebaseAnalyticsPlugin.r(plugin, name, value, tcs)
            }
            10 -> {
                // Calls FlutterFirebaseCorePlugin.k with options before appName, the reverse of
                // the slot order used by the secondary constructor.
                val tcs = fourth as TaskCompletionSource<GeneratedAndroidFirebaseCore.CoreInitializeResponse?>?
                val plugin = first as FlutterFirebaseCorePlugin
                val options = third as GeneratedAndroidFirebaseCore.CoreFirebaseOptions?
                val appName = second as String?
                FlutterFirebaseCorePlugin.k(plugin, options, appName, tcs)
            }
            11 -> {
                // Passes the app, document path, result and get options to
                // FlutterFirebaseFirestorePlugin.Q in slot order.
                val firebaseApp = first as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp?
                val documentPath = second as String?
                val documentSnapshotResult = third as GeneratedAndroidFirebaseFirestore.Result?
                val documentGetOptions = fourth as GeneratedAndroidFirebaseFirestore.PigeonGetOptions?
                FlutterFirebaseFirestorePlugin.Q(firebaseApp, documentPath, documentSnapshotResult, documentGetOptions)
            }
            12 -> {
                // Passes the query, aggregate source, list of aggregate queries and result to
                // FlutterFirebaseFirestorePlugin.M in slot order.
                val query = first as com.google.firebase.firestore.e_2?
                val source = second as GeneratedAndroidFirebaseFirestore.AggregateSource?
                val aggregateQueries = third as List<GeneratedAndroidFirebaseFirestore.QueryAggregatedAggregateQuery>?
                val result = fourth as GeneratedAndroidFirebaseFirestore.Result?
                FlutterFirebaseFirestorePlugin.M(query, source, aggregateQueries, result)
            }
            13 -> {
                // Schedules a transport event. It looks up the backend registered under the
                // context's backend name, decorates the event, stores it inside the local store's
                // critical section, and then reports the outcome to the callback.
                val context = second as SendContext
                val transportName = context.backendName
                val onSchedulingComplete = third as ScheduleCallback
                val event = fourth as EventRecord
                val scheduler = first as EventScheduler
                val logger = EventScheduler.logger
                try {
                    val transport = scheduler.backends.get(transportName)
                    // An unknown backend name does not throw; the callback receives an
                    // IllegalArgumentException carrying the same text as the logged warning.
                    if (transport == null) {
                        val format = "Transport backend '$transportName' is not registered"
                        logger.warning(format)
                        onSchedulingComplete.onSchedule(IllegalArgumentException(format))
                    } else {
                        val decorated = (transport as BackendImpl).decorate(event)
                        val guard = scheduler.guard
                        // The critical section task carries the scheduler, the context and the
                        // decorated event with kind 8, and runCriticalSection finishes before the
                        // callback hears of success.
                        val section = CriticalSectionTask(scheduler, context, decorated, 8)
                        (guard as LocalEventStore).runCriticalSection(section)
                        // A null argument to onSchedule signals that scheduling finished without
                        // an error.
                        onSchedulingComplete.onSchedule(null)
                    }
                } catch (e: Exception) {
                    // An exception from lookup, decoration or storage is logged and passed to the
                    // callback instead of escaping run.
                    logger.warning("Error scheduling event ${e.message}")
                    onSchedulingComplete.onSchedule(e)
                }
            }
            14 -> {
                // Flushes and releases an audio track, notifies the listener on its handler, and
                // then decrements the shared count of pending releases.
                val audioTrack = first as AudioTrack?
                val audioReleaseListener = second as AudioReleaseListener?
                val eventHandler = third as Handler?
                val trackDetails = fourth as TrackDetails?
                try {
                    // audioTrack must be non-null here, and the finally block still runs if flush
                    // or release throws.
                    audioTrack!!.flush()
                    audioTrack.release()
                } finally {
                    // The listener is notified only when it is non-null and the handler's looper
                    // thread is still alive, and eventHandler must then be non-null.
                    // ReleaseNotifyTask is posted with kind 0 together with the track details.
                    if (audioReleaseListener != null && eventHandler!!.looper.thread.isAlive) {
                        eventHandler.post(
                            ReleaseNotifyTask(
                                audioReleaseListener,
                                trackDetails,
                                0,
                            ),
                        )
                    }
                    // the shared release executor is shut down once no release is pending
                    synchronized(AudioOutputSink.releaseExecutorLock) {
                        // Example: with two releases pending, this release takes the count from 2
                        // to 1. The next one takes it to 0, which shuts the executor down and
                        // clears the shared reference.
                        AudioOutputSink.pendingReleaseCount--
                        if (AudioOutputSink.pendingReleaseCount == 0) {
                            AudioOutputSink.releaseExecutor.shutdown()
                            AudioOutputSink.releaseExecutor = null
                        }
                    }
                }
            }
            15 -> {
                // Runs a Firestore aggregation query. With the network enabled, it builds a
                // RunAggregationQuery request from the query target and the requested aggregations
                // and sends it as a server-streaming call; otherwise it uses a task that has
                // already failed. Either outcome is relayed to tcs.
                val client = first as FirestoreClientImpl
                val query = second as QuerySpec
                val request = third as c0_2
                val tcs = fourth as TaskCompletionSource<Any?>?
                val remoteStore = client.engine.remoteStore
                val task: Task<*>
                task = if (remoteStore.networkEnabled) {
                    val datastore = remoteStore.datastore as DatastoreClient
                    val serializer = datastore.serializer
                    // The query's target is built only when cachedTarget is null, under the
                    // query's own monitor, so concurrent runs reuse one cached target.
                    val target = synchronized(query) {
                        if (query.cachedTarget == null) {
                            query.cachedTarget = query.toTarget(query.ordering)
                        }
                        query.cachedTarget
                    }
                    val queryTarget = serializer.encodeTarget(target)
                    // aliasMap links each generated name, such as aggregate_1, to the caller's
                    // alias and is handed to the continuation on the worker queue.
                    val aliasMap: MutableMap<String?, String?> = HashMap<String?, String?>()
                    val structuredAggregationQuery = AggregationQuery.newBuilder()
                    val structuredQuery = queryTarget.getStructuredQuery()
                    structuredAggregationQuery.j()
                    AggregationQuery.setStructuredQuery(structuredAggregationQuery.b as AggregationQuery, structuredQuery)
                    val aggregations = ArrayList<AggregationSpec>()
                    val seenAliasesSet: MutableSet<String?> = HashSet<String?>()
                    // Aggregations whose alias was already seen are skipped, and only kept ones
                    // use up a number. Example: aliases x, y, x give aggregate_1 for x and
                    // aggregate_2 for y, and the third entry adds nothing.
                    var aggregationIndex = 1
                    for (agg in request as ArrayList<com.google.firebase.firestore.d>) {
                        if (seenAliasesSet.contains(agg.c)) {
                            continue
                        }
                        val alias = agg.c
                        seenAliasesSet.add(alias)
                        val aggIndex = aggregationIndex
                        val aggAlias = "aggregate_$aggregationIndex"
                        aliasMap.put(aggAlias, alias)
                        val structuredAggregation = AggregationSpec.newBuilder()
                        val aggBuilder = FieldPathRef.newBuilder()
                        // A field path is built from agg.a() for every aggregation, but only the
                        // sum and average specs attach it.
                        val aggType = agg.a()
                        aggBuilder.j()
                        FieldPathRef.setFieldPath(aggBuilder.b as FieldPathRef, aggType)
                        val builtAgg = aggBuilder.h() as FieldPathRef
                        // A b_2 becomes a count spec, a c_2 a sum over the built field path and an
                        // a_2 an average over it. Any other type throws out of run before a
                        // request is sent.
                        if (agg is com.google.firebase.firestore.b_2) {
                            val countAgg = CountSpec.getDefaultInstance()
                            structuredAggregation.j()
                            AggregationSpec.setCount(structuredAggregation.b as AggregationSpec, countAgg)
                        } else if (agg is com.google.firebase.firestore.c_2) {
                            val sumBuilder = SumSpec.newBuilder()
                            sumBuilder.j()
                            SumSpec.setField(sumBuilder.b as SumSpec, builtAgg)
                            val sumAgg = sumBuilder.h() as SumSpec
                            structuredAggregation.j()
                            AggregationSpec.setSum(structuredAggregation.b as AggregationSpec, sumAgg)
                        } else if (agg is com.google.firebase.firestore.a_2) {
                            val avgBuilder = AvgSpec.newBuilder()
                            avgBuilder.j()
                            AvgSpec.setField(avgBuilder.b as AvgSpec, builtAgg)
                            val avgAgg = avgBuilder.h() as AvgSpec
                            structuredAggregation.j()
                            AggregationSpec.setAvg(structuredAggregation.b as AggregationSpec, avgAgg)
                        } else {
                            throw RuntimeException("Unsupported aggregation")
                        }
                        aggregationIndex = aggIndex + 1
                        structuredAggregation.j()
                        AggregationSpec.setAlias(structuredAggregation.b as AggregationSpec, aggAlias)
                        aggregations.add(structuredAggregation.h() as AggregationSpec)
                    }
                    // The kept specs are added in input order, and the finished query is then
                    // placed under the target's parent in the request.
                    structuredAggregationQuery.j()
                    AggregationQuery.addAllAggregations(structuredAggregationQuery.b as AggregationQuery, aggregations)
                    val builtQuery = structuredAggregationQuery.h() as AggregationQuery
                    val bytesBuilder = AggregationQueryRequest.newBuilder()
                    val database = queryTarget.getParent()
                    bytesBuilder.j()
                    AggregationQueryRequest.setParent(bytesBuilder.b as AggregationQueryRequest, database)
                    bytesBuilder.j()
                    AggregationQueryRequest.setStructuredAggregationQuery(bytesBuilder.b as AggregationQueryRequest, builtQuery)
                    val channel = datastore.channel
                    // lazily builds the shared server-streaming method descriptor
                    var method = FirestoreMethods.runAggregationQuery
                    // The descriptor is checked once without a lock and again while holding the
                    // FirestoreMethods class lock, so a thread that loses the race reuses the
                    // stored descriptor and later calls skip the lock.
                    if (method == null) {
                        synchronized(FirestoreMethods::class.java) {
                            method = FirestoreMethods.runAggregationQuery
                            if (method == null) {
                                val builder = RpcMethod.newBuilder()
                                builder.type = RpcMethodType.SERVER_STREAMING
                                // The full name combines the google.firestore.v1.Firestore service
                                // with RunAggregationQuery, and both marshallers are built from
                                // the default instances of the request and response messages.
                                builder.fullMethodName = RpcMethod.generateFullMethodName("google.firestore.v1.Firestore", "RunAggregationQuery")
                                builder.sampledToLocalTracing = true
                                val defaultInstance2 = AggregationQueryRequest.getDefaultInstance()
                                val extensionRegistry: x_2 = ProtoMarshallers.extensionRegistry
                                builder.requestMarshaller = ProtoMarshaller(defaultInstance2)
                                val defaultInstance3 = AggregationQueryResponse.getDefaultInstance()
                                builder.responseMarshaller = ProtoMarshaller(defaultInstance3)
                                method = builder.build()
                                FirestoreMethods.runAggregationQuery = method
                            }
                        }
                    }
                    val bytes = bytesBuilder.h() as AggregationQueryRequest
                    val taskCompletionSource = TaskCompletionSource<Any?>()
                    // The call starts once the channel's primary task completes. ContinuationTask
                    // kind 27 runs on the executor taken from callProvider.secondary, and q_2 then
                    // receives the channel, taskCompletionSource and request on the channel's
                    // queue.
                    val callProvider = channel.callProvider
                    (callProvider.primary as Task<Any?>)
                        .continueWithTask((callProvider.secondary as com.google.firebase.firestore.util.e_2).a, ContinuationTask(callProvider, method, 27))
                        .addOnCompleteListener(channel.queue.executor, q_2(channel, taskCompletionSource, bytes))
                    // The result of taskCompletionSource passes through ContinuationTask kind 26
                    // with aliasMap on the datastore worker queue, and that continuation's task
                    // becomes this branch's task.
                    taskCompletionSource.task.continueWith(datastore.workerQueue.executor, ContinuationTask(datastore, aliasMap, 26))
                } else {
                    // With the network disabled, no request is built; the task fails with the
                    // UNAVAILABLE code and this message.
                    val unavailable = FirebaseFirestoreException("Failed to get result from server.", H.UNAVAILABLE)
                    Tasks.forException<Any?>(unavailable)
                }
                // Both outcomes reach tcs: n_2 on success and o_2 on failure, each built with 1
                // and tcs.
                task.addOnSuccessListener(com.google.firebase.storage.n_2(1, tcs))
                    .addOnFailureListener(com.google.firebase.storage.o_2(1, tcs))
            }
            16 -> {
                // While holding delegate.lock, either processes the waiter or, when the cancelled
                // flag is already set, sets the deferred flag instead, so the check and the action
                // form one step for every holder of that lock.
                val delegate = first as TypedDelegate
                val cancelled = second as AtomicBoolean
                val waiter = third as AuthorizationActionWaiter?
                val deferred = fourth as AtomicBoolean
                synchronized(delegate.lock) {
                    if (!cancelled.get()) {
                        delegate.process(waiter)
                    } else {
                        deferred.set(true)
                    }
                }
            }
            17 -> {
                // Attaches a notification listener to a controller future that must already be
                // complete, because a get with a zero timeout throws TimeoutException when it is
                // not done.
                val future = second as ControllerFuture
                val listener = third as NotificationListener
                val token = fourth as SessionHandle
                val manager = first as NotificationCoordinator
                try {
                    val sessionResult = future.get(0L, TimeUnit.MILLISECONDS) as SessionController
                    val controller = manager.connectedController(token)
                    // The notification is refreshed first only when a connected controller exists,
                    // its timeline is not empty and its playback state is not 1.
                    if (controller != null && !controller.currentTimeline.isEmpty() && controller.playbackState != 1) {
                        val callback = listener.session
                        listener.service.onUpdateNotificationInternal(callback, false)
                    }
                    // The listener is added to the controller from the future after any refresh.
                    sessionResult.addListener(listener)
                } catch (e: CancellationException) {
                    // Cancellation, failure, interruption or an unfinished future each remove the
                    // session for token, and no listener is attached.
                    manager.service.removeSession(token)
                } catch (e: ExecutionException) {
                    manager.service.removeSession(token)
                } catch (e: InterruptedException) {
                    manager.service.removeSession(token)
                } catch (e: TimeoutException) {
                    manager.service.removeSession(token)
                }
            }
            18 -> {
                // Counts one finished artwork load, and only the call whose count equals the
                // number of media items builds the queue. Example: with three items, the first two
                // calls return here and the third builds all three entries.
                val callback = first as ArtworkLoadCallback
                val loadedCount = (second as AtomicInteger).incrementAndGet()
                val mediaItems = third as ArrayList<*>
                if (loadedCount != mediaItems.size) {
                    return
                }
                val queueItems = ArrayList<QueueEntry>()
                var index = 0
                while (true) {
                    val artworkFutures = fourth as ArrayList<*>
                    if (index >= artworkFutures.size) {
                        break
                    }
                    // A null future, or one whose getDone throws CancellationException or
                    // ExecutionException, gives a null bitmap, so the entry is still built without
                    // artwork and the failure is reported through Diagnostics.
                    val artworkFuture = artworkFutures[index] as PendingResult?
                    var loadedBitmap: Bitmap? = null
                    if (artworkFuture != null) {
                        try {
                            loadedBitmap = FutureResults.getDone(artworkFuture) as Bitmap?
                        } catch (e: CancellationException) {
                            Diagnostics.warnWithCause(e, "MediaSessionLegacyStub", "Failed to get bitmap")
                            loadedBitmap = null
                        } catch (e: ExecutionException) {
                            Diagnostics.warnWithCause(e, "MediaSessionLegacyStub", "Failed to get bitmap")
                            loadedBitmap = null
                        }
                    }
                    // The media item at the same index is paired with its bitmap, so both lists
                    // are read with one index, and that index becomes the queue ID.
                    val item = androidx.media3.session.c_2.g(mediaItems[index] as MediaEntry, loadedBitmap)
                    val queueId = if (index == -1) -1L else index.toLong()
                    queueItems.add(QueueEntry(null, item, queueId))
                    index++
                }
                // The finished list replaces the queue on the compat session of the callback's
                // host.
                LegacySessionBridge.setQueue((callback.host as LegacySessionBridge).compatSession, queueItems)
            }
            19 -> {
                // Asks the session for a connection grant for the controller entry and stores it
                // in the shared AtomicReference before promise.d() is called.
                val stub = first as LegacyServiceStub
                val grant = stub.sessionImpl.requestConnection(third as ControllerEntry)
                (second as AtomicReference<Any?>).set(grant)
                val promise = fourth as com.google.firebase.b_2
                promise.d()
            }
            20 -> {
                // Handles a controller's connection request. It registers the controller, builds
                // the connection state and sends it, and sends a disconnect whenever connected was
                // not sent.
                val sessionInfo = second as ControllerEntry
                val impl = third as SessionImpl
                val cb = fourth as ControllerStub
                val stub = first as SessionStub
                val controllers = stub.controllers
                var notified = false
                try {
                    // The entry leaves the pending set before the released check, so it is removed
                    // even when the session is already released.
                    stub.pendingControllers.remove(sessionInfo)
                    if (!impl.isReleased()) {
                        val remoteCallback = sessionInfo.callback as RemoteControllerCallback
                        Diagnostics.checkNotNull(remoteCallback)
                        val binder = remoteCallback.remote.asBinder()
                        val grant = impl.requestConnection(sessionInfo)
                        // A repeated request only logs a warning, and addController still runs
                        // with the new grant.
                        if (controllers.isConnected(sessionInfo)) {
                            Diagnostics.warn("MediaSessionStub", "Controller " + sessionInfo + " has sent connection request multiple times")
                        }
                        controllers.addController(binder, sessionInfo, grant.availableSessionCommands, grant.availablePlayerCommands)
                        val sequenceCounter = controllers.sequenceCounterFor(sessionInfo)
                        // Without a sequence counter for the entry, nothing is sent and the
                        // finally block sends a disconnect.
                        if (sequenceCounter == null) {
                            Diagnostics.warn("MediaSessionStub", "Ignoring connection request from unknown controller info")
                        } else {
                            val playerWrapper = impl.playerWrapper
                            val playerInfo = stub.toBundlingInfo(playerWrapper.playerInfo())
                            val token = impl.legacyStub.compatSession.impl.compatToken.platformToken as MediaSession.Token
                            // The grant's custom layout and button preferences replace the session
                            // defaults only when they are non-null.
                            val connectionResult = ConnectionState(
                                1005001300,
                                4,
                                stub,
                                impl.sessionActivity,
                                grant.customLayout ?: impl.defaultCustomLayout,
                                grant.mediaButtonPreferences ?: impl.defaultButtonPreferences,
                                impl.mediaItemButtons,
                                grant.availableSessionCommands,
                                grant.availablePlayerCommands,
                                playerWrapper.getAvailableCommands(),
                                impl.sessionToken.tokenImpl.getExtras(),
                                impl.sessionExtras,
                                playerInfo,
                                token,
                            )
                            // Release is checked a second time before sending; a session released
                            // by now sends nothing and the finally block disconnects.
                            if (!impl.isReleased()) {
                                try {
                                    // A sequence number is taken only when a send is about to be
                                    // attempted.
                                    val sequence = sequenceCounter.nextSequence()
                                    // in-process controllers receive the state as a binder instead of a bundle copy
                                    val connectionHandshake = if (cb is InProcessControllerStub) {
                                        Bundle().also { bundle ->
                                            bundle.putBinder(ConnectionState.BINDER_KEY, InProcessBinder(connectionResult))
                                        }
                                    } else {
                                        // Other controllers get a bundle built for the
                                        // controller's own version.
                                        connectionResult.toBundle(sessionInfo.version)
                                    }
                                    cb.sendConnected(sequence, connectionHandshake)
                                    // A RemoteException from sendConnected leaves notified false,
                                    // so post-connect is skipped and a disconnect is attempted.
                                    notified = true
                                } catch (e: RemoteException) {
                                }
                                // onPostConnect runs after a successful send, except when
                                // skipSystemPostConnect is set and the controller is a system UI
                                // controller.
                                if (notified && (!impl.skipSystemPostConnect || !SessionImpl.isSystemUiController(sessionInfo))) {
                                    (impl.callback as SessionCallbackAdapter).onPostConnect(impl.instance, sessionInfo)
                                }
                            }
                        }
                    }
                } finally {
                    // Every path that did not send connected, including released sessions, unknown
                    // controllers and failed sends, ends here with a disconnect attempt whose
                    // RemoteException is ignored.
                    if (!notified) {
                        try {
                            cb.sendDisconnected()
                        } catch (e: RemoteException) {
                        }
                    }
                }
            }
            21 -> {
                // A released session completes the settable result with null without calling the
                // consumer. Otherwise the consumer receives the pending result, and any throwable
                // from it fails the settable result.
                val consumer = third as ResultConsumer
                val result = fourth as PendingResult?
                val released = (first as SessionImpl).isReleased()
                val completer = second as SettableResult
                if (released) {
                    completer.complete(null)
                } else {
                    try {
                        consumer.accept(result)
                        completer.complete(null)
                    } catch (t: Throwable) {
                        completer.fail(t)
                    }
                }
            }
            else -> {
                // Any kind not matched above dispatches to the player wrapper through the
                // ControllerDispatcher with the controller entry and list, but only while the
                // session is not released.
                val impl = first as SessionImpl
                if (!impl.isReleased()) {
                    val playerWrapper = impl.playerWrapper
                    (second as ControllerDispatcher).dispatch(playerWrapper, third as ControllerEntry?, fourth as List<*>?)
                }
            }
        }
    }
}
