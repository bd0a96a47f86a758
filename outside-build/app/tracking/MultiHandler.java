/*
 * Gathers many unrelated callback interfaces into one class. The int kind, fixed at construction,
 * picks the branch in the switch-based loader callbacks, and target holds the object each role
 * works on. Each method casts target to the type its role expects, so a handler only works for the
 * methods whose cast matches the target it was built with; any other pairing fails with
 * ClassCastException. Most constructors fill target: kind 11 gets a new XmlPullParserFactory, kind
 * 23 an empty set, other kind-only kinds a fresh frame-metrics tracker, and the billing, TextView
 * and key-bytes constructors fix kinds 27, 21 and 7. getInstance hands out one shared handler of
 * kind 0 whose target stays null until something such as registerHandler sets it.
 */
package app.tracking;

import rtsp.ChunkLoadable;
import rtsp.ChunkSource;

import ui.EnabledStateListener;
import ui.SettingsPanel;

import castcore.RequestArgs;

import extractor.OutputListener;

import video.FrameEventListener;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.ParserException;
import androidx.media3.exoplayer.rtsp.RtspMediaSource;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.K_2;
import com.google.android.gms.internal.cast.zzc;
import com.google.android.gms.internal.play_billing.zzco;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.BindException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

// Serves several unrelated callback roles; kind selects the role and target holds its state.
public class MultiHandler implements OnApplyWindowInsetsListener, crypto.InstanceFactory, loader.LoadCallback, OutputListener, EnabledStateListener, loader.ResponseParser, RemoteCall, castmedia.BitmapCallback, FrameEventListener, Continuation, breadcrumbs.HandlerRegistry, events.EventReceiver, inject.InstanceProvider {
    /**
     * Not final and not volatile: registerHandler replaces it after construction, and every role
     * reads it through an unchecked cast.
     */
    public Object target;
    /**
     * Volatile so the double-checked locking in getInstance never lets another thread see a partly
     * built handler.
     */
    public volatile static MultiHandler instance = null;
    /**
     * Checked by the switch in onLoadCompleted, onLoadCanceled and onLoadError; the other methods
     * ignore it.
     */
    public final int kind;

    /**
     * Sets only kind and leaves target null. The boolean is never read; it only separates this
     * overload from the one that builds a target.
     */
    public MultiHandler(int kind, boolean unused) {
        this.kind = kind;
    }

    public MultiHandler(int kind) {
        this.kind = kind;
        // Only kinds 11 and 23 get special targets; any other value, for example 4, falls to
        // default and gets a new frame-metrics tracker.
        switch (kind) {
            case 11:
                try {
                    // A factory failure is rethrown unchecked, so a kind 11 handler either holds a
                    // working factory for parse or is never created.
                    target = XmlPullParserFactory.newInstance();
                } catch (XmlPullParserException e) {
                    throw new RuntimeException("Couldn't create XmlPullParserFactory instance", e);
                }
                break;
            case 23:
                target = Collections.emptySet();
                break;
            default: {
                // The nine SparseIntArray slots all start null. activities holds the
                // WeakReferences that removeFrameListener searches, and the listener is given the
                // tracker it belongs to.
                metrics.FrameMetricsTracker tracker =  new metrics.FrameMetricsTracker();
                tracker.metrics = new SparseIntArray[9];
                tracker.activities = new ArrayList();
                tracker.listener = new frames.FrameMetricsListener(tracker);
                tracker.flags = 1;
                target = tracker;
            }
        }
    }

    public MultiHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public MultiHandler(support.BillingSetup setup) {
        this.kind = 27;
        this.target = (zzco) setup.service;
    }

    /**
     * The unsynchronised check skips the lock once the handler exists. The second check inside the
     * lock stops two threads that both saw null from each creating a handler.
     */
    public static MultiHandler getInstance() {
        if (instance == null) {
            synchronized (MultiHandler.class) {
                if (instance == null) {
                    instance = new MultiHandler(0, false);
                }
            }
        }
        return instance;
    }

