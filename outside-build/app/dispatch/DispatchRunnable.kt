/*
 * Runs one deferred action chosen by opcode, casting the three captured values to whatever that
 * branch expects and handing them to plugin, billing, analytics, crash reporting, WorkManager,
 * login, task and future code. The constructor only stores the values, and each call to run
 * executes exactly one branch of the when. Every branch relies on the values having the types it
 * casts to, so a value of the wrong type fails with a ClassCastException at the first cast. Any
 * opcode other than 0 through 28 falls through to the Firestore branch. Many branches route
 * failures into CrashShieldHandler, a TaskCompletionSource or a result object instead of letting
 * them escape run.
 */
package app.dispatch

import a6.u0_2
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.work.WorkRequest
import androidx.work.impl.Processor
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.WorkerUpdater
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.utils.futures.SettableFuture
import app.dispatch2.TaskRunnable
import app.iap.PurchaseLogRunnable
import batch.BatchBuilder
import bridge.ChannelBridge
import callargs.CallArguments
import chain.ChainedFuture
import com.facebook.FacebookException
import com.facebook.FacebookRequestError
import com.facebook.FacebookServiceException
import com.facebook.appevents.iap.InAppPurchaseAutoLogger
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapper
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapperV2V4
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapperV5V7
import com.facebook.appevents.iap.InAppPurchaseUtils
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.login.CustomTabLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.internal.metadata.EventMetadata
import com.google.firebase.perf.session.SessionManager
import com.fenbevo.insight_share.MethodCallHandler
import com.fenbevo.insight_share.ShareResult
import feed.FeedLoader
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthUser
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.flutter.plugins.firebase.firebaseremoteconfig.FirebaseRemoteConfigPlugin
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Runs one of several deferred calls, chosen by [opcode], on up to three captured values.
 */
class DispatchRunnable(val receiver : Any?, val argument : Any?, val payload : Any?, val opcode : Int) : Runnable {

