/*
 * Packs one deferred action into a Runnable. The constructor stores a kind code, a target and an
 * argument, and run() switches on the kind. Each case casts the target and argument to the types
 * it expects and then performs one step. The cases cover audio event dispatch, local cache and
 * sync work for a document store client, stream restarts and header logging, playlist loading, and
 * media session and controller bookkeeping. No state is shared between cases beyond the objects
 * passed in, and the action runs on whatever thread calls run().
 */
package app.dispatch2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaController;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import async.TransactionRunner;

import auth.AccountUser;

import base.Wrapper;

import bundle.BundleRecord;

import callback.StreamObserver;

import client.ClientCore;
import client.SnapshotListener;
import client.SyncCoordinator;

import collection.KeySet;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.FirebaseFirestoreException;

import common.ListenableResult;
import common.Logger;
import common.SettableResult;

import compat.ControllerCompat;
import compat.ControllerImpl;
import compat.ExtraCallbackStub;
import compat.ExtraSession;
import compat.RemoteUserInfo;
import compat.SessionCompat;
import compat.SessionTokenCompat;

import config.TrackConfig;

import dispatch.EventDispatcher;

import drm.PreacquiredSession;
import drm.SessionManager;

import engine.NetworkStore;

import enums.Ordinals;

import errors.Throwables;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import local.IndexTask;
import local.LocalCache;
import local.StartupTask;

import media.TrackFormat;

import model.DocumentKey;

import mutation.Mutation;
import mutation.MutationBatch;

import netmonitor.ConnectivityCallback;
import netmonitor.ConnectivityReceiver;

import org.apache.tika.embedder.ExternalEmbedder;

import playlist.MediaPlaylistLoader;

import remote.HeaderFilter;
import remote.OnlineStateTracker;
import remote.Reachability;
import remote.Stream;
import remote.StreamState;
import remote.WatchChannel;
import remote.WriteChannel;

import rpc.AsciiKey;
import rpc.AsciiMarshaller;
import rpc.CallStatus;
import rpc.HeaderKey;
import rpc.HeaderMetadata;

import session.CompatConnector;
import session.ControllerBinder;
import session.ControllerCallback;
import session.ControllerInfo;
import session.ControllerState;
import session.FutureUtils;
import session.LegacyStub;
import session.PlayerListener;
import session.PlayerWrapper;
import session.ReleaseListener;
import session.ServiceNotifier;
import session.SessionEntry;
import session.SessionImpl;
import session.SessionResult;
import session.SessionStub;

import source.PlaylistCallback;
import source.PlaylistEntry;
import source.PlaylistTracker;

import support.StateHolder;

import util.Logs;

/** Runs one of several small deferred actions, selected by {@code kind}, on a target and an argument. */
public final class DeferredRunnable implements Runnable {
    /**
     * Chooses the branch taken in run(): values 0 to 25 have their own cases, and any other value,
     * including negative ones, falls to the default branch.
     */
    public final int kind;
    /**
     * The object the action works on. Each case casts it to its own type, so a target of the wrong
     * type for the kind throws ClassCastException only when run() is called.
     */
    public final Object target;
    public final Object argument;

