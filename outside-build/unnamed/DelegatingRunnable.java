/*
 * Packs one of many small deferred actions into a Runnable, so the action can be handed to a
 * handler, executor or thread and run later. Each instance holds a kind code and two untyped
 * slots, target and argument, all fixed at construction. run() switches on the code, casts both
 * slots to the types that case expects and performs the action. Examples are completing queued
 * response and token-refresh callbacks, answering Flutter method calls or event sinks, releasing
 * an executor permit, reporting media metrics, and attaching a player to a media session. Any
 * mutable state belongs to the target objects, not to this class, and a Throwable from any case
 * leaves run() unwrapped through sneakyThrow.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Pair;

import co.welvotro.insight_timer_prod_flutter.timer.models.Preset;
import co.welvotro.insight_timer_prod_flutter.timer.timer.service.FenbeVoPlayerService;
import co.welvotro.insight_timer_prod_flutter.timer.utils.PlayerState;
import co.welvotro.timer2.channels.InstallAttributionChannel;
import co.welvotro.timer2.channels.InstallAttributionChannel$getInstallReferrer$1;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.stripe.hcaptcha.HCaptchaError;
import com.stripe.hcaptcha.webview.HCaptchaJSInterface;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

/**
 * All three fields are final and set once in a constructor, so run() sees the same kind and slots
 * every time it is called and repeats the same action against whatever state the target objects
 * hold at that moment.
 */
public final class DelegatingRunnable implements Runnable {
    /**
     * Selects the case in run() and fixes the runtime types of target and argument. A mismatch
     * fails with ClassCastException.
     */
    public final int kind;
    /**
     * Receiver of the action, such as a list, callback, service, session or other host object,
     * depending on kind.
     */
    public final Object target;
    /**
     * Second operand passed to or applied to target; for kinds 13 and 27 it is the Runnable that
     * actually gets executed.
     */
    public final Object argument;

