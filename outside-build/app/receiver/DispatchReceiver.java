/*
 * Routes one Android broadcast to a handler chosen by the integer type fixed at construction, and
 * casts the stored target to the class that handler needs. The handled types are install-state
 * updates for a listener registry, connectivity changes that restart requests, plain change
 * notices, audio capability updates, measurement actions, media button events, tracked analytics
 * events and network type detection. Any other type value calls a generic broadcast callback. The
 * receiver keeps no state beyond type and target, so a target whose class does not match its type
 * fails with a ClassCastException only when a broadcast arrives.
 */
package app.receiver;

import app.attributes.AudioAttributes;
import app.audio.CapabilitiesWatcher;
import app.capabilities.Capabilities;
import app.connectivity.ConnectivityMonitor;
import app.data.TypedDelegate;
import app.events.ChangeObserver;
import app.install.ListenerRegistry;
import app.listeners.ConnectivityListener;
import app.logging.Logger;
import app.measurement.MeasurementApp;
import app.measurement.MeasurementFlags;
import app.measurement.MeasurementLog;
import app.measurement.MeasurementScheduler;
import app.media.MediaSessionHost;
import app.platform.NetworkTypeObserver;
import app.platform.Platform;
import app.platform.TelephonyNetworkCallback;
import app.requests.Request;
import app.tracking.RequestTracker;
import app.updates.InstallStateListener;
import app.util.CollectionUtils;
import app.work.BroadcastCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BaseBundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.gms.internal.measurement.zzqp;
import com.google.android.play.core.install.zza;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchReceiver extends BroadcastReceiver {

    // Selects how the broadcast is handled and what the target is cast to.
    public final int type;
    /**
     * Cast on every broadcast to the class that the branch for type expects, so its class must
     * agree with type.
     */
    public final Object target;

    /**
     * The caller must pair target with a type whose branch casts to the target's class; a value
     * outside 0 to 7 sends every broadcast to the BroadcastCallback default.
     */
    public DispatchReceiver(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Fixes type 4, so the measurement branch handles every broadcast.
     */
    public DispatchReceiver(MeasurementApp target) {
        this.type = 4;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Types 0 through 7 each have their own branch; any other value falls to default.
        switch (type) {
            case 1:
                ListenerRegistry registry = (ListenerRegistry) target;
                // Install broadcasts name the package they concern; one for another package is
                // only logged and never reaches the listeners.
                if (!context.getPackageName().equals(intent.getStringExtra("package.name"))) {
                    registry.logger.log("ListenerRegistryBroadcastReceiver received broadcast for third party app: %s",
                            intent.getStringExtra("package.name"));
                } else {
                    registry.logger.log("List of extras in received intent:");
                    // getExtras() cannot be null here, because the package name just matched was
                    // read from those extras.
                    for (String key : intent.getExtras().keySet()) {
                        registry.logger.log("Key: %s; value: %s", key, intent.getExtras().get(key));
                    }
                    Logger logger = registry.logger;
                    logger.log("List of extras in received intent needed by fromUpdateIntent:");
                    logger.log("Key: %s; value: %s", "install.status", intent.getIntExtra("install.status", 0));
                    logger.log("Key: %s; value: %s", "error.code", intent.getIntExtra("error.code", 0));
                    // Each missing extra defaults to 0, so an intent without install.status still
                    // yields a state, with status 0.
                    int installStatus = intent.getIntExtra("install.status", 0);
                    long bytesDownloaded = intent.getLongExtra("bytes.downloaded", 0L);
                    long totalBytesToDownload = intent.getLongExtra("total.bytes.to.download", 0L);
                    int errorCode = intent.getIntExtra("error.code", 0);
                    String packageName = intent.getStringExtra("package.name");
                    // The arguments go in a different order from the reads: the two byte counts
                    // first, then the package name, the status and the error code.
                    zza state = new zza(bytesDownloaded, totalBytesToDownload, packageName, installStatus, errorCode);
                    registry.logger.log("ListenerRegistryBroadcastReceiver.onReceive: %s", state);
                    // Listeners run while this thread holds the registry's monitor, so other code
                    // that synchronizes on the registry waits until every listener returns.
                    synchronized (registry) {
                        // Notify a copy so listeners may unregister while being called.
                        for (Object listener : new HashSet<>(registry.listeners)) {
                            ((InstallStateListener) listener).onStateUpdate(state);
                        }
                    }
                }
                break;
            case 6:
                ConnectivityMonitor monitor = (ConnectivityMonitor) target;
                // The previous value is kept so that work happens only on a change of state, not
                // on every repeated broadcast.
                boolean wasConnected = monitor.isConnected;
                monitor.isConnected = ConnectivityMonitor.checkConnected(context);
                if (wasConnected != ((ConnectivityMonitor) target).isConnected) {
                    if (Log.isLoggable("ConnectivityMonitor", Log.DEBUG)) {
                        Log.d("ConnectivityMonitor", "connectivity changed, isConnected: " + ((ConnectivityMonitor) target).isConnected);
                    }
                    ConnectivityMonitor monitor1 = (ConnectivityMonitor) target;
                    ConnectivityListener holder = monitor1.listener;
                    // On becoming connected, each tracked request that is neither complete nor
                    // cleared is cleared and then begun again, or queued as pending if the tracker
                    // is paused; losing connectivity does nothing further.
                    if (monitor1.isConnected) {
                        com.bumptech.glide.m_2 glide;
                        glide = (com.bumptech.glide.m_2) holder.requestManager;
                        // The request manager's lock guards the tracker's request sets while they
                        // are walked and changed.
                        synchronized (glide) {
                            RequestTracker pending = (RequestTracker) holder.requestTracker;
                            // Iterates a snapshot, so the loop is unaffected if the tracked set
                            // changes while requests are cleared or begun.
                            for (Request request : (ArrayList<Request>) CollectionUtils.snapshot((Set) pending.requests)) {
                                if (!request.isComplete() && !request.isCleared()) {
                                    request.clear();
                                    if (!pending.paused) {
                                        request.begin();
                                    } else {
                                        ((ArrayList) pending.pendingRequests).add(request);
                                    }
                                }
                            }
                        }
                    } else {
                        holder.getClass();
                    }
                }
                break;
            case 2:
                ((ChangeObserver) target).onChange();
                break;
            case 5:
                // The sticky broadcast replayed at registration is skipped; only later broadcasts
                // rebuild capabilities from the intent, using the watcher's attributes and
                // delegate.
                if (!isInitialStickyBroadcast()) {
                    CapabilitiesWatcher watcher = (CapabilitiesWatcher) target;
                    watcher.onCapabilitiesChanged(Capabilities.fromIntent(context, intent, (AudioAttributes) watcher.attributes, (TypedDelegate) watcher.delegate));
                }
                break;
            case 4:
                MeasurementApp measurement = (MeasurementApp) target;
                // A null intent or a null action is logged as a warning and otherwise ignored.
                if (intent == null) {
                    MeasurementLog measurementLog = measurement.log;
                    // checkInitialized runs on each component just before that component is used,
                    // in every branch below.
                    MeasurementApp.checkInitialized(measurementLog);
                    measurementLog.warn.log("App receiver called with null intent");
                } else {
                    String action = intent.getAction();
                    if (action == null) {
                        MeasurementLog measurementLog = measurement.log;
                        MeasurementApp.checkInitialized(measurementLog);
                        measurementLog.warn.log("App receiver called with null action");
                    } else {
                        switch (action) {
                            case "com.google.android.gms.measurement.BATCHES_AVAILABLE":
                                MeasurementLog batchesLog = measurement.log;
                                MeasurementApp.checkInitialized(batchesLog);
                                batchesLog.verbose.log("[sgtm] App Receiver notified batches are available");
                                MeasurementScheduler sgtm = measurement.scheduler;
                                MeasurementApp.checkInitialized(sgtm);
                                // The work is posted to the scheduler instead of running here; the
                                // posted task gets this receiver and the code 14.
                                sgtm.post(new com.google.android.gms.common.api.internal.D(this, 14));
                                break;
                            case "com.google.android.gms.measurement.TRIGGERS_AVAILABLE":
                                zzqp.zza();
                                // Trigger notices are acted on only while the flag is enabled;
                                // when it is disabled the action is dropped without any log.
                                if (measurement.config.isEnabled(null, MeasurementFlags.TRIGGER_NOTIFICATIONS)) {
                                    MeasurementLog trigVar = measurement.log;
                                    MeasurementApp.checkInitialized(trigVar);
                                    trigVar.verbose.log("App receiver notified triggers are available");
                                    MeasurementScheduler trig = measurement.scheduler;
                                    MeasurementApp.checkInitialized(trig);
                                    // Unlike the batches case, this posted task gets the
                                    // measurement app rather than the receiver, with the code 15.
                                    trig.post(new com.google.android.gms.common.api.internal.D(measurement, 15));
                                    break;
                                }
                                break;
                            // Any other non-null action only produces a warning.
                            default:
                                MeasurementLog actionLog = measurement.log;
                                MeasurementApp.checkInitialized(actionLog);
                                actionLog.warn.log("App receiver called with unknown action");
                                break;
                        }
                    }
                }
                break;
            case 7:
                String action = intent.getAction();
                int sdkInt = Platform.sdkInt;
                // Only media button intents are handled; their key event extra is forwarded to the
                // session controller, and an intent without that extra is ignored.
                if (Objects.equals(action, "android.intent.action.MEDIA_BUTTON")) {
                    Uri data = intent.getData();
                    if (Objects.equals(data, data)) {
                        KeyEvent parcelableExtra = (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                        if (parcelableExtra != null) {
                            ((MediaSessionHost) target).owner.session.compat.controller.dispatchMediaButtonEvent(parcelableExtra);
                        }
                    }
                }
                break;
            case 0:
                // Each entry of the event_args bundle becomes a property; a key that
                // JSONObject.put rejects is logged and skipped while the other keys are kept, and
                // a missing bundle gives an empty object.
                JSONObject obj = new JSONObject();
                BaseBundle extras = intent.getBundleExtra("event_args");
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        try {
                            obj.put(key, extras.get(key));
                        } catch (JSONException e) {
                            com.bumptech.glide.c_2.g("MixpanelAPI.AL", "failed to add key \"" + key + "\" to properties for tracking bolts event", e);
                        }
                    }
                }
                // The event name gets a leading $; if the extra is missing, string concatenation
                // turns it into "$null".
                String eventName = "$" + intent.getStringExtra("event_name");
                ((AnalyticsClient) target).track(eventName, obj);
                break;
            case 3:
                // Maps the active network to a network type code.
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // 0 remains when the connectivity service is unavailable or the lookup throws
                // SecurityException; 1 means no network is connected.
                int networkType = 0;
                if (cm != null) {
                    try {
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        if (activeNetwork != null && activeNetwork.isConnected()) {
                            // For example, a connected mobile network with subtype LTE gives 5,
                            // subtype EDGE gives 3, WiFi gives 2, and any connection type not
                            // listed gives 8.
                            switch (activeNetwork.getType()) {
                                case ConnectivityManager.TYPE_MOBILE:
                                case ConnectivityManager.TYPE_MOBILE_DUN:
                                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                                    switch (activeNetwork.getSubtype()) {
                                        case TelephonyManager.NETWORK_TYPE_GPRS:
                                        case TelephonyManager.NETWORK_TYPE_EDGE:
                                            networkType = 3;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_UMTS:
                                        case TelephonyManager.NETWORK_TYPE_CDMA:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                                        case TelephonyManager.NETWORK_TYPE_HSPA:
                                        case TelephonyManager.NETWORK_TYPE_IDEN:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                            networkType = 4;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_LTE:
                                            networkType = 5;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                                            networkType = 2;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_NR:
                                            // NR maps to 9 only on API 29 and later; on earlier
                                            // levels the result stays 0.
                                            networkType = Platform.sdkInt >= 29 ? 9 : 0;
                                            break;
                                        default:
                                            // Mobile subtypes not listed above map to 6.
                                            networkType = 6;
                                            break;
                                    }
                                    break;
                                case ConnectivityManager.TYPE_WIFI:
                                    networkType = 2;
                                    break;
                                case ConnectivityManager.TYPE_WIMAX:
                                    networkType = 5;
                                    break;
                                case ConnectivityManager.TYPE_ETHERNET:
                                    networkType = 7;
                                    break;
                                default:
                                    networkType = 8;
                                    break;
                            }
                        } else {
                            networkType = 1;
                        }
                    } catch (SecurityException e) {
                        // networkType stays 0
                    }
                }
                boolean isS2 = Platform.sdkInt >= 31;
                NetworkTypeObserver observer = (NetworkTypeObserver) target;
                // On API 31 and later an LTE result is not stored directly: a telephony callback
                // bound to the observer is registered and then unregistered, and if either call
                // throws a RuntimeException, 5 is stored instead.
                if (isS2 && networkType == 5) {
                    try {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        tm.getClass();
                        TelephonyNetworkCallback callback = new TelephonyNetworkCallback(observer);
                        tm.registerTelephonyCallback(context.getMainExecutor(), callback);
                        tm.unregisterTelephonyCallback(callback);
                    } catch (RuntimeException e2) {
                        NetworkTypeObserver.updateNetworkType(5, observer);
                    }
                } else {
                    // Every other result, including 0 and 1, is stored as it is.
                    NetworkTypeObserver.updateNetworkType(networkType, observer);
                }
                break;
            default:
                ((BroadcastCallback) target).onBroadcast();
                break;
        }
    }

}
