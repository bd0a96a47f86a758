/*
 * Implements a dozen callback interfaces with one final class that holds two captured objects and
 * an integer kind. Each interface method casts first and second to the types its branch expects,
 * and where the method has a switch, kind picks the job. The jobs cover media session commands,
 * loading stored events with their metadata from SQLite, Binder calls to a health data service,
 * chaining session futures, picking a key primitive class, fanning one event out to two consumers,
 * and clearing a pending request once a task finishes. A kind that no case names falls to that
 * method's default branch. So first and second must match what that branch casts to, or the call
 * throws ClassCastException.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Surface;

import androidx.health.platform.client.permission.Permission;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class CallbackAdapter implements RemoteSessionTask, ActionCallback, ControllerTask, LegacySessionTask, ValueConsumer, SessionTask, ListenerEvent, ExecutorConsumer, Continuation, StoreFunction, ValueFunction, ServiceCall {
    /**
     * Chooses the branch inside each switching method; the same value means different jobs in
     * different methods, and an unknown value silently takes the default branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Kind is the last argument, after the two captured objects; the fields are final, so an
     * instance never changes after construction.
     */
    public CallbackAdapter(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * In every branch, first is cast to LegacySessionStub and the controller is resolved through
     * its session where needed.
     */
    @Override
    public void handleCommand(ControllerRecord controller) {
        int kind = this.kind;
        Object second = this.second;
        LegacySessionStub first = (LegacySessionStub) this.first;
        switch (kind) {
            case 7: {
                RatingValue rating = (RatingValue) second;
                // Applies the rating to whatever item is current when the command runs; with no
                // current item the command does nothing, without a warning.
                SessionCore session = first.session;
                MediaItemData item = session.player.getCurrentMediaItemChecked();
                if (item != null) {
                    String mediaId = item.mediaId;
                    // The callback's future is dropped; the line only enforces that the callback
                    // returned one, and it throws with this message when the callback did not.
                    Checks.checkNotNull(session.callback.onSetRating(session.instance, session.resolveController(controller), mediaId, rating), "Callback.onSetRating must return non-null future");
                }
                return;
            }
            case 8: {
                androidx.media3.session.a command = (androidx.media3.session.a) second;
                WrappedPlayer player = first.session.player;
                // Hands the player to the wrapped command, which runs against it directly.
                command.h(player);
                return;
            }
            default: {
                // This branch removes a queue item by media ID, searching the current timeline.
                String mediaId = ((QueueItemDescription) second).mediaId;
                if (TextUtils.isEmpty(mediaId)) {
                    LogUtil.warn("MediaSessionLegacyStub", "onRemoveQueueItem(): Media ID shouldn't be null");
                    return;
                }
                SessionCore session = first.session;
                WrappedPlayer player = session.player;
                // Command 17 is the one the warning below names COMMAND_GET_TIMELINE; without it
                // the timeline cannot be read, so the removal is skipped.
                if (!player.isCommandAvailable(17)) {
                    LogUtil.warn("MediaSessionLegacyStub", "Can't remove item by ID without COMMAND_GET_TIMELINE being available");
                    return;
                }
                TimelineData timeline = player.getCurrentTimeline();
                // One window object is reused for every index, so getWindow fills it in place
                // instead of allocating a new one per window.
                TimelineWindow window = new TimelineWindow();
                for (int index = 0; index < timeline.getWindowCount(); ++index) {
                    boolean matches = TextUtils.equals(timeline.getWindow(index, window, 0L).mediaItem.mediaId, mediaId);
                    if (matches) {
                        // Only the first match is removed; for windows with IDs a, b, a and
                        // mediaId "a", index 0 goes and index 2 stays.
                        player.removeMediaItem(index);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void accept(Object o) {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            // Rebuilds track overrides so each refers to the session's own group object with the
            // same id, then applies the result to the player.
            case 10: {
                SessionStub stub = (SessionStub) first;
                TrackParams params = (TrackParams) second;
                WrappedPlayer player = (WrappedPlayer) o;
                OverrideMap overrides = params.overrides;
                // With no overrides, the parameters reach the player unchanged and no builder is
                // made.
                if (!overrides.isEmpty()) {
                    TrackParamsBuilder builder = params.buildUpon().clearOverrides();
                    Iterator iterator = overrides.valueCollection().unmodifiableIterator();
                    while (iterator.hasNext()) {
                        TrackOverride override = (TrackOverride) iterator.next();
                        TrackGroupInfo group = override.group;
                        TrackGroupInfo knownGroup = (TrackGroupInfo) stub.state.trackGroupsById.get(group.id);
                        // The known group is used only when the lengths match; for example, an
                        // override on group "x" of length 2 is remapped onto a known "x" of length
                        // 2 but kept as is if the known "x" has length 3, so the track indices
                        // stay within range.
                        if (knownGroup != null && override.group.length == knownGroup.length)
                            builder.addOverride(new TrackOverride(knownGroup, override.trackIndices));
                        else
                            builder.addOverride(override);
                    }
                    params = builder.build();
                }
                player.setTrackSelectionParameters(params);
                return;
            }
            case 11: {
                SessionStub stub = (SessionStub) first;
                ControllerRecord controller = (ControllerRecord) second;
                WrappedPlayer player = (WrappedPlayer) o;
                // The session is looked up through a reference at call time and may be null; the
                // play request is sent only while the session exists and is not released.
                SessionCore session = (SessionCore) stub.sessionRef.get();
                if (session != null && !session.isReleased())
                    session.handlePlayRequest(controller, false);
                return;
            }
            case 13: {
                SessionStub stub = (SessionStub) first;
                Surface surface = (Surface) second;
                WrappedPlayer player = (WrappedPlayer) o;
                ((SessionCore) stub.sessionRef.get()).getClass();
                if (surface == null) {
                    player.setVideoSurfaceHolder(null);
                    // A null surface clears the player's holder and the stub's stored holder
                    // together, so neither keeps the old surface.
                    stub.surfaceHolder = null;
                } else {
                    SurfaceHolderWrapper holder = new SurfaceHolderWrapper(surface);
                    // The wrapper is stored on the stub before the player gets it, so the stub
                    // keeps the same holder the player uses.
                    stub.surfaceHolder = holder;
                    player.setVideoSurfaceHolder(holder);
                }
                return;
            }
            default: {
                ListenerEntry entry = (ListenerEntry) first;
                SourceInfo sourceInfo = (SourceInfo) second;
                EntryListener listener = (EntryListener) o;
                // Passes the entry's key and value, with the captured source info, to the listener
                // supplied at call time.
                listener.onEntry(entry.key, (SessionEntry) entry.value, sourceInfo);
            }
        }
    }

    @Override
    public Object apply(Object o) {
        int kind = this.kind;
        boolean result = true;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            // Loads up to one batch of events for a target, filling from other priorities when the
            // target's own priority has fewer, then attaches each event's metadata rows.
            case 21: {
                EventStore store = (EventStore) first;
                TransportTarget target = (TransportTarget) second;
                SQLiteDatabase database = (SQLiteDatabase) o;
                StoreConfig config = store.config;
                // The target's own priority is loaded first, with the full batch size as its
                // limit.
                ArrayList list = store.loadEvents(database, target, config.loadBatchSize);
                for (EventPriority priority : EventPriority.values()) {
                    if (priority == target.priority)
                        continue;
                    // Other priorities fill only what is left; with a batch size of 100 and 60
                    // events loaded, the next priority is asked for 40, and the loop stops once
                    // nothing remains.
                    int remaining = config.loadBatchSize - list.size();
                    if (remaining <= 0) {
                        break;
                    }
                    list.addAll(store.loadEvents(database, target.withPriority(priority), remaining));
                }
                HashMap metadata = new HashMap();
                // Builds a clause such as "event_id IN (4,7,9)" from the loaded ids, with commas
                // between entries but none after the last.
                StringBuilder builder = new StringBuilder("event_id IN (");
                for (int i = 0; i < list.size(); i++) {
                    builder.append(((StoredEvent) list.get(i)).id);
                    if (i < list.size() - 1) {
                        builder.append(',');
                    }
                }
                builder.append(')');
                Cursor cursor = database.query("event_metadata", new String[] {
                    "event_id",
                    "name",
                    "value"
                }, builder.toString(), null, null, null, null);
                try {
                    while (cursor.moveToNext()) {
                        long eventId = cursor.getLong(0);
                        // Groups metadata rows by event id, making one set per event on its first
                        // row.
                        Set set = (Set) metadata.get(eventId);
                        if (set == null) {
                            set = new HashSet();
                            metadata.put(eventId, set);
                        }
                        set.add(new MetadataEntry(cursor.getString(1), cursor.getString(2)));
                    }
                } finally {
                    // The cursor is closed in finally, so a failure while reading rows still
                    // releases it.
                    cursor.close();
                }
                ListIterator iterator = list.listIterator();
                while (iterator.hasNext()) {
                    StoredEvent storedEvent = (StoredEvent) iterator.next();
                    long eventId = storedEvent.id;
                    // Events without metadata rows stay in the list exactly as loaded.
                    if (!metadata.containsKey(eventId))
                        continue;
                    EventBuilder eventBuilder = storedEvent.event.toBuilder();
                    for (MetadataEntry entry : (Set<MetadataEntry>) metadata.get(eventId))
                        eventBuilder.addMetadata(entry.name, entry.value);
                    TransportTarget eventTarget = storedEvent.target;
                    EventData event = eventBuilder.build();
                    // ListIterator.set replaces the event in place, keeping its id, target and
                    // list position and swapping in the event rebuilt with its metadata.
                    iterator.set(new StoredEvent(eventId, eventTarget, event));
                }
                return list;
            }
            default: {
                ItemMatcher matcher = (ItemMatcher) first;
                Set set = (Set) second;
                TaggedItem item = (TaggedItem) o;
                // True when the matcher accepts the item or the set holds its tag; false only when
                // both checks fail.
                return !matcher.matches(item) && !set.contains(item.tag) ? false : result;
            }
        }
    }

    /**
     * Stores the delivered file and its source on the request, then signals readiness.
     */
    @Override
    public void onFileReady(File file) {
        FileRequest request = (FileRequest) this.first;
        FileSource source = (FileSource) this.second;
        // A null file throws here, before the request is changed.
        file.getClass();
        // Both fields are set before onReady runs, so the callback sees the file and its source;
        // with no callback registered, the fields are simply stored.
        request.source = source;
        request.file = file;
        Runnable onReady = request.onReady;
        if (onReady != null)
            onReady.run();
    }

    @Override
    public void sendToRemote(SessionBinder session, int sequence) throws RemoteException {
        int kind = this.kind;
        Object second = this.second;
        ControllerImpl first = (ControllerImpl) this.first;
        switch (kind) {
            case 0: {
                PlaybackParams params = (PlaybackParams) second;
                ControllerStub stub = first.controllerStub;
                params.getClass();
                // Speed and pitch travel as floats in a Bundle under the PlaybackParams key
                // constants.
                Bundle bundle = new Bundle();
                bundle.putFloat(PlaybackParams.KEY_SPEED, params.speed);
                bundle.putFloat(PlaybackParams.KEY_PITCH, params.pitch);
                session.setPlaybackParameters(stub, sequence, bundle);
                return;
            }
            case 1: {
                Surface surface = (Surface) second;
                session.setVideoSurface(first.controllerStub, sequence, surface);
                return;
            }
            case 2: {
                MetadataInfo metadata = (MetadataInfo) second;
                session.setPlaylistMetadata(first.controllerStub, sequence, metadata.toBundle());
                return;
            }
            default: {
                TrackParams params = (TrackParams) second;
                session.setTrackSelectionParameters(first.controllerStub, sequence, params.toBundle());
            }
        }
    }

    @Override
    public void callService(IInterface service, ResultFuture future) throws RemoteException {
        int kind = this.kind;
        Object second = this.second;
        HealthServiceClient first = (HealthServiceClient) this.first;
        switch (kind) {
            case 23: {
                androidx.health.platform.client.proto.y request = (androidx.health.platform.client.proto.y) second;
                HealthDataService dataService = (HealthDataService) service;
                RequestContext context = first.requestContext();
                ProtoRequestParcel requestParcel = new ProtoRequestParcel(request);
                // The second argument differs per branch and is passed to ServiceCallback together
                // with the future.
                ServiceCallback callback = new ServiceCallback(future, 5);
                HealthDataServiceProxy proxy = (HealthDataServiceProxy) dataService;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
                    NodeAccessor.writeTypedObject(data, context);
                    NodeAccessor.writeTypedObject(data, requestParcel);
                    data.writeStrongInterface(callback);
                    // Transaction code 17 is used for this request; each branch sends a different
                    // code, and it has to match the method the remote side expects.
                    proxy.remote.transact(17, data, reply, 0);
                    reply.readException();
                    return;
                }
                finally {
                    // Both parcels are recycled in finally, whether the transaction succeeds or
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
            case 24: {
                ServiceRequest request = (ServiceRequest) second;
                HealthDataService dataService = (HealthDataService) service;
                RequestContext context = first.requestContext();
                ServiceCallback callback = new ServiceCallback(future, 1);
                HealthDataServiceProxy proxy = (HealthDataServiceProxy) dataService;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
                    NodeAccessor.writeTypedObject(data, context);
                    NodeAccessor.writeTypedObject(data, request);
                    data.writeStrongInterface(callback);
                    proxy.remote.transact(11, data, reply, 0);
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            case 25: {
                Set set = (Set) second;
                HealthDataService dataService = (HealthDataService) service;
                RequestContext context = first.requestContext();
                HealthDataServiceProxy proxy = (HealthDataServiceProxy) dataService;
                Iterable iterable = (Iterable) set;
                // Converts each permission proto in the set into a Permission before it is
                // written.
                ArrayList permissions = new ArrayList(CollectionsKt.k(iterable));
                for (androidx.health.platform.client.proto.r permissionProto : (Iterable<androidx.health.platform.client.proto.r>) iterable) {
                    permissions.add(new Permission(permissionProto));
                }
                List permissionList = CollectionsKt.toList(permissions);
                ServiceCallback callback = new ServiceCallback(future, 3);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
                    NodeAccessor.writeTypedObject(data, context);
                    int isNull = 0;
                    // Writes the list in length-prefixed form: -1 for a null list, otherwise the
                    // size and then each element written as a typed object.
                    if (permissionList == null) {
                        data.writeInt(-1);
                        isNull = 1;
                    }
                    if (isNull == 0) {
                        int size = permissionList.size();
                        data.writeInt(size);
                        int index = 0;
                        while (index < size) {
                            int next = index + 1;
                            NodeAccessor.writeTypedObject(data, (Parcelable) permissionList.get(index));
                            index = next;
                        }
                    }
                    // The callback binder goes after the list, so the remote side reads the
                    // arguments in the same order.
                    data.writeStrongInterface(callback);
                    proxy.remote.transact(23, data, reply, 0);
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            case 26: {
                RecordRequest request = (RecordRequest) second;
                HealthDataService dataService = (HealthDataService) service;
                RequestContext context = first.requestContext();
                ServiceCallback callback = new ServiceCallback(future, 8);
                HealthDataServiceProxy proxy = (HealthDataServiceProxy) dataService;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
                    NodeAccessor.writeTypedObject(data, context);
                    NodeAccessor.writeTypedObject(data, request);
                    data.writeStrongInterface(callback);
                    proxy.remote.transact(16, data, reply, 0);
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            case 27: {
                androidx.health.platform.client.proto.x request = (androidx.health.platform.client.proto.x) second;
                HealthDataService dataService = (HealthDataService) service;
                RequestContext context = first.requestContext();
                ProtoQueryParcel queryParcel = new ProtoQueryParcel(request);
                ServiceCallback callback = new ServiceCallback(future, 4);
                HealthDataServiceProxy proxy = (HealthDataServiceProxy) dataService;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
                    NodeAccessor.writeTypedObject(data, context);
                    NodeAccessor.writeTypedObject(data, queryParcel);
                    data.writeStrongInterface(callback);
                    proxy.remote.transact(18, data, reply, 0);
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            case 28: {
                androidx.health.platform.client.proto.s request = (androidx.health.platform.client.proto.s) second;
                HealthDataService dataService = (HealthDataService) service;
                RequestContext context = first.requestContext();
                ProtoRecordsParcel recordsParcel = new ProtoRecordsParcel(request);
                ServiceCallback callback = new ServiceCallback(future, 0);
                HealthDataServiceProxy proxy = (HealthDataServiceProxy) dataService;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
                    NodeAccessor.writeTypedObject(data, context);
                    NodeAccessor.writeTypedObject(data, recordsParcel);
                    data.writeStrongInterface(callback);
                    proxy.remote.transact(15, data, reply, 0);
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            default: {
                DataRequest request = (DataRequest) second;
                HealthDataService dataService = (HealthDataService) service;
                RequestContext context = first.requestContext();
                ServiceCallback callback = new ServiceCallback(future, 2);
                HealthDataServiceProxy proxy = (HealthDataServiceProxy) dataService;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
                    NodeAccessor.writeTypedObject(data, context);
                    NodeAccessor.writeTypedObject(data, request);
                    data.writeStrongInterface(callback);
                    proxy.remote.transact(14, data, reply, 0);
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    @Override
    public Object chainFuture(SessionCore session, ControllerRecord controller, int sequence) {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 12: {
                String mediaId = (String) first;
                RatingValue rating = (RatingValue) second;
                ListenableFuture future = session.callback.onSetRating(session.instance, session.resolveController(controller), mediaId, rating);
                // Throws with this message when the callback returns a null future; otherwise that
                // future is the result.
                Checks.checkNotNull(future, "Callback.onSetRating must return non-null future");
                return future;
            }
            case 14: {
                SessionTask task = (SessionTask) first;
                PlayerCommandHandler handler = (PlayerCommandHandler) second;
                // A released session gets an already completed result with code -100, and the
                // wrapped task is never started. Otherwise the task's future is chained into a
                // PostCommandTask, whose last argument (0 here, 1 in the default branch) goes with
                // the handler type.
                return session.isReleased() ? FutureUtil.immediateFuture(new CommandResult(-100)) : FutureChains.transformAsync((ListenableFuture) task.chainFuture(session, controller, sequence), new PostCommandTask(session, controller, handler, 0));
            }
            default: {
                SessionTask task = (SessionTask) first;
                CustomCommandHandler handler = (CustomCommandHandler) second;
                return session.isReleased() ? FutureUtil.immediateFuture(new CommandResult(-100)) : FutureChains.transformAsync((ListenableFuture) task.chainFuture(session, controller, sequence), new PostCommandTask(session, controller, handler, 1));
            }
        }
    }

    @Override
    public void applyTo(ControllerImpl controller) {
        // Passes the captured player state and update to the controller, which applies them.
        controller.applyState((PlayerState) this.first, (StateUpdate) this.second);
    }

    /**
     * Chooses the primitive interface from the kind's type and asks the registry for a primitive
     * of that class built from the handle's key data.
     */
    public Object createPrimitive(KeyHandle keyHandle) throws GeneralSecurityException {
        PrimitiveRegistry registry = (PrimitiveRegistry) this.first;
        PrimitiveKind primitiveKind = (PrimitiveKind) this.second;
        KeyData keyData = keyHandle.getKeyData();
        int type = primitiveKind.type;
        Class primitiveClass = switch (type) {
            case 0 -> AeadPrimitive.class;
            case 1 -> DeterministicAeadPrimitive.class;
            case 2 -> HybridPrimitive.class;
            // Any type other than 0, 1 or 2 maps to the MAC primitive; type 5, for example, gives
            // MacPrimitive.
            default -> MacPrimitive.class;
        };
        return registry.getPrimitive(keyData, primitiveClass);
    }

    @Override
    public void consume(TaskEvent event) {
        // Both consumers receive the same event in order, first then second; if the first throws,
        // the second is not called.
        ExecutorConsumer firstConsumer = (ExecutorConsumer) this.first;
        ExecutorConsumer secondConsumer = (ExecutorConsumer) this.second;
        firstConsumer.consume(event);
        secondConsumer.consume(event);
    }

    @Override
    public void invoke(Object o) {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 4: {
                MediaItemData item = (MediaItemData) first;
                Integer reason = (Integer) second;
                ((AvailableCommandsListener) o).onMediaItemTransition(item, reason);
                return;
            }
            default: {
                StateHolder holder = (StateHolder) first;
                Integer reason = (Integer) second;
                ((AvailableCommandsListener) o).onMediaItemTransition(((PlayerState) holder.state).getCurrentMediaItem(), reason);
            }
        }
    }

    @Override
    public Object then(Task task) {
        RequestDeduplicator owner = (RequestDeduplicator) this.first;
        String key = (String) this.second;
        // The key is removed while holding the owner's lock, so removal is serialized with any
        // other code that synchronizes on the same owner.
        synchronized (owner) {
            ((PendingRequestMap) owner.pendingRequests).remove(key);
            // Returns the finished task itself, so the next step in the chain sees the same result
            // or failure.
            return task;
        }
    }
}