    /**
     * Always kind 27, which only runs argument. controllerInfo is not stored.
     */
    public DelegatingRunnable(final SessionCore target, final ControllerInfo controllerInfo, final Runnable argument) {
        this.kind = 27;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Any kind not listed in run() falls to the default case, which expects a session and a
     * player.
     */
    public DelegatingRunnable(final Object target, final Object argument, int kind) {
        // Example: new DelegatingRunnable(holder, value, 5) later hands value to
        // holder.result.success when run, while the same slots with kind 21 would need a
        // QueuedTask target and a TaskQueue argument instead.
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }


    /**
     * Runs the one action chosen by kind on the calling thread; nothing about earlier runs is
     * recorded.
     */
    @Override
    public final void run() {
        // Throwables from every case, checked ones included, leave run() as they are, without
        // wrapping.
        try {
            // Every case ends in return, so no case falls through into the next one.
            switch (this.kind) {
                case 0: {
                    // Raw list of Pair entries whose first element is a ResponseCallback and whose
                    // second is the Response it receives.
                    final ArrayList list = (ArrayList) this.target;
                    final RequestBatch batch = (RequestBatch) this.argument;
                    // Every queued response callback is completed before any token refresh result
                    // is applied.
                    for (final Pair pair : (ArrayList<Pair>) list) {
                        final ResponseCallback first = (ResponseCallback) pair.first;
                        first.onCompleted((Response) pair.second);
                    }
                    // Each refresh callback carries the token the refresh started from, the
                    // permission sets collected during it, its result object and the shared
                    // in-progress flag.
                    for (final TokenRefreshCallback callback : (ArrayList<TokenRefreshCallback>) batch.callbacks) {
                        final TokenRefreshResult result = callback.result;
                        final AuthToken oldToken = callback.previousToken;
                        final AtomicBoolean permissionsFetched = callback.permissionsFetched;
                        final Set permissions = callback.permissions;
                        final Set declined = callback.declinedPermissions;
                        final Set expired = callback.expiredPermissions;
                        final AtomicBoolean inProgress = (AtomicBoolean) callback.refreshState.inProgress;
                        // A null or 0 in these result fields makes the code below keep the old
                        // token's value for that field instead.
                        final String accessToken = result.accessToken;
                        final int expiresAt = result.expiresAt;
                        final Long dataAccessExpiration = result.dataAccessExpirationTime;
                        final String graphDomain = result.graphDomain;
                        try {
                            // The provider's instance is fetched anew at each use, up to three
                            // times per callback, so each read sees whatever token is current at
                            // that moment.
                            final TokenManagerProvider provider = TokenManager.provider;
                            if ((AuthToken) provider.getInstance().currentToken != null) {
                                final AuthToken current = (AuthToken) provider.getInstance().currentToken;
                                String currentUserId = null;
                                if (current != null) {
                                    currentUserId = current.userId;
                                }
                                // Objects.equals treats two null ids as equal; a differing current
                                // user id skips the update for this callback, though the finally
                                // block still clears inProgress.
                                if (java.util.Objects.equals(currentUserId, oldToken.userId)) {
                                    // The token is replaced only if permissions were fetched or
                                    // the result carries a token or an expiry.
                                    if (permissionsFetched.get() || accessToken != null || expiresAt != 0) {
                                        Date expires = oldToken.expires;
                                        // An absolute expiresAt, in seconds, wins over expiresIn.
                                        // With neither, the old expiry stays. Example: expiresIn
                                        // 3600 gives now plus one hour.
                                        if (result.expiresAt != 0) {
                                            // Multiplying by 1000L widens to long before the
                                            // product, so a seconds value that fits in an int
                                            // cannot overflow when converted to milliseconds, e.g.
                                            // 2000000000 seconds becomes 2000000000000 ms.
                                            expires = new Date(result.expiresAt * 1000L);
                                        } else if (result.expiresIn != 0) {
                                            expires = new Date(new Date().getTime() + result.expiresIn * 1000L);
                                        }
                                        final Object companion = AuthToken.COMPANION;
                                        String token = accessToken;
                                        if (accessToken == null) {
                                            token = oldToken.token;
                                        }
                                        // Fields missing from the result fall back to the old
                                        // token. The permission sets come from the result only
                                        // when the fetch completed.
                                        final AuthToken refreshed = new AuthToken(token, oldToken.applicationId, oldToken.userId, permissionsFetched.get() ? permissions : oldToken.permissions, permissionsFetched.get() ? declined : oldToken.declinedPermissions, permissionsFetched.get() ? expired : oldToken.expiredPermissions, oldToken.source, expires, new Date(), (dataAccessExpiration != null) ? new Date(dataAccessExpiration * 1000L) : oldToken.dataAccessExpirationTime, (graphDomain != null) ? graphDomain : oldToken.graphDomain);
                                        // Installs the rebuilt token through the same provider
                                        // instance used for the checks above.
                                        provider.getInstance().setCurrentToken(refreshed, true);
                                    }
                                }
                            }
                        } finally {
                            // Cleared in finally even when the update throws, so a later refresh
                            // can start.
                            inProgress.set(false);
                        }

                    }
                    return;
                }
                case 1:
                    // Kinds 1 and 2 hand an error or a string to static helpers of
                    // HCaptchaJSInterface, with the interface object as the first argument.
                    HCaptchaJSInterface.a((HCaptchaJSInterface) this.target, (HCaptchaError) this.argument);
                    return;
                case 2:
                    HCaptchaJSInterface.d((HCaptchaJSInterface) this.target, (String) this.argument);
                    return;
                case 3:
                    ((CancellableContinuation) this.target).resumeUndispatched((ResumeDispatcher) this.argument, Unit.INSTANCE);
                    return;
                case 4: {
                    final HealthDataService service = (HealthDataService) this.target;
                    final PermissionTokenCallback tokenCallback = (PermissionTokenCallback) this.argument;
                    try {
                        // Mode 0 is Context.MODE_PRIVATE; the token is read from the key token of
                        // that preferences file each time this case runs.
                        String string = service.context.getSharedPreferences("PermissionTokenManager.healthdata", 0).getString("token", (String) null);
                        if (string == null) {
                            // A missing stored token is sent as an empty string.
                            string = "";
                        }
                        final Parcel obtain = Parcel.obtain();
                        try {
                            // The interface descriptor written first must match the one the
                            // receiving binder stub checks, or the remote side rejects the
                            // transaction.
                            obtain.writeInterfaceToken("androidx.health.platform.client.impl.sdkservice.IGetPermissionTokenCallback");
                            obtain.writeString(string);
                            // Flag 1 makes this a one-way binder call, so it returns without
                            // waiting for a reply.
                            tokenCallback.remote.transact(1, obtain, null, 1);
                        } finally {
                            // The parcel goes back to the pool even when transact throws.
                            obtain.recycle();
                        }
                    } catch (RemoteException ex) {
                        // A failed binder call is only logged, and the callback gets no reply.
                        LogUtil.log("HealthDataSdkService#getPermissionToken failed: ", ex.getMessage(), "f74");
                    }
                    return;
                }
                case 5: {
                    final ResultHolder holder = (ResultHolder) this.target;
                    final Object o = this.argument;
                    final MethodChannel.Result result = holder.result;
                    // Nothing is sent when the holder has no result.
                    if (result != null) {
                        result.success(o);
                    }
                    return;
                }
                case 6: {
                    final PlaylistLoadCallback loadCallback = (PlaylistLoadCallback) this.target;
                    final HlsMediaChunk chunk = (HlsMediaChunk) this.argument;
                    final TrackerReference tracker = loadCallback.tracker;
                    final Uri playlistUrl = chunk.playlistUrl;
                    // The bundle is found through tracker.target, the playlist tracker, whose
                    // bundles are looked up by the chunk's playlist Uri.
                    final PlaylistBundle bundle = (PlaylistBundle) ((PlaylistTracker) tracker.target).playlists.bundles.get(playlistUrl);
                    // Marks the bundle stored under the chunk's playlist URL as excluded.
                    bundle.setExcluded(true);
                    return;
                }
                case 7: {
                    final ValueTask valueTask = (ValueTask) this.target;
                    final TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.argument;
                    try {
                        // Any exception from call becomes the task's failure instead of escaping
                        // run().
                        taskCompletionSource.setResult(valueTask.call());
                    } catch (Exception ex) {
                        // Only Exception is caught here; an Error from call leaves run() through
                        // the outer handler and the task is never completed.
                        taskCompletionSource.setException(ex);
                    }
                    return;
                }
                case 8:
                    // Note the argument order: the state comes first and the service second, the
                    // reverse of kind 9.
                    FenbeVoPlayerService.applyPlayerState((PlayerState) this.target, (FenbeVoPlayerService) this.argument);
                    return;
                case 9:
                    FenbeVoPlayerService.applyPreset((FenbeVoPlayerService) this.target, (Preset) this.argument);
                    return;
                case 10:
                    // Kinds 10 and 11 answer a Flutter method call, sending the referrer string or
                    // the attribution map back through the MethodChannel.Result held in target.
                    InstallAttributionChannel.sendReferrer((MethodChannel.Result) this.target, (String) this.argument);
                    return;
                case 11:
                    InstallAttributionChannel$getInstallReferrer$1.sendAttributionData((MethodChannel.Result) this.target, (Map) this.argument);
                    return;
                case 12: {
                    // Completes a job running in the scheduler service held in target, using the
                    // parameters it was started with.
                    final JobService jobService = (JobInfoSchedulerService) this.target;
                    final JobParameters jobParameters = (JobParameters) this.argument;
                    final int ignored = JobInfoSchedulerService.a;
                    // false means the job is not rescheduled.
                    jobService.jobFinished(jobParameters, false);
                    return;
                }
                case 13: {
                    final PermitExecutor executor = (PermitExecutor) this.target;
                    final Runnable runnable = (Runnable) this.argument;
                    final Semaphore semaphore = (Semaphore) executor.semaphore;
                    try {
                        runnable.run();
                    } finally {
                        // Releases the permit and schedules the next task even when the runnable
                        // throws, so one failing task cannot stall the executor.
                        semaphore.release();
                        // The permit is released before scheduleNext runs, so a permit is already
                        // free when the next task is scheduled.
                        executor.scheduleNext();
                    }
                    return;
                }
                case 14: {
                    final EventForwarder forwarder = (EventForwarder) this.target;
                    final ForwardedEvent event = (ForwardedEvent) this.argument;
                    ((EventChannel.EventSink) forwarder.handler.sink).success(event);
                    return;
                }
                case 15: {
                    final CallbackHost host = (CallbackHost) this.target;
                    final ConsumedEvent consumedEvent = (ConsumedEvent) this.argument;
                    ((EventConsumer) host.eventConsumer).accept(consumedEvent);
                    return;
                }
                case 16: {
                    final CallbackHost host = (CallbackHost) this.target;
                    final ConsumedResult consumedResult = (ConsumedResult) this.argument;
                    ((ResultConsumer) host.resultConsumer).accept(consumedResult);
                    return;
                }
                case 17: {
                    final LoginLogger loginLogger = (LoginLogger) this.target;
                    final Bundle bundle = (Bundle) this.argument;
                    // Does nothing once the class is disabled. Failures go to CrashShield instead
                    // of propagating.
                    if (!CrashShield.disabledClasses.contains(LoginLogger.class)) {
                        try {
                            // The event name is fixed, and the bundle supplies the event's
                            // parameters.
                            loginLogger.eventLogger.logEvent(bundle, "fb_mobile_login_heartbeat");
                        } catch (Throwable t) {
                            CrashShield.handleThrowable(LoginLogger.class, t);
                        }
                    }
                    return;
                }
                case 18: {
                    final EventStreamHandler streamHandler = (EventStreamHandler) this.target;
                    final Object o = this.argument;
                    try {
                        final EventChannel.EventSink sink = streamHandler.sink;
                        // Without a sink the value is dropped. Exceptions from the sink are
                        // swallowed.
                        if (sink != null) {
                            sink.success(o);
                        }
                    } catch (Exception ex) {
                        ex.getLocalizedMessage();
                    }
                    return;
                }
                case 19:
                    FormatDispatcher.dispatch((FormatDispatcher) this.target, (FormatHolder) this.argument);
                    return;
                case 20: {
                    final ControllerConnector connector = (ControllerConnector) this.target;
                    final SessionToken sessionToken = (SessionToken) this.argument;
                    final Object companion = ControllerCompat.COMPANION;
                    final Context context = connector.context;
                    // A new ControllerCompat is built on every run and replaces any controller the
                    // connector held before the callback is registered on it.
                    final ControllerCompat controller = new ControllerCompat(context, sessionToken);
                    connector.controller = controller;
                    final ControllerCallback callback = connector.callback;
                    // The owner's handler is preferred; when it is null a handler for the current
                    // thread is created below.
                    Handler handler = connector.owner.handler;
                    // The set add rejects a callback registered before, so a repeat registration
                    // only logs a warning.
                    if (!((Set) controller.callbacks).add(callback)) {
                        LogHelper.warn("MediaControllerCompat", "the callback has already been registered");
                    } else {
                        if (handler == null) {
                            // new Handler() binds to the calling thread's looper, which must
                            // exist.
                            handler = new Handler();
                        }
                        // The callback gets its handler before it is registered with the framework
                        // controller.
                        callback.setHandler(handler);
                        final ControllerImpl impl = (ControllerImpl) controller.impl;
                        final MediaController mediaController = impl.controller;
                        final FrameworkCallback frameworkCallback = callback.frameworkCallback;
                        // With a handler given, the framework delivers controller callbacks on
                        // that handler's thread.
                        mediaController.registerCallback(frameworkCallback, handler);
                        // With the extra binder present, the callback registers at once. Without
                        // it, the callback waits in pendingCallbacks.
                        synchronized (impl.lock) {
                            final ExtraSessionBinder binder = impl.tokenHolder.getExtraBinder();
                            if (binder != null) {
                                final ExtraCallback extraCallback = new ExtraCallback(callback);
                                impl.extraCallbacks.put(callback, extraCallback);
                                callback.extraCallback = extraCallback;
                                try {
                                    binder.registerCallbackListener(extraCallback);
                                    // Message code 13 is posted only after remote registration
                                    // succeeds; when registration throws it is not posted.
                                    callback.postToHandler(13, null);
                                } catch (RemoteException | SecurityException ex) {
                                    // A failed remote registration is logged, and the callback
                                    // stays in extraCallbacks.
                                    LogHelper.error("MediaControllerCompat", "Dead object in registerCallback.", ex);
                                }
                            } else {
                                // Cleared so a pending callback holds no extra callback until the
                                // binder becomes available.
                                callback.extraCallback = null;
                                impl.pendingCallbacks.add(callback);
                            }
                        }
                    }
                    return;
                }
                case 21: {
                    final QueuedTask task = (QueuedTask) this.target;
                    final TaskQueue queue = (TaskQueue) this.argument;
                    // A cancelled task is dropped, not executed.
                    if (!task.cancelled) {
                        // The cancel flag is checked only at this moment; a cancel made after
                        // execute begins is not seen here.
                        queue.execute(task);
                    }
                    return;
                }
                case 22:
                    // Kinds 22 to 26 each forward one media metrics event to the static report
                    // method on MetricsReporter that takes that event type.
                    MetricsReporter.reportTrackChange((MetricsReporter) this.target, (TrackChangeEvent) this.argument);
                    return;
                case 23:
                    MetricsReporter.reportNetwork((MetricsReporter) this.target, (NetworkEvent) this.argument);
                    return;
                case 24:
                    MetricsReporter.reportPlaybackError((MetricsReporter) this.target, (PlaybackErrorEvent) this.argument);
                    return;
                case 25:
                    MetricsReporter.reportPlaybackMetrics((MetricsReporter) this.target, (PlaybackMetrics) this.argument);
                    return;
                case 26:
                    MetricsReporter.reportPlaybackState((MetricsReporter) this.target, (PlaybackStateEvent) this.argument);
                    return;
                case 27: {
                    final SessionCore session = (SessionCore) this.target;
                    final Runnable runnable = (Runnable) this.argument;
                    // The runnable runs synchronously on whatever thread runs this one, and its
                    // exceptions leave run() unchanged.
                    runnable.run();
                    return;
                }
                case 28: {
                    final SessionCore session = (SessionCore) this.target;
                    ((SettableResult) this.argument).set(session.snapshot());
                    return;
                }
                default: {
                    final SessionCore session = (SessionCore) this.target;
                    final SessionPlayer player = (SessionPlayer) this.argument;
                    // The legacy stub is read once; its callbacks and compat session are both used
                    // after the new player is attached.
                    final LegacyStub legacyStub = session.legacyStub;
                    // Player and listener are stored on the session before the legacy callbacks
                    // are told of the new player.
                    session.player = player;
                    // A new listener bound to this session and player is added to the player and
                    // then stored on the session.
                    final PlayerListener listener = new PlayerListener(session, player);
                    player.addListener(listener);
                    session.playerListener = listener;
                    try {
                        // Keeps the RemoteException handler legal for the compiler.
                        if (false) {
                            throw (RemoteException) null;
                        }
                        legacyStub.callbacks.onPlayerChanged(0, player);
                    } catch (RemoteException ex) {
                        LogHelper.error("MediaSessionImpl", "Exception in using media1 API", ex);
                    }
                    ((LegacySessionImpl) legacyStub.sessionCompat.impl).session.setActive(true);
                    final Object defaultInfo = PlayerInfo.DEFAULT;
                    // Values guarded by isCommandAvailable fall back to empty or default values
                    // when the player lacks that command. For volume the fallback is 1.0.
                    session.playerInfo = new PlayerInfo(player.getPlayerError(), 0, player.createSessionPositionInfo(), player.createPositionInfo(), player.createPositionInfo(), 0, player.getPlaybackParameters(), player.getRepeatMode(), player.getShuffleModeEnabled(), player.getVideoSize(), player.getCurrentTimeline(), 0, player.isCommandAvailable(18) ? player.getPlaylistMetadata() : MediaMetadata.EMPTY, player.isCommandAvailable(22) ? player.getVolume() : 1.0f, 1.0f, player.isCommandAvailable(21) ? player.getAudioAttributes() : AudioAttributes.DEFAULT, 0, player.isCommandAvailable(28) ? player.getCurrentCues() : CueGroup.EMPTY, player.getDeviceInfo(), player.isCommandAvailable(23) ? player.getDeviceVolume() : 0, player.isDeviceMuted(), player.getPlayWhenReady(), 1, player.getPlaybackSuppressionReason(), player.getPlaybackState(), player.isPlaying(), player.isLoading(), player.getMediaMetadata(), player.getSeekBackIncrement(), player.getSeekForwardIncrement(), player.getMaxSeekToPreviousPosition(), player.isCommandAvailable(30) ? player.getCurrentTracks() : Tracks.EMPTY, player.getTrackSelectionParameters());
                    // Commands are taken from the new player after its info is stored.
                    session.setAvailableCommands(player.getAvailableCommands());
                    return;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; writing throw here only satisfies the compiler's
            // flow analysis for run().
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from the delegated calls without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no check happens and the same Throwable object is
        // thrown as it was caught.
        throw (T) thrown;
    }
}