    /**
     * A null access argument is rejected before the bytes are touched; otherwise the bytes go
     * through ImmutableBytes.copyOf and become the target of a kind 7 handler.
     */
    public static MultiHandler fromKeyBytes(byte[] bytes, keys.KeyAccess access) {
        if (access == null) {
            throw new NullPointerException("SecretKeyAccess required");
        } else {
            return new MultiHandler(binary.ImmutableBytes.copyOf(bytes), 7);
        }
    }

    @Override
    public void registerHandler(crashlytics.BreadcrumbHandler eventReceiver) {
        // From now on onEvent forwards to this receiver; until then a null target makes onEvent
        // drop events.
        this.target = eventReceiver;
        // Level 3 is Log.DEBUG, so the message is written only when debug logging is enabled for
        // this tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    @Override
    public void onEvent(Bundle bundle, String s) {
        crashlytics.BreadcrumbHandler eventReceiver = (crashlytics.BreadcrumbHandler) this.target;
        if (eventReceiver != null) {
            try {
                // For a bundle {value=5} and name "purchase" the breadcrumb is
                // $A$:{"name":"purchase","parameters":{"value":5}}.
                String serializeEvent = "$A$:" + bundleToJson(bundle, s);
                crashlytics.CrashReporter crashlyticsAppQualitySessionsSubscriber = eventReceiver.reporter;
                // getClass serves as a null check on the reporter, throwing NullPointerException
                // before anything is submitted.
                crashlyticsAppQualitySessionsSubscriber.getClass();
                // The time is relative to the reporter's startTime: a start of 1000 ms and a
                // current time of 4500 ms give 3500.
                long currentTimeMillis = System.currentTimeMillis() - crashlyticsAppQualitySessionsSubscriber.startTime;
                crashlyticsAppQualitySessionsSubscriber.workers.common.submit(new crashlytics.LogTask(crashlyticsAppQualitySessionsSubscriber, currentTimeMillis, serializeEvent, 1));
            } catch (JSONException exception) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.",  null);
            }
        }
    }

