/*
 * Runs one of many small deferred jobs, chosen by the integer kind. The inputs come from three
 * untyped slots, and each branch casts them to the types it needs. A caller builds an instance
 * with a kind and its arguments and hands it to a Handler, Executor or similar, so the work runs
 * later on that thread; run() only dispatches on kind. Branches cover floating text toolbars,
 * Firestore events, writes, named queries, pipelines and bundle loading, task chaining, audio
 * track release, WorkManager cancellation, Remote Config personalization logging, Crashlytics
 * non-fatals, Facebook auth responses, fragment transitions and Flutter plugin calls. Any kind not
 * matched, including 29, takes the final Firestore plugin branch.
 */
package unnamed

import android.content.Intent
import android.media.AudioTrack
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.ActionMode
import android.view.View
import android.view.ViewGroup
import androidx.work.impl.WorkDatabase
import com.facebook.FacebookException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestoreException
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.flutter.plugins.firebase.firebaseremoteconfig.FirebaseRemoteConfigPlugin
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore
import java.io.IOException
import java.io.InputStream
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

/**
 * All four fields are read-only, and what first, second and third must hold depends on kind. A
 * mismatched argument is not caught when the object is built; it shows up as a ClassCastException
 * only when run() executes the cast in its branch.
 */
class DispatchRunnable(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?
) : Runnable {

    /**
     * Builds a kind 7 job from the Crashlytics owner and the throwable, with an empty map in
     * third. Branch 7 does not read third; it builds its own empty metadata map.
     */
    constructor(owner: CrashReporterCore, error: Throwable) : this(7, owner, error, Collections.emptyMap<Any, Any>())

    override fun run() {
        when (kind) {
            0 -> {
                val host = first as TextToolbarHost
                val view = second as ToolbarMenuSpec
                val helper: ToolbarSession = third as ToolbarSession
                // TYPE_FLOATING requests a floating toolbar tied to the host view. startActionMode
                // returns null when no mode is started, and then the session in third is closed
                // rather than left open.
                val mode = host.view.startActionMode(FloatingActionModeCallback(view), ActionMode.TYPE_FLOATING)
                // The result is stored even when it is null, so host.actionMode never keeps a mode
                // from an earlier toolbar after a failed start.
                host.actionMode = mode
                if (mode == null) {
                    helper.close()
                }
            }
            1 -> {
                val source = first as AsyncEventListener
                val value = second
                // Either the value or the error may be null; both are passed to the listener
                // unchanged.
                val error = third as FirebaseFirestoreException?
                if (source.muted) {
                    return
                }
                source.listener.onEvent(value, error)
            }
            2 -> {
                val task = first as TaskCallable
                val executor = second as Executor
                val tcs = third as TaskCompletionSource<Any?>
                // The Task returned by call() gets a continuation built around tcs, which runs on
                // the given executor. If call() throws, or its result is not a Task, tcs is failed
                // right away. setException accepts only an Exception, so other throwables such as
                // Errors are wrapped in IllegalStateException first.
                try {
                    (task.call() as Task<Any?>).continueWith(executor, IndexedTaskContinuation(tcs, 0))
                } catch (e: Exception) {
                    tcs.setException(e)
                } catch (e: Throwable) {
                    tcs.setException(IllegalStateException("Unhandled throwable in callTask.", e))
                }
            }
            3 -> {
                val dispatcher = first as AudioEventDispatcher
                val section = second as TrackFormat
                val result = third as ReuseEvaluation
                val listener = dispatcher.listener
                val init = AudioConstants.tag
                val wrapper = (listener as AudioEventListenerImpl).owner.analyticsCollector
                // The event time is created when this job runs, not when it was posted. Event id
                // 1009 is sent together with the track format and the reuse evaluation.
                val builder = wrapper.createEventTime()
                wrapper.sendEvent(builder, 1009, IndexedAnalyticsEvent(builder, section, result, 1))
            }
            4 -> {
                val audio = first as AudioTrack
                val looper = second as Handler
                val helper = third as AudioReleaseListener
                // The finally block runs even if flush or release throws. That way the listener
                // post and the counter decrement are never skipped.
                try {
                    audio.flush()
                    audio.release()
                } finally {
                    // The callback is posted only while the handler's looper thread is still
                    // alive, so nothing is queued to a thread that has ended.
                    if (looper.getLooper().getThread().isAlive()) {
                        looper.post(IndexedRunnable(helper, 15))
                    }

                    // Every finished release lowers the shared count under releaseLock. The
                    // release that brings it to zero shuts down the shared executor and clears the
                    // field. Example: with two releases pending, the first leaves 1 and the second
                    // reaches 0 and shuts down.
                    synchronized(AudioTrackReleaser.releaseLock) {
                        if (--AudioTrackReleaser.pendingReleaseCount == 0) {
                            AudioTrackReleaser.releaseExecutor!!.shutdown()
                            AudioTrackReleaser.releaseExecutor = null
                        }
                    }
                }
            }
            5 -> {
                val db = first as WorkDatabase
                val id = second as String
                val iterator = third as WorkManagerContext
                val dao = db.w()
                // Runs a query built from id on the work database, then cancels every returned
                // work id through WorkCanceller with the context in third. An empty result cancels
                // nothing.
                val ids = DbQueries.runQuery(dao.database, true, false, IdQueryBlock(id, 13)) as List<String>
                for (value in ids) {
                    WorkCanceller.cancel(iterator, value)
                }
            }
            6 -> {
                val grouping = first as PersonalizationLogger
                val src = second as String
                val config = third as ConfigSnapshot
                val experiments = grouping.tracker
                // Logs a personalization assignment for config key src at most once for each
                // distinct choiceId. If the analytics provider yields null, nothing is logged.
                val caller = (experiments.analyticsProvider as LazyProvider).get() as AnalyticsBridge?
                if (caller == null) {
                    return
                }
                val active = config.personalizationMetadata
                // An empty metadata object or an empty config values object ends the job early,
                // since there is nothing to match src against.
                if (active.length() < 1) {
                    return
                }
                val available = config.configValues
                if (available.length() < 1) {
                    return
                }
                // optJSONObject gives null when src is missing or is not an object. optString
                // gives an empty string when choiceId is missing, and that case also logs nothing.
                val data = active.optJSONObject(src)
                if (data != null) {
                    val id = data.optString("choiceId")
                    if (!id.isEmpty()) {
                        val cache = experiments.loggedChoiceIds as MutableMap<Any?, Any?>
                        // The compare and the put happen together under the cache lock, so two
                        // concurrent runs with the same key and choice log only once. Example:
                        // choice a logs and stores a; a second a returns early; choice b logs
                        // again and replaces a.
                        synchronized(cache) {
                            if (id == cache.get(src)) {
                                return
                            }
                            cache.put(src, id)
                        }
                        val payload = BundleFactory.withString("arm_key", src)
                        payload.putString("arm_value", available.optString(src))
                        payload.putString("personalization_id", data.optString("personalizationId"))
                        // armIndex falls back to -1 when the metadata has no armIndex entry.
                        payload.putInt("arm_index", data.optInt("armIndex", -1))
                        payload.putString("group", data.optString("group"))
                        val sink = caller as AnalyticsBridgeImpl
                        // Two events go out, both with "fp" as the first argument: the full
                        // assignment bundle, then a short event that carries only the choice id
                        // under _fpid.
                        sink.logEvent("fp", "personalization_assignment", payload)
                        val extra = Bundle()
                        extra.putString("_fpid", id)
                        sink.logEvent("fp", "_fpc", extra)
                    }
                }
            }
            7 -> {
                val owner = first as CrashReporterCore
                val event = second as Throwable
                val metadata = Collections.emptyMap<Any, Any>()
                val handle = owner.controller
                val worker = Thread.currentThread()
                val now = System.currentTimeMillis()
                val token = handle.crashHandler
                // A missing crash handler counts as not handling an exception. While the handler
                // reports that it is handling one, the non-fatal is dropped without a log line.
                if (token == null || !token.isHandlingException.get()) {
                    // Milliseconds are cut down to whole seconds. For example, 12_345 ms gives 12.
                    val seconds = now / 1000L
                    val current = handle.currentSessionId()
                    if (current == null) {
                        Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null)
                    } else {
                        val record = EventMetadata(current, seconds, metadata)
                        val mgr = handle.reportingCoordinator
                        val message = "Persisting non-fatal event for session ".plus(current)
                        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                            Log.v("FirebaseCrashlytics", message, null)
                        }
                        // The thread recorded is the one running this job, taken by
                        // Thread.currentThread(), not necessarily the thread that threw.
                        mgr.persistEvent(event, worker, "error", record, false)
                    }
                }
            }
            8 -> {
                val handler = first as AuthResponseHandler
                val activity = second as AuthRequest
                val arguments = third as Bundle
                var load: FacebookException? = null
                // When validation throws, finish is called once with a null bundle and the
                // exception, and the branch returns.
                try {
                    handler.validate(activity, arguments)
                } catch (e: FacebookException) {
                    load = e
                    handler.finish(activity, null, load)
                    return
                }
                // When validation passes, finish gets the bundle. If that call throws
                // FacebookException, finish is called again with the error, so one request can
                // reach finish twice.
                try {
                    handler.finish(activity, arguments, null)
                } catch (e: FacebookException) {
                    handler.finish(activity, null, e)
                }
            }
            9 -> {
                val container = first as ViewGroup
                val view = second as View
                val lwt = third as androidx.fragment.app.c
                // endViewTransition releases a view the container kept drawing for a transition
                // after it was removed. The call on third runs only after that release.
                container.endViewTransition(view)
                lwt.c.a.c(lwt)
            }
            10 -> {
                val firstManager = first as androidx.fragment.app.f0
                val secondManager = second as androidx.fragment.app.f0
                val outFrag = third as androidx.fragment.app.g
                val firstFragment = firstManager.c
                val secondFragment = secondManager.c
                val transitionImpl = TransitionDefaults.impl
                if (!outFrag.o) {
                    firstFragment.getEnterTransitionCallback()
                } else {
                    secondFragment.getEnterTransitionCallback()
                }
            }
            11 -> {
                val ch = first as MethodChannel
                val name = second as String
                val args = third
                // Flutter requires MethodChannel calls on the platform thread. This call passes no
                // result callback, so any reply from the Dart side is ignored.
                ch.invokeMethod(name, args)
            }
            12 -> {
                val handle = first as SessionEventTarget
                val dispatcher = second as SessionEventListener
                val error = third as Exception
                // The listener gets the window index and period id stored on the target, followed
                // by the error. Branch 13 below passes the same pair with an event instead.
                dispatcher.onSessionError(handle.windowIndex, handle.periodId, error)
            }
            13 -> {
                val handle = first as SessionEventTarget
                val dispatcher = second as SessionEventListener
                val caller = third as SessionEvent
                dispatcher.onSessionEvent(handle.windowIndex, handle.periodId, caller)
            }
            14 -> {
                val runner = first as FontLoaderConfig
                val result = second as LoadCallback
                val pool = third as ThreadPoolExecutor
                try {
                    // A null config is turned into a RuntimeException, so the missing provider is
                    // reported by the catch below in the same way as any other failure.
                    val entry = EmojiConfigs.createFontRequestConfig(runner.context) ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val cb = entry.metadataLoader as FontRequestMetadataLoader
                    // The pool is set as the loader's executor under the loader's lock and before
                    // load is called. On success the pool is not shut down here; it is handed to
                    // LoaderCallback with the result.
                    synchronized(cb.lock) {
                        cb.executor = pool
                    }
                    (entry.metadataLoader as MetadataLoader).load(LoaderCallback(result, pool))
                } catch (t: Throwable) {
                    // Any throwable, including failed casts, reports onFailed and then shuts down
                    // the pool this job was given.
                    result.onFailed(t)
                    pool.shutdown()
                }
            }
            15 -> {
                val service = first as IntentHandlingService
                val intent = second as Intent
                val tcs = third as TaskCompletionSource<Any?>
                // The finally block completes tcs with null whether handleIntent returns or
                // throws. Any exception still leaves run() after tcs is completed.
                try {
                    service.handleIntent(intent)
                } finally {
                    tcs.setResult(null)
                }
            }
            16 -> {
                val result = second as RemoteConfigClient
                // uncheckedCast passes a slot on with no explicit type, so the callee's parameter
                // type decides it. Branches 17 and 23 to 28 and the final branch use the same
                // pattern.
                FirebaseRemoteConfigPlugin.j(uncheckedCast(first), result, uncheckedCast(third))
            }
            17 -> {
                val args = first as FirebaseAppRef
                val plugin = second as FirebaseRemoteConfigPlugin
                FirebaseRemoteConfigPlugin.e(args, plugin, uncheckedCast(third))
            }
            18 -> {
                val client = first as FirestoreClientCore
                val mutations = second as List<PendingMutation>
                val tcs = third as TaskCompletionSource<Any?>
                val syncEngine = client.syncEngine as SyncComponent
                // The write starts only after the sync engine has been checked under the label
                // writeMutations.
                syncEngine.assertCallable("writeMutations")
                val localStore = syncEngine.core as SyncComponent
                val timestamp = WriteTimestamp(Date())
                // Collecting keys into a set merges duplicates. For example, three mutations on
                // two documents give two keys.
                val keys = HashSet<Any?>()
                for (mutation in mutations) {
                    keys.add(mutation.key)
                }
                // All mutations are written locally in one transaction with the timestamp taken
                // just above, so every mutation in the batch shares that time.
                val writeResult = (localStore.core as PersistenceLayer).runTransaction(
                    "Locally write mutations",
                    WriteMutationsAction(localStore, keys, mutations, timestamp)
                ) as LocalWriteResult
                val batchId = writeResult.batchId
                val callbacks = syncEngine.pendingWriteCallbacks as HashMap<Any?, MutableMap<Any?, Any?>?>
                // The per-user map of batch callbacks is created on the first write for the
                // current user, then reused.
                var batchCallbacks = callbacks.get(syncEngine.currentUser as UserKey)
                if (batchCallbacks == null) {
                    batchCallbacks = HashMap()
                    callbacks.put(syncEngine.currentUser as UserKey, batchCallbacks)
                }
                // tcs is stored under the new batch id before views are updated and writes are
                // flushed, so it is already in place when the remote store starts sending.
                batchCallbacks.put(batchId, tcs)
                syncEngine.emitChanges(writeResult.changes, null)
                (syncEngine.remoteStore as RemoteSyncState).flushWrites()
            }
            19 -> {
                // The pipeline branch has its own method because of its length; it uses the same
                // three slots.
                resolveServerResult()
            }
            20 -> {
                val holder = first as FirestoreClientCore
                val name = second as String
                val tcs = third as TaskCompletionSource<Any?>
                val store = holder.localStore as SyncComponent
                // The lookup by name runs inside a local transaction. An unknown name completes
                // tcs with null rather than failing it.
                val encoded = (store.core as PersistenceLayer).runTransaction("Get named query", IndexedLambda(store, name, 28)) as NamedQuery?
                if (encoded != null) {
                    val res = encoded.bundledQuery
                    val meta = res.target
                    // The descriptor is rebuilt from the bundled target's fields. limitType comes
                    // from the bundled query itself, not from the target.
                    val resolved = QueryDescriptor(meta.path, meta.collectionGroup, meta.filters, meta.orderBy, meta.limit, res.limitType, meta.startAt, meta.endAt)
                    tcs.setResult(resolved)
                } else {
                    tcs.setResult(null)
                }
            }
            21 -> {
                val holder = first as FirestoreClientCore
                val bucket = second as BundleReader
                val source: InputStream = bucket.input
                val callback = third as BundleLoadTask
                val store = holder.syncEngine as SyncComponent
                val inner = store.core as SyncComponent
                val utils = inner.core as PersistenceLayer
                try {
                    // If the reader has no metadata cached, its first element must be
                    // BundleMetadata. That element is cached and bytesRead is reset to 0, so
                    // progress counts only the bytes after it. Any other first element fails the
                    // reader and throws, and the catch below turns that into a load failure.
                    var start = bucket.metadata
                    if (start == null) {
                        val first = bucket.readNextElement()
                        if (first is BundleMetadata) {
                            start = first
                            bucket.metadata = first
                            bucket.bytesRead = 0L
                        } else {
                            bucket.fail("Expected first element in bundle to be a metadata object")
                            throw NullPointerException()
                        }
                    }
                    // When the store reports this bundle or a newer one, no elements are read. The
                    // result is set at once with document and byte counts equal to their totals
                    // and a final argument of 3.
                    val seen = utils.runTransaction("Has newer bundle", IndexedLambda(inner, start, 27)) as Boolean
                    if (seen) {
                        val payload = BundleLoadProgress(
                            start.totalDocuments,
                            start.totalDocuments,
                            start.totalBytes,
                            start.totalBytes,
                            null,
                            3
                        )
                        callback.setResult(payload)
                    } else {
                        val available = start.totalDocuments
                        val progress1 = BundleLoadProgress(
                            0,
                            available,
                            0L,
                            start.totalBytes,
                            null,
                            2
                        )
                        // Before reading, a first progress update is sent with 0 documents and 0
                        // bytes against the totals and a final argument of 2.
                        callback.updateProgress(progress1)
                        val parser = BundleLoader(inner, start)
                        var lastPos: Long = 0
                        while (true) {
                            // This repeats the metadata check above. Once metadata is cached it is
                            // skipped on every pass.
                            if (bucket.metadata == null) {
                                val next = bucket.readNextElement()
                                if (next is BundleMetadata) {
                                    bucket.metadata = next
                                    bucket.bytesRead = 0L
                                } else {
                                    bucket.fail("Expected first element in bundle to be a metadata object")
                                    throw NullPointerException()
                                }
                            }
                            val next = bucket.readNextElement()
                            // A null element marks the end of the bundle and ends the loop.
                            if (next == null) break
                            val currentPos = bucket.bytesRead
                            // delta is the number of bytes read since the previous element. For
                            // example, bytesRead of 100 and then 250 gives 100 and then 150.
                            // Progress is sent only when the loader returns some.
                            val delta = currentPos - lastPos
                            val progress = parser.addElement(next, delta)
                            if (progress != null) {
                                callback.updateProgress(progress)
                            }
                            lastPos = currentPos
                        }
                        // Changes are applied only after every element has been added. The
                        // resulting views are emitted before the "Save bundle" task runs.
                        val views = parser.applyChanges()
                        store.emitChanges(views, null)
                        utils.runTask("Save bundle", IndexedAction(inner, start, 16))
                        val doneBatch = BundleLoadProgress(
                            start.totalDocuments,
                            start.totalDocuments,
                            start.totalBytes,
                            start.totalBytes,
                            null,
                            3
                        )
                        callback.setResult(doneBatch)
                    }
                } catch (e: Exception) {
                    // Any Exception, including the NullPointerException thrown for a bad first
                    // element, is logged and reported as INVALID_ARGUMENT. The original exception
                    // is kept as the cause.
                    LogUtil.logFormatted(2, "Firestore", "Loading bundle failed : %s", e)
                    val wrapper = FirebaseFirestoreException("Bundle failed to load", FirestoreErrorCode.INVALID_ARGUMENT, e)
                    callback.setException(wrapper)
                } finally {
                    // The input stream is closed on success, on failure and on non-Exception
                    // throwables alike. A failure to close is only logged.
                    try {
                        source.close()
                    } catch (e: IOException) {
                        LogUtil.logFormatted(2, "SyncEngine", "Exception while closing bundle", e)
                    }
                }
            }
            22 -> {
                val pipeline = first as BatchOwner
                val execution = second as CallDescriptor
                // The items are appended to the call's pending list before dispatch, so the
                // dispatch to pipeline.target already sees them.
                @Suppress("UNCHECKED_CAST")
                val pubs = third as ArrayList<Any?>
                (execution.pendingItems as ArrayList<Any?>).addAll(pubs)
                execution.dispatch(pipeline.target)
            }
            23 -> {
                val plugin = first as FlutterFirebaseAnalyticsPlugin
                val name = second as String
                FlutterFirebaseAnalyticsPlugin.v(plugin, name, uncheckedCast(third))
            }
            24 -> {
                val args = first as FirebaseAppRef
                val regionPart: FlutterFirebaseCorePlugin = third as FlutterFirebaseCorePlugin
                FlutterFirebaseCorePlugin.f(args, uncheckedCast(second), regionPart)
            }
            25 -> {
                val args = first as FirebaseAppRef
                val bridge = second as FlutterFirebaseCrashlyticsPlugin
                FlutterFirebaseCrashlyticsPlugin.l(args, bridge, uncheckedCast(third))
            }
            26 -> {
                val core = first as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp
                val path = second as String
                val void = third as GeneratedAndroidFirebaseFirestore.VoidResult
                FlutterFirebaseFirestorePlugin.L(core, path, void)
            }
            27 -> {
                val request = first as GeneratedAndroidFirebaseFirestore.DocumentReferenceRequest
                val firestore = second as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp
                FlutterFirebaseFirestorePlugin.R(request, firestore, uncheckedCast(third))
            }
            28 -> {
                val firestore = first as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp
                val request = second as GeneratedAndroidFirebaseFirestore.PersistenceCacheIndexManagerRequest
                val result = third as GeneratedAndroidFirebaseFirestore.VoidResult
                FlutterFirebaseFirestorePlugin.z(firestore, request, result)
            }
            else -> {
                // Reached by kind 29 and by any other unmatched kind, including negative ones.
                val firestore = first as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp
                val result = third as GeneratedAndroidFirebaseFirestore.VoidResult
                FlutterFirebaseFirestorePlugin.N(firestore, uncheckedCast(second), result)
            }
        }
    }

    /**
     * Starts a server-streaming ExecutePipeline call for the request and sends responses to the
     * sink's observer.
     */
    private fun resolveServerResult() {
        val dispatch = first as FirestoreClientCore
        val input = second as PipelineRequest
        val callback = third as PipelineResultSink
        val view = dispatch.remoteStore as RemoteSyncState
        // Without network access nothing is sent, and the sink's completion task fails with
        // UNAVAILABLE.
        if (!view.canUseNetwork) {
            val error = FirebaseFirestoreException(
                "Failed to get result from server.",
                FirestoreErrorCode.UNAVAILABLE
            )
            (callback.completion as TaskCompletionSource<*>).setException(error)
            return
        }
        val channel = view.datastore
        val delegate = channel as PipelineDatastore
        val stub = delegate.callProvider
        // Lazily build the streaming method descriptor once (double-checked locking)
        var props = FirestoreGrpcMethods.executePipelineMethod
        // The shared descriptor is read again under the class lock, so only the first thread
        // through builds it and any later thread reuses the stored one.
        if (props == null) {
            synchronized(FirestoreGrpcMethods::class.java) {
                props = FirestoreGrpcMethods.executePipelineMethod
                if (props == null) {
                    val options = CallDescriptor.newBuilder()
                    options.type = CallType.SERVER_STREAMING
                    options.fullName = CallDescriptor.fullMethodName(
                        "google.firestore.v1.Firestore",
                        "ExecutePipeline"
                    )
                    options.sampled = true
                    val inReq = PipelineRequest.defaultInstance()
                    val wrapSend = ProtoMarshallers.extensionRegistry
                    // The marshallers get the default request and response instances as prototypes
                    // for parsing messages of those types.
                    options.requestMarshaller = ProtoMarshaller(inReq)
                    val outResp = PipelineResponse.defaultInstance()
                    options.responseMarshaller = ProtoMarshaller(outResp)
                    props = options.build()
                    FirestoreGrpcMethods.executePipelineMethod = props
                }
            }
        }
        // Nothing runs until the channel task completes. The chained step runs on the queue's
        // executor with the descriptor. Completion is handled on the async queue's executor, where
        // the stub, observer and request come together.
        val listener = PipelineResponseObserver(delegate, callback)
        val out = stub.channelTask
        (out.task as Task<Any?>)
            .continueWithTask(
                (out.queue as AsyncQueueWrapper).executor,
                IndexedLambda(out, props, 22)
            )
            .addOnCompleteListener(stub.asyncQueue.executor, IndexedCompleteListener(1, stub, listener, input))
    }

    /**
     * The type is erased, so this cast checks nothing inside the function; the value is returned
     * as whatever type the call site expects.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> uncheckedCast(value: Any?): T = value as T
}