    /**
     * Unchecked casts are suppressed because several branches cast to generic types such as maps,
     * lists and TaskCompletionSource, whose type arguments cannot be checked at run time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // The meaning of receiver, argument and payload changes with each opcode, so the casts
        // inside a branch are the only record of what its caller must supply.
        when (opcode) {
            0 -> {
                // The Attachment is reached through the callback target of the holder, and
                // argument may be null, which clears the name.
                val attachment = (receiver as CallbackHolder).callback.target as Attachment
                attachment.name = argument as String?
                val item = payload as Item
                val state = item.findState()
                val controller = attachment.controller
                // State is stored under the item's position, and pendingUpdate is set, only when
                // findState returns non-null; update runs in both cases.
                if (state != null) {
                    val host = controller.host
                    val position = item.position()
                    host.registry.entries.put(position, state)
                    controller.pendingUpdate = true
                }
                controller.update()
            }
            1 -> {
                // Completes the Flutter result with the share outcome through the handler's static
                // helper.
                val shareResult = payload as ShareResult
                MethodCallHandler.replySuccess(receiver as MethodChannel.Result, argument as MethodCallHandler, shareResult)
            }
            2 -> {
                // The wrapper is read from the ObjectRef when run is called, not when this object
                // is built, so the ref has to be filled before then.
                val billingClientWrapper = receiver as Ref.ObjectRef<*>
                val billingClientVersion = argument as InAppPurchaseUtils.BillingClientVersion
                val context = payload as Context
                // All work is skipped while CrashShieldHandler flags InAppPurchaseAutoLogger, and
                // any throwable is reported to it instead of propagating; the SUBS query gets a
                // PurchaseLogRunnable with code 1 as its completion.
                if (!CrashShieldHandler.isObjectCrashing(InAppPurchaseAutoLogger::class.java)) {
                    try {
                        (billingClientWrapper.element as InAppPurchaseBillingClientWrapper)
                            .a(InAppPurchaseUtils.IAPProductType.SUBS, PurchaseLogRunnable(billingClientVersion, context, 1))
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, InAppPurchaseAutoLogger::class.java)
                    }
                }
            }
            3 -> {
                val wrapper = receiver as InAppPurchaseBillingClientWrapperV2V4
                val productType = argument as InAppPurchaseUtils.IAPProductType
                val completionHandler = payload as Runnable
                if (!CrashShieldHandler.isObjectCrashing(InAppPurchaseBillingClientWrapperV2V4::class.java)) {
                    try {
                        // Builds a dynamic proxy for the interface class wrapper.f, so the billing
                        // library calls PurchaseHistoryResponseListenerWrapper, which holds the
                        // product type and the completion handler.
                        val listener = Proxy.newProxyInstance(wrapper.f.classLoader, arrayOf(wrapper.f),
                            wrapper.PurchaseHistoryResponseListenerWrapper(productType, completionHandler))
                        val billingClientClass = wrapper.b
                        val queryMethod: Method = wrapper.j
                        var billingClient: Any? = null
                        // If the wrapper instance is flagged as crashing or reading a throws,
                        // billingClient stays null, and that null is still passed to the
                        // reflective call below.
                        if (!CrashShieldHandler.isObjectCrashing(wrapper)) {
                            try {
                                billingClient = wrapper.a
                            } catch (e: Throwable) {
                                CrashShieldHandler.handleThrowable(e, wrapper)
                            }
                        }
                        // Reflectively invokes method j of class b on the client, passing the
                        // product type's a value and the proxy listener.
                        InAppPurchaseUtils.d(billingClientClass, queryMethod, billingClient, productType.a, listener)
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, InAppPurchaseBillingClientWrapperV2V4::class.java)
                    }
                }
            }
            4 -> {
                val wrapper = receiver as InAppPurchaseBillingClientWrapperV5V7
                val productType = argument as InAppPurchaseUtils.IAPProductType
                val completionHandler = payload as Runnable
                if (!CrashShieldHandler.isObjectCrashing(InAppPurchaseBillingClientWrapperV5V7::class.java)) {
                    try {
                        // Same flow as the V2V4 branch, except that the listener proxy implements
                        // wrapper.o and receives the product type and completion handler in one
                        // array.
                        val listener = Proxy.newProxyInstance(wrapper.o.classLoader, arrayOf(wrapper.o),
                            wrapper.ListenerWrapper(arrayOf(productType, completionHandler)))
                        val billingClientClass = wrapper.b
                        val queryMethod: Method = wrapper.q
                        var billingClient: Any? = null
                        if (!CrashShieldHandler.isObjectCrashing(wrapper)) {
                            try {
                                billingClient = wrapper.a
                            } catch (e: Throwable) {
                                CrashShieldHandler.handleThrowable(e, wrapper)
                                billingClient = null
                            }
                        }
                        // The query parameters are built in three reflective steps: a static
                        // builder call with a null receiver, setting the product type, then
                        // building the object.
                        val paramsClass = wrapper.k
                        var params: Any? = null
                        // If the wrapper is flagged, or any of the three steps throws, params
                        // stays null and the query is still invoked with it.
                        if (!CrashShieldHandler.isObjectCrashing(wrapper)) {
                            try {
                                val builder = InAppPurchaseUtils.d(wrapper.i, wrapper.r, null)
                                val typedBuilder = InAppPurchaseUtils.d(paramsClass, wrapper.t, builder, productType.a)
                                params = InAppPurchaseUtils.d(paramsClass, wrapper.s, typedBuilder)
                            } catch (e: Throwable) {
                                CrashShieldHandler.handleThrowable(e, wrapper)
                            }
                        }
                        InAppPurchaseUtils.d(billingClientClass, queryMethod, billingClient, params, listener)
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, InAppPurchaseBillingClientWrapperV5V7::class.java)
                    }
                }
            }
            5 -> {
                // The owner is reached through b.a of the dispatcher.
                val dispatcher = receiver as L0.z_2
                val owner = dispatcher.b.a
                val format = argument as e0.n_2
                // The format is stored on the owner before it is reported, so code run by the
                // collector sees the new value.
                owner.o0_3 = format
                val collector = owner.R
                // The same eventTime object goes in as both the event time and part of the p0.k_2
                // payload sent with code 1017.
                val eventTime = collector.p()
                collector.q(eventTime, 1017, p0.k_2(eventTime, format, payload as o0.h_2, 0))
            }
            6 -> {
                val loaderTask = receiver as P.q_2
                val callback = argument as m5.q_2
                val executor = payload as ThreadPoolExecutor
                try {
                    // A null config throws here so that a missing provider takes the same failure
                    // path as any other error.
                    val config = h7.C_2.c(loaderTask.a)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val fontLoader = config.b as P.y_2
                    // The executor is assigned under the lock on d_2, so other code using that
                    // lock sees a fully assigned executor.
                    synchronized(fontLoader.d_2) {
                        fontLoader.f = executor
                    }
                    (config.b as P.l_2).a(P.p_2(callback, executor))
                } catch (e: Throwable) {
                    // On any failure the callback gets the throwable and the executor is shut
                    // down, so an executor passed to this branch is not reused once loading fails.
                    callback.x(e)
                    executor.shutdown()
                }
            }
            7 -> {
                val loader = receiver as FeedLoader
                val builder = argument as BatchBuilder
                (builder.items as ArrayList<Any?>).addAll(payload as ArrayList<*>)
                builder.submit(loader.state)
            }
            8 -> {
                // Sends the named method to the Flutter channel with no result callback, so any
                // reply or error from the other side is not observed here.
                val bridge = receiver as ChannelBridge
                val methodName = argument as String
                val arguments = payload as CallArguments
                (bridge.channel as MethodChannel).invokeMethod(methodName, arguments)
            }
            9 -> {
                val session = payload as Q6.a_2
                // Delegates to the static SessionManager.c, passing the manager, context and
                // session explicitly.
                SessionManager.c(receiver as SessionManager, argument as Context, session)
            }
            10 -> {
                // Opcodes 10, 11 and 12 differ only in the setter used: each builds a fresh
                // message with G, calls j, sets one field from argument, and sends the builder
                // with payload through sender.d.
                val sender = receiver as S6.f
                val builder = U6.v_2.G()
                builder.j()
                U6.v_2.B(builder.b as U6.v_2, argument as U6.o_2)
                sender.d(builder, payload as U6.i_2)
            }
            11 -> {
                // Uses setter C with a U6.E_2 value.
                val sender = receiver as S6.f
                val builder = U6.v_2.G()
                builder.j()
                U6.v_2.C(builder.b as U6.v_2, argument as U6.E_2)
                sender.d(builder, payload as U6.i_2)
            }
            12 -> {
                // Uses setter D with a U6.t_2 value.
                val sender = receiver as S6.f
                val builder = U6.v_2.G()
                builder.j()
                U6.v_2.D(builder.b as U6.v_2, argument as U6.t_2)
                sender.d(builder, payload as U6.i_2)
            }
            13 -> {
                // Logs a personalization assignment for key at most once for each choice id in a
                // row, returning early when there is no connector, either JSON object is empty,
                // the key has no arm metadata, or choiceId is empty.
                val handler = receiver as com.google.firebase.remoteconfig.h_2
                val key = argument as String
                val container = payload as W6.g
                val logger = handler.a
                val connector = (logger.b as B6.b_2).get() as F5.b_2?
                if (connector != null) {
                    val personalizationMetadata: JSONObject = container.e
                    if (personalizationMetadata.length() >= 1) {
                        val configs: JSONObject = container.b
                        if (configs.length() >= 1) {
                            val armMetadata = personalizationMetadata.optJSONObject(key)
                            if (armMetadata != null) {
                                val choiceId = armMetadata.optString("choiceId")
                                if (!choiceId.isEmpty()) {
                                    val loggedChoiceIds = logger.c as MutableMap<Any?, Any?>
                                    // The compare and the put happen under one lock on the map, so
                                    // two concurrent runs with the same key and choice id log only
                                    // once; for example, k with c1 logs and is recorded, k with c1
                                    // again returns, and k with c2 replaces the entry and logs
                                    // again.
                                    synchronized(loggedChoiceIds) {
                                        if (choiceId == (logger.c as Map<Any?, Any?>).get(key)) {
                                            return
                                        }
                                        (logger.c as MutableMap<Any?, Any?>).put(key, choiceId)
                                    }
                                    val bundle = Bundle()
                                    bundle.putString("arm_key", key)
                                    // optString gives an empty string when the key is missing, and
                                    // a missing armIndex becomes -1.
                                    bundle.putString("arm_value", configs.optString(key))
                                    bundle.putString("personalization_id", armMetadata.optString("personalizationId"))
                                    bundle.putInt("arm_index", armMetadata.optInt("armIndex", -1))
                                    bundle.putString("group", armMetadata.optString("group"))
                                    val analytics = connector as F5.c_2
                                    // Sends two events: the assignment with its arm details, then
                                    // _fpc carrying only the choice id.
                                    analytics.a("fp", "personalization_assignment", bundle)
                                    val choiceBundle = Bundle()
                                    choiceBundle.putString("_fpid", choiceId)
                                    analytics.a("fp", "_fpc", choiceBundle)
                                }
                            }
                        }
                    }
                }
            }
            14 -> {
                val controller = (receiver as Y5.q_2).h
                // Thread and time are taken when run executes, not when this object was built.
                val thread = Thread.currentThread()
                val currentTimeMillis = System.currentTimeMillis()
                val handler = controller.n
                // The event is written only when the controller has no handler n, or that
                // handler's e flag reads false.
                if (handler == null || !handler.e.get()) {
                    // Integer division truncates, so 5999 ms gives 5 seconds.
                    val timestampSeconds = currentTimeMillis / 1000L
                    val sessionId = controller.e()
                    // With no open session the exception is dropped after a warning.
                    if (sessionId == null) {
                        Log.w("FirebaseCrashlytics",
                            "Tried to write a non-fatal exception while no session was open.", null)
                    } else {
                        val metadata = EventMetadata(sessionId, timestampSeconds, payload as Map<String, String>)
                        val writer = controller.m
                        val message = "Persisting non-fatal event for session " + sessionId
                        // Level 2 is Log.VERBOSE, so the message is built but only printed when
                        // verbose logging is enabled for the tag.
                        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                            Log.v("FirebaseCrashlytics", message, null)
                        }
                        // Writes the throwable with type "error", the captured thread, the session
                        // metadata carrying payload as its map, and false as the last flag.
                        writer.r(argument as Throwable, thread, "error", metadata, false)
                    }
                }
            }
            15 -> {
                val workerWrapper = payload as WorkerWrapper
                // Delegates to the static Processor.c, with the processor passed first.
                Processor.c(receiver as Processor, argument as m5.y_2, workerWrapper)
            }
            16 -> {
                val workRequest = payload as WorkRequest
                // Delegates to WorkerUpdater.b, which receives the future, the WorkManager
                // instance and the new request.
                WorkerUpdater.b(receiver as SettableFuture<*>, argument as WorkManagerImpl, workRequest)
            }
            17 -> {
                val handler = receiver as CustomTabLoginMethodHandler
                val request = argument as LoginClient.Request
                val values = payload as Bundle
                // F runs before X; a FacebookException from F, or from the first call to X, leads
                // to X being called with null values and the exception.
                try {
                    handler.F(request, values)
                    handler.X(request, values, null)
                } catch (e: FacebookException) {
                    handler.X(request, null, e)
                }
            }
            18 -> {
                val handler = receiver as NativeAppLoginMethodHandler
                val request = argument as LoginClient.Request
                val extras = payload as Bundle
                // FacebookServiceException is caught first because it is the more specific type;
                // it reports the request error's fields, while any other FacebookException reports
                // only its message.
                try {
                    handler.F(request, extras)
                    handler.b0(request, extras)
                } catch (e: FacebookServiceException) {
                    val error: FacebookRequestError = e.b
                    handler.X(request, error.d, error.a(), error.b.toString())
                } catch (e: FacebookException) {
                    handler.X(request, null, e.message, null)
                }
            }
            19 -> {
                val callable = receiver as T5.f
                val executor = argument as Executor
                val completionSource = payload as TaskCompletionSource<*>
                // The callable must return a Task; its continuation runs on the given executor
                // through IndexedCallback with index 29, which holds the completion source.
                try {
                    (callable.call() as Task<*>).continueWith(executor, IndexedCallback(completionSource, 29))
                } catch (e: Exception) {
                    // Checked and runtime exceptions are passed to the source as they are, while
                    // other throwables are wrapped in IllegalStateException first.
                    completionSource.setException(e)
                } catch (e: Throwable) {
                    completionSource.setException(IllegalStateException("Unhandled throwable in callTask.", e))
                }
            }
            20 -> {
                val intent = argument as Intent
                val completionSource = payload as TaskCompletionSource<Any?>
                val service = receiver as com.google.firebase.messaging.h_2
                try {
                    service.handleIntent(intent)
                } finally {
                    completionSource.setResult(null)
                }
            }
            21 -> {
                val source = receiver as m5.y_2
                val result = argument as m5.E_2
                val function = payload as m5.p_2
                val value = try {
                    // Reads the value from source; each failure is passed to result and then
                    // returns, so function is never applied.
                    u0_2.g(source)
                } catch (e: CancellationException) {
                    result.cancel(false)
                    return
                } catch (e: ExecutionException) {
                    // An ExecutionException is unwrapped to its cause, falling back to the
                    // exception itself when the cause is null.
                    val cause = e.cause
                    result.l(cause ?: e)
                    return
                } catch (e: RuntimeException) {
                    result.l(e)
                    return
                } catch (e: Error) {
                    result.l(e)
                    return
                }
                try {
                    // A throwable from function is passed to result through l rather than escaping
                    // run.
                    result.m(function.apply(value))
                } catch (e: Throwable) {
                    result.l(e)
                }
            }
            22 -> {
                val future: m5.o_2 = receiver as m5.E_2
                val task = argument as TaskRunnable
                val next = payload as ChainedFuture
                try {
                    // The task and the hand-off to next through k run only when the future's a
                    // field is not an m5.a_2; any throwable goes to the future through l.
                    if (future.a !is m5.a_2) {
                        task.run()
                        future.k(next)
                    }
                } catch (e: Throwable) {
                    future.l(e)
                }
            }
            23 -> {
                val completionSource = payload as TaskCompletionSource<*>
                // Delegates to the analytics plugin's static d with the plugin, a string argument
                // and the completion source.
                FlutterFirebaseAnalyticsPlugin.d(receiver as FlutterFirebaseAnalyticsPlugin, argument as String, completionSource)
            }
            24 -> {
                // forceRefresh may be null and is passed on unchanged.
                val forceRefresh = payload as Boolean?
                FlutterFirebaseAuthUser.F(receiver as GeneratedAndroidFirebaseAuth.AuthPigeonFirebaseApp,
                    argument as GeneratedAndroidFirebaseAuth.Result<*>, forceRefresh)
            }
            25 -> {
                val completionSource = payload as TaskCompletionSource<*>
                // Delegates to the core plugin's static n with the plugin, the Firebase app and
                // the completion source.
                FlutterFirebaseCorePlugin.n(receiver as FlutterFirebaseCorePlugin, argument as com.google.firebase.f, completionSource)
            }
            26 -> {
                // Unlike the nearby branches, this one receives the completion source as argument
                // and the app as payload.
                val completionSource = argument as TaskCompletionSource<*>
                val app = payload as com.google.firebase.f
                FlutterFirebaseCrashlyticsPlugin.e(receiver as FlutterFirebaseCrashlyticsPlugin, completionSource, app)
            }
            27 -> {
                val completionSource = payload as TaskCompletionSource<*>
                // Here the receiver is a Map, passed with the remote config instance and the
                // completion source.
                FirebaseRemoteConfigPlugin.i(receiver as Map<*, *>, argument as com.google.firebase.remoteconfig.f, completionSource)
            }
            28 -> {
                val completionSource = payload as TaskCompletionSource<*>
                // Here the receiver is the Firebase app, passed before the plugin itself.
                FirebaseRemoteConfigPlugin.f(receiver as com.google.firebase.f, argument as FirebaseRemoteConfigPlugin, completionSource)
            }
            else -> {
                // Any opcode other than 0 through 28 ends up here, so it must carry a Firestore
                // app, a list and a Firestore result.
                val result = payload as GeneratedAndroidFirebaseFirestore.Result<*>
                FlutterFirebaseFirestorePlugin.H(receiver as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp,
                    argument as List<*>, result)
            }
        }
    }
}