    /**
     * Every bundle key is copied into a nested parameters object next to the event name. Values go
     * through JSONObject.put, so a NaN or infinite double makes this throw JSONException.
     */
    public static String bundleToJson(Bundle bundle, String s) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        for (String keyName : bundle.keySet()) {
            jsonObject2.put(keyName, bundle.get(keyName));
        }
        jsonObject.put("name", s);
        jsonObject.put("parameters", jsonObject2);
        return jsonObject.toString();
    }

    public void setEnabledState(boolean enabled) {
        SettingsPanel panel = (SettingsPanel) target;
        // Writes the flag under the panel's own key through its preferences; target must be a
        // SettingsPanel.
        panel.preferences.putBoolean(panel.key, enabled);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        sheet.SheetDialog dialog = (sheet.SheetDialog) target;
        sheet.EdgeToEdgeCallback oldCallback = dialog.edgeToEdgeCallback;
        if (oldCallback != null) {
            // The previous callback holds the old insets, so it is taken out of the behavior's
            // callback list before its replacement is built.
            dialog.behavior.W.remove(oldCallback);
        }
        dialog.edgeToEdgeCallback = new sheet.EdgeToEdgeCallback(dialog.sheetView, windowInsetsCompat);
        // The new callback is bound to the dialog's current window before it is registered.
        dialog.edgeToEdgeCallback.setWindow(dialog.getWindow());
        BottomSheetBehavior behavior = dialog.behavior;
        sheet.EdgeToEdgeCallback newCallback = dialog.edgeToEdgeCallback;
        ArrayList arrayList = behavior.W;
        // The contains check keeps the callback from being registered twice.
        if (!arrayList.contains(newCallback)) {
            arrayList.add(newCallback);
        }
        // The insets are returned unchanged, so this listener does not consume them.
        return windowInsetsCompat;
    }

    public void removeFrameListener(Activity activity) {
        metrics.FrameMetricsTracker tracker;
        tracker = (metrics.FrameMetricsTracker) this.target;
        ArrayList frameMetricsListener = (ArrayList) tracker.activities;
        Iterator iterator = frameMetricsListener.iterator();
        while (iterator.hasNext()) {
            // An entry whose activity has been garbage collected returns null here and stays in
            // the list.
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() == activity) {
                // Removing through the list and then leaving the loop right away keeps the
                // iterator from being advanced after the change, which would throw
                // ConcurrentModificationException.
                frameMetricsListener.remove(reference);
                break;
            }
        }
        // The tracker's one shared listener is unregistered from this activity's window even if no
        // matching reference was found.
        activity.getWindow().removeOnFrameMetricsAvailableListener((frames.FrameMetricsListener) tracker.listener);
    }

    private final void discardLoad(loader.LoadTask task, long elapsed, long duration, boolean released) {

    }

    @Override
    public void onLoadCompleted(loader.LoadTask task, long elapsed, long duration) {
        switch (kind) {
            case 4: {
                rtsp.RtpLoadable loadable = (rtsp.RtpLoadable) task;
                rtsp.RtspPeriod period = (rtsp.RtspPeriod) target;
                // A load that finished with nothing buffered counts as a failed UDP transport. It
                // falls back to TCP unless TCP is already in use, and in that case nothing more
                // happens.
                if (period.getBufferedPosition() == 0) {
                    if (!period.usingTcp) {
                        rtsp.RtspPeriod.retryWithTcp(period);
                    }
                } else {
                    // Cancel the loader that owns the completed loadable
                    for (int i = 0; i < period.trackLoaders.size(); ++i) {
                        rtsp.TrackLoader trackLoader = (rtsp.TrackLoader) period.trackLoaders.get(i);
                        if (trackLoader.loadInfo.loadable == loadable) {
                            trackLoader.cancelLoad();
                            // Only the first loader with the same loadable is cancelled.
                            break;
                        }
                    }
                    period.client.state = 1;
                }
                break;
            }
            case 5: {

                break;
            }
            default: {
                download.LoadCoordinator coordinator = (download.LoadCoordinator) target;
                boolean open;
                // The open flag is read under the gate's lock so a change made on another thread
                // is seen. The lock is released before the coordinator is called.
                synchronized (sync.LoadGate.lock) {
                    open = sync.LoadGate.open;
                }
                if (!open) {
                    // When the gate is closed, the completion is reported as an error, an
                    // IOException wrapping a ConcurrentModificationException, and complete is not
                    // called.
                    IOException ioException = new IOException((new ConcurrentModificationException()));
                    coordinator.listener.onError((IOException) ioException);
                } else {
                    coordinator.complete();
                }
            }
        }

    }

    @Override
    public void onLoadCanceled(loader.LoadTask task, long elapsed, long duration, boolean released) {
        switch (kind) {
            case 4:
            case 5:
        }
    }

    @Override
    public loader.ErrorAction onLoadError(loader.LoadTask task, long elapsed, long duration, IOException error, int errorCount) {
        switch (kind) {
            case 4: {
                rtsp.RtpLoadable loadable = (rtsp.RtpLoadable) task;
                rtsp.RtspPeriod period = (rtsp.RtspPeriod) target;
                // Before the period is prepared, the error is kept as the preparation error and
                // not retried.
                if (!period.prepared) {
                    period.preparationError = error;
                } else if (error.getCause() instanceof BindException) {
                    // Post-increment allows three retries: counts 0, 1 and 2 return RETRY, and the
                    // fourth bind failure, seen with count 3, falls through to DONT_RETRY.
                    if (period.portBindRetryCount++ < 3) {
                        return loader.LoadActions.RETRY;
                    }
                } else {
                    // Any other error after preparation becomes a playback exception tagged with
                    // the track's URI string.
                    period.playbackException = new RtspMediaSource.RtspPlaybackException(loadable.mediaTrack.uri.toString(), error);
                }
                return loader.LoadActions.DONT_RETRY;
            }
            case 5: {
                ChunkLoadable loadable = (ChunkLoadable) task;
                if (!((ChunkSource) target).released) {
                    media.FormatInfo format = ((ChunkSource) target).format;
                }

                return loader.LoadActions.DONT_RETRY;
            }
            default: {
                ((download.LoadCoordinator) target).listener.onError((IOException) error);
                return loader.LoadActions.DONT_RETRY;
            }

        }
    }

    public void handlePlaybackError(RtspMediaSource.RtspPlaybackException exception) {
        rtsp.RtspPeriod period = (rtsp.RtspPeriod) target;
        // Only a UDP-unsupported transport error while still on UDP triggers the TCP fallback. Any
        // other exception, or that one once TCP is in use, is stored as the playback exception.
        if (!(exception instanceof RtspMediaSource.RtspUdpUnsupportedTransportException) || period.usingTcp) {
            period.playbackException = (RtspMediaSource.RtspPlaybackException) exception;
        } else {
            rtsp.RtspPeriod.retryWithTcp(period);
        }
    }

    @Override
    public Object parse(Uri uri, datasource.SourceInputStream stream) throws IOException {
        try {
            // Each call gets a new parser from the factory target of a kind 11 handler; a null
            // encoding lets the parser detect the stream's encoding.
            XmlPullParser parser = ((XmlPullParserFactory) target).newPullParser();
            parser.setInput(stream, null);
            return (manifest.Manifest) new manifest.ManifestParser(uri.toString()).parse(parser);
        } catch (XmlPullParserException xmlPullParserException) {
            // XML errors leave this method as a ParserException carrying the original exception.
            throw ParserException.b(null, xmlPullParserException);
        }
    }

    public void setError(String str, IOException iOException) {
        // The message is always kept, and the given exception is chained as the cause only when it
        // is non-null: setError("timeout", null) stores new IOException("timeout").
        IOException iOException2 = iOException == null ? new IOException(str) : new IOException(str, iOException);
        rtsp.RtspPeriod period = (rtsp.RtspPeriod) target;
        period.preparationError = iOException2;
    }

    // Only "b64" and the configured names may appear among the critical header parameters
    public boolean hasOnlyAllowedFlags(jose.JwsHeader header) {
        Set set = header.critical;
        if (set == null) {
            // A header without a critical set passes.
            return true;
        }

        for (String string : (Set<String>) set) {
            // With target {exp}, a critical set {b64, exp} passes but {iat} fails at the first
            // unlisted name.
            if (!Collections.singleton("b64").contains(string) && !Collections.unmodifiableSet((Set) target).contains(string)) {
                return false;
            }
        }

        return true;

    }

    @Override
    public Object createInstance(String subscriptionCategory) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // The provider factory in target does the work and receives null as its second argument;
        // its checked exceptions reach the caller unchanged.
        return ((crypto.ProviderFactory) this.target).create(subscriptionCategory, null);
    }

    @Override
    public Object get() {
        // Wraps another provider and rejects a null result with NullPointerException, so callers
        // of this get never receive null.
        deps.Dependency dependency = (deps.Dependency) ((inject.InstanceProvider) target).get();
        if (dependency == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return dependency;
    }

    public MultiHandler(TextView view) {
        // Wraps the view in a TextViewHelper under kind 21.
        this(new textwidget.TextViewHelper(view), 21);
    }

    @Override
    public void onFirstFrameRendered() {
        video.VideoRenderer renderer = (video.VideoRenderer) target;
        Surface surface = renderer.outputSurface;
        // Without an output surface, nothing is posted and the rendered flag stays unchanged.
        if (surface != null) {
            video.VideoEvents dispatcher = renderer.eventDispatcher;
            Handler handler = dispatcher.handler;
            if (handler != null) {
                // The timestamp is taken now, not when the posted task runs on the dispatcher's
                // handler.
                long l = SystemClock.elapsedRealtime();
                handler.post(new video.FirstFrameTask(dispatcher, surface, l));
            }

            // Set whenever a surface exists, even if no handler was there to post the event.
            renderer.firstFrameRendered = true;
        }

    }

    @Override
    public void accept(Object client, Object completion) {
        castinternal.CastServiceProxy service = (castinternal.CastServiceProxy) ((castinternal.CastClient) client).getService();
        RequestArgs args = ((RequestArgs) target);
        Parcel parcel = service.zza();
        // The first binder call, code 18, carries the args value in its parcel; the second, code
        // 17, sends a fresh parcel from zza.
        zzc.zze(parcel, args.value);
        service.zzd(18, parcel);
        castinternal.CastServiceProxy service2 = (castinternal.CastServiceProxy) ((castinternal.CastClient) client).getService();
        service2.zzd(17, service2.zza());
        ((TaskCompletionSource) completion).setResult(null);
    }

    @Override
    public void onFrameDropped() {
        video.VideoRenderer renderer = (video.VideoRenderer) this.target;
        if (renderer.outputSurface != null) {
            // Counts one dropped frame only while an output surface exists.
            renderer.updateDroppedCounts(0, 1);
        }
    }

    @Override
    public void onTracksEnded() {
        rtsp.RtspPeriod period = (rtsp.RtspPeriod) this.target;
        // The period is not changed here; the work is posted to the period's handler and runs on
        // that handler's thread.
        period.handler.post(new rtsp.PeriodTask(period, 1));
    }

    public void notifyCallbacks() {
        playback.MediaClient client = (playback.MediaClient) target;
        Iterator iterator = client.listeners.iterator();
        if (iterator.hasNext()) {
            throw errors.Failures.forIterator(iterator);
        }
        // The callback list is a CopyOnWriteArrayList, so the loop walks a snapshot. Entries of
        // kind 1 refresh their MediaNotifier, and all others are skipped.
        for (playback.CallbackEntry entry : (CopyOnWriteArrayList<playback.CallbackEntry>) client.callbacks) {
            switch (entry.kind) {
                case 1:
                    ((castmedia.MediaNotifier) entry.target).refresh();
                    continue;
                default:
                    continue;
            }
        }
    }

    // Pads the bitmap to a 16:9 frame, centred vertically
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        castinternal.CastLogger logger = castmedia.MediaNotifier.logger;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height =  bitmap.getHeight();
            // A 1000x400 bitmap gives 1000 × 9 / 16 = 562.5, rounded to 563 by adding 0.5 and
            // truncating, and an offset of (563 - 400) / 2 = 81.5. A source taller than 16:9 gets
            // a negative offset and is cropped at the top and bottom.
            int scaledHeight = (int) (((float) width) * 9.0F / 16.0F + 0.5F);
            float f = (float) (scaledHeight - height) / 2.0F;
            RectF rectF = new RectF(0.0F, f, (float) width, (float) height + f);
            Bitmap.Config config = bitmap.getConfig();
            // getConfig can return null, so ARGB_8888 is used for the padded copy.
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }

            Bitmap scaledBitmap = Bitmap.createBitmap(width, scaledHeight, config);
            new Canvas(scaledBitmap).drawBitmap(bitmap, null, rectF, null);
            bitmap = scaledBitmap;
        }

        ((castmedia.MediaNotifier) target).showArtwork(bitmap, 0);
    }

    @Override
    public Object then(Task task) {
        // getResult rethrows a failure of the earlier task, so a failed code fetch also fails this
        // continuation.
        auth.CodeResult result = (auth.CodeResult) task.getResult();
        // The auth instance is chosen through the app name stored on the user record held in
        // target.
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(FirebaseApp.f(((authimpl.UserRecord) (auth.AuthUser) target).appName));
        String string = result.code;
        K_2.i(string);
        firebaseAuth.getClass();
        K_2.f(string);
        String str = firebaseAuth.i;
        // Settings are built only when firebaseAuth.i is non-null, and that value is copied in as
        // the tenant; otherwise null settings are passed on.
        auth.CodeSettings settings = str != null ? new auth.CodeSettings(new auth.CodeSettingsBuilder()) : null;
        if (settings != null) {
            settings.tenant = str;
        }
        return firebaseAuth.e.zza(firebaseAuth.a, settings, string);

    }
}