    /**
     * The caller must pair the kind with a target and an argument of matching types, because
     * nothing is checked here.
     */
    public DeferredRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    TrackConfig config = (TrackConfig) argument;
                    // The target wraps an AudioRenderer, and the renderer's event dispatcher
                    // supplies the handler that the config is posted to.
                    EventDispatcher dispatcher = ((AudioRenderer) ((Wrapper) target).target).eventDispatcher;
                    Handler handler = dispatcher.handler;
                    // When there is no handler, the config is dropped and no event is delivered.
                    if (handler != null) {
                        handler.post(new DispatchTask(dispatcher, config, 1));
                    }
                    return;
                }
            case 1:
                {
                    LocalCache localCache = ((ClientCore) target).localCache;
                    // The index list from the argument is applied inside a persistence transaction
                    // labelled "Configure indexes".
                    IndexTask task = new IndexTask(localCache, (ArrayList) argument, 0);
                    localCache.persistence.runTransaction("Configure indexes", task);
                    return;
                }
            case 2:
                {
                    ((HashSet) ((ClientCore) target).listenerRegistry.listeners).remove((com.google.firebase.firestore.s) argument);
                    return;
                }
            case 3:
                {
                    HashSet listeners = (HashSet) ((ClientCore) target).listenerRegistry.listeners;
                    SnapshotListener listener = (SnapshotListener) argument;
                    // The new listener is called once, right after it joins the set, with null for
                    // both arguments.
                    listeners.add(listener);
                    listener.onEvent(null, null);
                    return;
                }
            case 4:
                {
                    ClientCore client = (ClientCore) target;
                    com.bumptech.glide.e_2.i("SyncEngine not yet initialized", client.syncCoordinator != null);
                    Object[] logArgs = new Object[1];
                    AccountUser user = (AccountUser) argument;
                    logArgs[0] = user.uid;
                    Logger.log(1, "FirestoreClient", "Credential changed. Current user: %s", logArgs);
                    SyncCoordinator sync = client.syncCoordinator;
                    // Equality with the previous user decides whether local state is switched. The
                    // new user is stored in either case, and the stream restart below runs in
                    // either case while the network is enabled.
                    boolean sameUser = sync.currentUser.equals(user);
                    sync.currentUser = user;
                    if (!sameUser) {
                        // Every waiter for pending writes, across all batch ids, fails with a
                        // CANCELLED exception. The map is then cleared so that no waiter stays
                        // queued for the old user.
                        HashMap pending = sync.pendingWriteTasks;
                        Iterator entries = pending.entrySet().iterator();
                        while (entries.hasNext()) {
                            for (TaskCompletionSource source : (List<TaskCompletionSource>) ((Map.Entry) entries.next())
                                    .getValue()) {
                                source.setException(new FirebaseFirestoreException("'waitForPendingWrites' task is cancelled due to User change.",
                                        FirebaseFirestoreException.Code.CANCELLED));
                            }
                        }
                        pending.clear();
                        LocalCache localCache = sync.localCache;
                        // The old user's batches must be read before switchUser, because
                        // afterwards the mutation queue answers for the new user.
                        List oldBatches = localCache.mutationQueue.getAllBatches();
                        localCache.switchUser(user);
                        // The index manager startup transaction runs before the mutation queue
                        // startup transaction. The new batches are read only after both, so that
                        // they reflect the new user.
                        StartupTask startIndexes = new StartupTask(localCache, 1);
                        TransactionRunner persistence = localCache.persistence;
                        persistence.runTransaction("Start IndexManager", startIndexes);
                        persistence.runTransaction("Start MutationQueue", new StartupTask(localCache, 2));
                        List newBatches = localCache.mutationQueue.getAllBatches();
                        KeySet changedKeys = DocumentKey.emptyKeys;
                        // Collect the keys touched by the batches of both the old and the new user.
                        for (Iterator batchLists = Arrays.asList(new List[]{oldBatches, newBatches}).iterator(); batchLists.hasNext();) {
                            List batches = (List) batchLists.next();
                            Iterator batchIterator = batches.iterator();
                            while (batchIterator.hasNext()) {
                                for (Mutation mutation : (List<Mutation>) ((MutationBatch) batchIterator.next()).mutations) {
                                    changedKeys = changedKeys.insert(mutation.key);
                                }
                            }
                        }
                        // Documents for every collected key are re-read from the document view and
                        // emitted, so each key written by either user is refreshed.
                        sync.emitChanges(localCache.documentView.getDocuments(changedKeys), null);
                    }
                    NetworkStore networkStore = sync.networkStore;
                    // Order matters in this restart. networkEnabled is cleared before
                    // disableNetwork, the online state is set to 1, and both channel backoffs are
                    // reset before enableNetwork brings the streams back under the new credential.
                    if (networkStore.networkEnabled) {
                        Logger.log(1, "RemoteStore", "Restarting streams for new credential.");
                        networkStore.networkEnabled = false;
                        networkStore.disableNetwork();
                        ((OnlineStateTracker) networkStore.onlineStateTracker).updateState(1);
                        ((WatchChannel) networkStore.watchChannel).resetBackoff();
                        ((WriteChannel) networkStore.writeChannel).resetBackoff();
                        networkStore.enableNetwork();
                    }
                    return;
                }
            case 5:
                {
                    SyncCoordinator sync = ((ClientCore) target).syncCoordinator;
                    // A disabled network only logs a notice. The awaiting task is still queued
                    // below and, as the message says, will not complete until the network is
                    // enabled.
                    if (!sync.networkStore.networkEnabled) {
                        Logger.log(1, "z",
                                "The network is disabled. The task returned by 'awaitPendingWrites()' will not complete until the network is enabled.");
                    }
                    int batchId = sync.localCache.mutationQueue.getHighestBatchId();
                    TaskCompletionSource source = (TaskCompletionSource) argument;
                    // A value of -1 means the queue holds no batch, so there is nothing to wait
                    // for and the task completes at once with null.
                    if (batchId == -1) {
                        source.setResult(null);
                    } else {
                        // Otherwise the source waits on the highest batch id. For example, two
                        // calls made while batch 7 is highest share one list under key 7, which is
                        // created on the first call.
                        HashMap pending = sync.pendingWriteTasks;
                        if (!pending.containsKey(batchId)) {
                            pending.put(batchId, new ArrayList<>());
                        }
                        ((List) pending.get(batchId)).add(source);
                    }
                    return;
                }
            case 6:
                {
                    PreacquiredSession preacquired = (PreacquiredSession) target;
                    SessionManager manager = preacquired.manager;
                    // A session is acquired only while the manager's activeCount is nonzero and
                    // this preacquisition has not been released. Otherwise the action does nothing
                    // and the session field keeps its current value.
                    if (manager.activeCount != 0 && !preacquired.released) {
                        Looper looper = manager.playbackLooper;
                        TrackFormat format = (TrackFormat) argument;
                        preacquired.session = manager.acquireSession(looper, preacquired.eventDispatcher, format, false);
                        // The preacquisition is added to the manager's preacquiredSessions only
                        // after a session has been acquired for it.
                        manager.preacquiredSessions.add(preacquired);
                    }
                    return;
                }
            case 7:
                {
                    Wrapper holder = ((PlaylistCallback) target).holder;
                    PlaylistEntry entry = (PlaylistEntry) argument;
                    ((MediaPlaylistLoader) ((PlaylistTracker) holder.target).state.loaders.get(entry.url)).load(true);
                    return;
                }
            case 8:
                ((LocalCache) target).mutationQueue.setStreamToken((com.google.protobuf.m_2) argument);
                return;
            case 9:
                ((LocalCache) target).bundleStore.saveBundle((BundleRecord) argument);
                return;
            case 10:
                {
                    MediaPlaylistLoader loader = (MediaPlaylistLoader) target;
                    // loadPending is cleared before loadUri, so the pending request is marked as
                    // taken before the load itself starts.
                    loader.loadPending = false;
                    loader.loadUri((Uri) argument);
                    return;
                }
            case 11:
                {
                    CompatConnector connector = (CompatConnector) target;
                    SessionTokenCompat token = (SessionTokenCompat) argument;
                    // A fresh controller is built for the token and stored on the connector before
                    // the callback is registered on it.
                    ControllerCompat controllerCompat = new ControllerCompat(connector.context, token);
                    connector.controllerCompat = controllerCompat;
                    ControllerCallback callback = connector.callback;
                    Handler handler = connector.owner.applicationHandler;
                    Object current = handler;
                    // A null callback is rejected with IllegalArgumentException, even though the
                    // new controller has already been stored on the connector.
                    if (callback == null) {
                        throw new IllegalArgumentException("callback must not be null");
                    }
                    // When add returns false, this callback was already registered. Only a warning
                    // is logged, and nothing else is hooked up.
                    if (!controllerCompat.callbacks.add(callback)) {
                        Log.w("MediaControllerCompat", "the callback has already been registered");
                    } else {
                        // When there is no application handler, a Handler is created with the
                        // no-arg constructor, which binds it to the current thread's Looper and
                        // requires that thread to have one.
                        if (current == null) {
                            handler = new Handler();
                            current = handler;
                        }
                        callback.setHandler(handler);
                        ControllerImpl impl = controllerCompat.impl;
                        MediaController controller = impl.controller;
                        android.support.v4.media.session.e_2 proxy = callback.proxy;
                        // The framework MediaController delivers its events through the callback's
                        // proxy on the chosen handler.
                        controller.registerCallback(proxy, handler);
                        current = impl.lock;
                        // impl.lock is held across the extra-binder check and the update to
                        // callbackMap or pendingCallbacks, so both are done as one step.
                        synchronized (current) {
                            ExtraSession extraSession = impl.token.getExtraBinder();
                            // When the token already has an extra binder, a stub is mapped to the
                            // callback and registered at once, and message 13 is posted to the
                            // callback. A RemoteException during registration is only logged.
                            if (extraSession != null) {
                                ExtraCallbackStub stub = new ExtraCallbackStub(callback);
                                impl.callbackMap.put(callback, stub);
                                callback.extraCallback = stub;
                                try {
                                    extraSession.registerCallbackListener(stub);
                                    callback.postMessage(13, null, null);
                                } catch (RemoteException e) {
                                    Log.e("MediaControllerCompat", "Dead object in registerCallback.", e);
                                }
                            } else {
                                // When there is no extra binder yet, the callback is kept in
                                // pendingCallbacks with no extra callback attached.
                                callback.extraCallback = null;
                                impl.pendingCallbacks.add(callback);
                            }
                        }
                    }
                    return;
                }
            case 12:
                {
                    ControllerState state = (ControllerState) target;
                    // Once the state is released, the listener is not notified.
                    if (!state.released) {
                        ((ReleaseListener) argument).onReleased(state);
                    }
                    return;
                }
            case 13:
                {
                    // The session's status is computed on the thread running this action and then
                    // set on the waiting result.
                    Boolean status = ((SessionImpl) target).computeStatus();
                    ((SettableResult) argument).set(status);
                    return;
                }
            // Runs the argument Runnable directly. The second constructor builds this kind of
            // action.
            case 14:
                {
                    ((Runnable) argument).run();
                    return;
                }
            case 15:
                {
                    SessionImpl session = (SessionImpl) target;
                    LegacyStub legacyStub = session.legacyStub;
                    PlayerWrapper player = (PlayerWrapper) argument;
                    // The new player and its listener are stored on the session before the legacy
                    // controllers are told about the change.
                    session.playerWrapper = player;
                    PlayerListener listener = new PlayerListener(session, player);
                    player.addListener(listener);
                    session.playerListener = listener;
                    // A RemoteException from notifying the legacy controller callbacks is logged
                    // and does not stop the rest of the player switch.
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        legacyStub.controllerCallbacks.onPlayerChanged(0, player);
                    } catch (RemoteException e) {
                        Logs.logError("MediaSessionImpl", "Exception in using media1 API", e);
                    }
                    SessionCompat sessionCompat = legacyStub.sessionCompat;
                    // The compat session is made active once the new player is installed.
                    sessionCompat.impl.session.setActive(true);
                    Iterator iterator = sessionCompat.activeListeners.iterator();
                    if (iterator.hasNext()) {
                        throw Throwables.fromNext(iterator);
                    }
                    // Player info and available commands are refreshed last, from the newly
                    // installed player.
                    session.playerInfo = player.createPlayerInfo();
                    session.setAvailableCommands(player.getAvailableCommands());
                    return;
                }
            case 16:
                {
                    // Turns the target future's outcome into a result code and extras for the
                    // ResultReceiver in the argument.
                    Future future = (ListenableResult) target;
                    SessionResult result;
                    resolve: {
                        Exception failure;
                        try {
                            // get() blocks the running thread until the future completes, and the
                            // result it returns is passed through checkNotNull.
                            result = (SessionResult) future.get();
                            Logs.checkNotNull(result, "SessionResult must not be null");
                            break resolve;
                        } catch (CancellationException e) {
                            Logs.logWarning("MediaSessionLegacyStub", "Custom command cancelled", e);
                            // Cancellation maps to a SessionResult with code 1 and is logged as a
                            // cancelled custom command.
                            result = new SessionResult(1);
                            break resolve;
                        } catch (ExecutionException e) {
                            failure = e;
                        } catch (InterruptedException e) {
                            failure = e;
                        }
                        // An execution failure and an interruption both fall through to here and
                        // map to a SessionResult with code -1.
                        Logs.logWarning("MediaSessionLegacyStub", "Custom command failed", failure);
                        result = new SessionResult(-1);
                    }
                    // The extras come from whichever result was chosen above. The receiver is sent
                    // that result's code together with those extras.
                    Bundle extras = result.extras;
                    ((ResultReceiver) argument).send(result.resultCode, extras);
                    return;
                }
            case 17:
                {
                    HashMap pendingFutures = ((ServiceNotifier) target).pendingFutures;
                    SessionEntry entry = (SessionEntry) argument;
                    // The removed future, if there is one, is cancelled. An entry with no future
                    // is still handled.
                    ListenableResult pendingFuture = (ListenableResult) pendingFutures.remove(entry);
                    if (pendingFuture != null) {
                        FutureUtils.cancel(pendingFuture);
                    }
                    // pendingCommand is cleared whether or not a future was found.
                    entry.session.pendingCommand = null;
                    return;
                }
            case 18:
                {
                    SessionImpl session = (SessionImpl) target;
                    // When there is no notification controller, a fallback is built for the intent
                    // component's package. If the intent names no component, the media session
                    // service package is used instead.
                    ControllerInfo controllerInfo = session.getNotificationController();
                    Intent intent = (Intent) argument;
                    if (controllerInfo == null) {
                        ComponentName component = intent.getComponent();
                        String packageName = component != null ? component.getPackageName()
                                : "androidx.media3.session.MediaSessionService";
                        controllerInfo = new ControllerInfo(new RemoteUserInfo(packageName, -1, -1), 1005001300, 7, false, null, Bundle.EMPTY);
                    }
                    // A media button the session does not handle is only logged.
                    if (!session.handleMediaButton(controllerInfo, intent)) {
                        Logs.logNotice("MSessionService", "Ignored unrecognized media button intent.");
                    }
                    return;
                }
            case 19:
                {
                    SessionStub stub = (SessionStub) target;
                    IBinder binder = ((ControllerBinder) argument).asBinder();
                    StateHolder controllers = stub.controllers;
                    // The controller is found by its binder. An unknown binder leaves the
                    // controller list unchanged.
                    ControllerInfo controllerInfo = controllers.findController(binder);
                    if (controllerInfo != null) {
                        controllers.removeController(controllerInfo);
                    }
                    return;
                }
            case 20:
                ((SessionStub) target).controllers.disconnect((ControllerInfo) argument);
                return;
            case 21:
                {
                    StreamObserver observer = (StreamObserver) target;
                    // All header work is skipped unless debug logging is on.
                    if (Logger.isDebugEnabled()) {
                        HashMap headers = new HashMap<>();
                        HeaderMetadata metadata = (HeaderMetadata) argument;
                        Set names;
                        // Header names are built from the raw name bytes, and the high-byte-zero
                        // String constructor turns each byte into one char. Empty metadata yields
                        // an empty set.
                        if (metadata.size == 0) {
                            names = Collections.emptySet();
                        } else {
                            HashSet nameSet = new HashSet<>(metadata.size);
                            for (int i = 0; i < metadata.size; i++) {
                                nameSet.add(new String(metadata.nameAt(i), 0));
                            }
                            names = Collections.unmodifiableSet(nameSet);
                        }
                        // Only headers whose lowercased name is in HeaderFilter.loggedHeaders are
                        // copied, and their values are read back through an ASCII key.
                        for (String name : (Set<String>) names) {
                            if (HeaderFilter.loggedHeaders.contains(name.toLowerCase(Locale.ENGLISH))) {
                                AsciiMarshaller marshaller = HeaderMetadata.asciiMarshaller;
                                BitSet validChars = HeaderKey.validChars;
                                headers.put(name, (String) metadata.get(new AsciiKey(name, marshaller)));
                            }
                        }
                        // Nothing is logged when no header passes the filter. Otherwise the
                        // stream's class name tags the line, and its identity hash is printed in
                        // hex to tell streams apart.
                        if (!headers.isEmpty()) {
                            Object[] logArgs = new Object[2];
                            Stream stream = (Stream) observer.stream;
                            String simpleName = stream.getClass().getSimpleName();
                            logArgs[0] = System.identityHashCode(stream);
                            logArgs[1] = headers;
                            Logger.log(1, simpleName, "(%x) Stream received headers: %s", logArgs);
                        }
                    }
                    return;
                }
            case 22:
                {
                    StreamObserver observer = (StreamObserver) target;
                    CallStatus status = (CallStatus) argument;
                    // An OK status is logged at level 1, and any other status at level 2 with the
                    // status text.
                    boolean ok = status.isOk();
                    Stream stream = (Stream) observer.stream;
                    if (ok) {
                        Logger.log(1, stream.getClass().getSimpleName(), "(%x) Stream closed.", System.identityHashCode(stream));
                    } else {
                        Logger.log(2, stream.getClass().getSimpleName(), "(%x) Stream closed with status: %s.",
                                System.identityHashCode(stream), status);
                    }
                    com.bumptech.glide.e_2.i("Can't handle server close on non-started stream!", stream.isStarted());
                    // The stream is closed in the Error state with the received status, even when
                    // that status is OK.
                    stream.close(StreamState.Error, status);
                    return;
                }
            // Unregisters the network callback from the ConnectivityManager held as the holder's
            // second value.
            case 23:
                ((ConnectivityManager) ((StateHolder) target).second).unregisterNetworkCallback((ConnectivityCallback) argument);
                return;
            // Unregisters the broadcast receiver from the Context held as the holder's first
            // value.
            case 24:
                ((Context) ((StateHolder) target).first).unregisterReceiver((ConnectivityReceiver) argument);
                return;
            case 25:
                {
                    NetworkStore networkStore = (NetworkStore) target;
                    Reachability reachable = Reachability.REACHABLE;
                    Reachability reachability = (Reachability) argument;
                    boolean isReachable = reachability.equals(reachable);
                    OnlineStateTracker tracker = (OnlineStateTracker) networkStore.onlineStateTracker;
                    // Streams restart only when the network is enabled and the new reachability
                    // does not already match the tracker. REACHABLE with a state matching ordinal
                    // 2 skips the restart, and so does UNREACHABLE with a state matching ordinal
                    // 3. For example, REACHABLE while the state matches 3 does trigger a restart.
                    if ((!isReachable || !Ordinals.matches(tracker.state, 2)) && (!reachability.equals(Reachability.UNREACHABLE) || !Ordinals.matches(tracker.state, 3)) && networkStore.networkEnabled) {
                        Logger.log(1, "RemoteStore", "Restarting streams for network reachability change.");
                        networkStore.networkEnabled = false;
                        networkStore.disableNetwork();
                        tracker.updateState(1);
                        ((WatchChannel) networkStore.watchChannel).resetBackoff();
                        ((WriteChannel) networkStore.writeChannel).resetBackoff();
                        networkStore.enableNetwork();
                    }
                    return;
                }
            // Any kind outside 0 to 25 treats the target as an InputStream and the argument as an
            // OutputStream, and passes both to ExternalEmbedder.
            default:
                ExternalEmbedder.a((InputStream) target, (OutputStream) argument);
                return;
        }
    }

    /**
     * Builds a kind 14 action that just runs the task. The controllerInfo parameter is not stored.
     */
    public DeferredRunnable(SessionImpl session, ControllerInfo controllerInfo, Runnable task) {
        kind = 14;
        target = session;
        argument = task;
    }
}
