/*
 * Wraps one target object and a kind number behind many small interfaces; each method casts target
 * to the type it needs, so an instance only works for the methods that match the object it was
 * built with. The methods cover measurement session handling, a batched SQL rewrite of document
 * types, and decoding of stored document, mutation-batch and target protos. They also cover JSON
 * encoding, media period preparation, image format support, a cached reader of the branch.json
 * asset, and callbacks that only forward to target or return fixed values. The only state shared
 * across instances is the static cachedConfig.
 */
package app.data;

import app.callbacks.LoadCallback;
import app.callbacks.Loadable;
import app.callbacks.TrackGroupList;

import app.receiver.ContextHolder;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.view.Z_2;

import com.google.android.gms.common.api.internal.u_2;
import com.google.android.gms.internal.wallet.zzy;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.protobuf.E0_2;
import com.google.protobuf.E_2;
import com.google.protobuf.m_2;

import app.mediacommon.MediaFormat;
import app.mediacommon.MimeTypeUtil;
import app.mediacommon.TrackGroup;

import app.indexproto.IndexFieldProto;
import app.indexproto.IndexOrder;
import app.indexproto.IndexProto;

import app.mediautil.MediaLog;
import app.mediautil.PlatformUtil;

import app.remoteproto.DocumentProto;
import app.remoteproto.DocumentsTargetProto;
import app.remoteproto.FieldTransformProto;
import app.remoteproto.QueryTargetProto;
import app.remoteproto.WriteProto;

import j$.util.concurrent.ConcurrentHashMap;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.measurement.AnalyticsEventLogger;
import app.measurement.ConsentSettings;
import app.measurement.ConsentState;
import app.measurement.MeasurementApp;
import app.measurement.MeasurementLogger;
import app.measurement.MeasurementPrefs;
import app.measurement.SessionStatusListener;
import app.measurement.SessionTracker;
import app.measurement.UploadCallback;
import app.measurement.UploadManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.timing.TimeMapper;

import app.wallet.WalletRequest;

import app.tracking.LocalSerializer;

import app.core.Query;
import app.core.Target;

import app.playback.ImageMediaPeriod;
import app.playback.SampleStreamWrapper;

import app.local.DocumentReadKey;
import app.local.DocumentTypeRecord;
import app.local.IndexManager;
import app.local.QueryPurpose;
import app.local.SqliteStore;
import app.local.TargetData;

import app.model.Document;
import app.model.DocumentKey;
import app.model.FieldPath;
import app.model.IndexEntry;
import app.model.IndexSegment;
import app.model.IndexState;
import app.model.ObjectValue;
import app.model.ResourcePath;
import app.model.SnapshotVersion;

import app.layout.CapacityPool;

import app.localproto.MaybeDocumentProto;
import app.localproto.NoDocumentProto;
import app.localproto.TargetProto;
import app.localproto.UnknownDocumentProto;
import app.localproto.WriteBatchProto;

import app.enums.EnumOrdinals;
import app.inject.ValueProvider;
import app.fragments.FragmentCallback;
import app.fragments.FragmentHost;
import app.timeline.OffsetSource;
import app.accessibility.ViewAction;
import app.capabilities.RendererSupport;
import app.seek.SeekPosition;
import app.pool.PooledItem;
import app.json.JsonConfig;
import app.json.JsonWriter;
import app.dispatch2.AudioEventTask;
import app.dispatch2.AudioRenderer;
import app.events.EventDispatcher;
import app.sync.SyncEvent;
import app.net.ResponseHandler;
import app.text.CharTable;
import app.mutation.MutationBatch;

public final class TypedDelegate implements Callback, SessionStatusListener, UploadCallback, ValueProvider, u_2, TimeMapper, FragmentCallback, LoadCallback, IndexManager, OffsetSource, ViewAction {
    /**
     * Filled by the first loadBranchConfig call and returned by every later call, even when that
     * first read found no usable file.
     */
    public static TypedDelegate cachedConfig;
    public static Method cachedMethod;
    /**
     * Picks what the int constructor stores in target; toString also reads it and adds the
     * fragment only for 15.
     */
    public final int kind;
    /**
     * The wrapped object; every method that uses it casts it to its own expected type, so a
     * mismatched target fails with ClassCastException when that method is called.
     */
    public Object target;

    public TypedDelegate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public TypedDelegate(AnalyticsEventLogger analyticsEventLogger) {
      super();
      this.kind = 3;
      this.target = analyticsEventLogger;
    }

    public TypedDelegate(SessionTracker sessionTracker) {
      super();
      this.kind = 4;
      this.target = sessionTracker;
    }

    /**
     * Kind 12 leaves target null for loadBranchConfig to fill, 19 creates the object used by
     * addToIndex and getValues, 20 the map drained by applyDocumentUpdates, 22 a CapacityPool of
     * 6, and every other kind an empty ArrayDeque that recycle fills.
     */
    public TypedDelegate(int i) {
        this.kind = i;
        switch (i) {
            case 12:
                break;
            case 19:
                this.target = new com.bumptech.glide.g(2);
                break;
            case 20:
                this.target = new ConcurrentHashMap();
                break;
            case 22:
                this.target = new CapacityPool(6);
                break;
            default:
                char[] chars = CharTable.CHARS;
                this.target = new ArrayDeque(0);
                break;
        }
    }
    /**
     * Passes the wrapped WalletRequest together with the task completion source to zzy.zzt, so
     * target must be a WalletRequest here.
     */
    @Override
    public void accept(Object param1, Object param2) {
        zzy zzy = (zzy) param1;
        com.google.android.gms.tasks.TaskCompletionSource taskCompletionSource = (com.google.android.gms.tasks.TaskCompletionSource) param2;
        zzy.zzt((WalletRequest) this.target, taskCompletionSource);
    }

    @Override
    public void start() {
    }

    /**
     * Runs on the worker thread against the wall clock. A timed-out session only sets
     * startNewSession, and a session starts at once only when the process importance is 100;
     * otherwise the flag stays set, so the next trackSessionState call starts it.
     */
    public void checkForeground() {
        SessionTracker sessionTracker = (SessionTracker) this.target;
        sessionTracker.checkOnWorkerThread();
        MeasurementApp measurementApp = (MeasurementApp) sessionTracker.owner;
        MeasurementPrefs prefs = measurementApp.prefs;
        MeasurementApp.checkPrefs(prefs);
        long currentTimeMillis = System.currentTimeMillis();
        if (prefs.hasSessionTimedOut(currentTimeMillis)) {
            MeasurementPrefs prefs2 = measurementApp.prefs;
            MeasurementApp.checkPrefs(prefs2);
            prefs2.startNewSession.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == 100) {
                MeasurementLogger logger = measurementApp.logger;
                MeasurementApp.checkLogger(logger);
                logger.verbose.log("Detected application was in foreground");
                startSession(System.currentTimeMillis());
            }
        }
    }

    /**
     * j is the activity time in milliseconds. The timeout test runs before lastActivityTime is
     * overwritten with j.
     */
    public void trackSessionState(long j, boolean z) {
        SessionTracker sessionTracker = (SessionTracker) this.target;
        sessionTracker.checkOnWorkerThread();
        sessionTracker.checkInitialized();
        MeasurementApp measurementApp = (MeasurementApp) sessionTracker.owner;
        MeasurementPrefs prefs = measurementApp.prefs;
        MeasurementApp.checkPrefs(prefs);
        if (prefs.hasSessionTimedOut(j)) {
            MeasurementPrefs prefs2 = measurementApp.prefs;
            MeasurementApp.checkPrefs(prefs2);
            prefs2.startNewSession.set(true);
            // A timeout resets the client before the flag check below, so the new session starts
            // within this same call.
            measurementApp.getClient().reset();
        }
        MeasurementPrefs prefs3 = measurementApp.prefs;
        MeasurementApp.checkPrefs(prefs3);
        // lastActivityTime is updated on every call, whether or not a session starts.
        prefs3.lastActivityTime.set(j);
        if (prefs3.startNewSession.get()) {
            startSession(j);
        }
    }

    /**
     * Does nothing when the app is not enabled. Otherwise the session id is j in whole seconds,
     * e.g. j = 5250 gives 5. The id is set as the auto user property _sid, saved in prefs with
     * startNewSession cleared, and sent as an _s event. A non-empty stored referrer adds an _ssr
     * event carrying it as _ffr, and all of these are stamped with j.
     */
    public void startSession(long j) {
        String str;
        SessionTracker sessionTracker = (SessionTracker) this.target;
        sessionTracker.checkOnWorkerThread();
        MeasurementApp measurementApp = (MeasurementApp) sessionTracker.owner;
        if (measurementApp.isEnabled()) {
            MeasurementPrefs prefs = measurementApp.prefs;
            MeasurementApp.checkPrefs(prefs);
            prefs.lastActivityTime.set(j);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            MeasurementLogger logger = measurementApp.logger;
            MeasurementApp.checkLogger(logger);
            // elapsedRealtime is only logged; the stored and reported times all use j.
            logger.verbose.logWithValue(Long.valueOf(elapsedRealtime), "Session started, time");
            Long sessionId = Long.valueOf(j / 1000);
            AnalyticsEventLogger analyticsEventLogger = measurementApp.eventLogger;
            MeasurementApp.checkEventLogger(analyticsEventLogger);
            analyticsEventLogger.setUserProperty(j, "auto", "_sid", sessionId);
            MeasurementApp.checkPrefs(prefs);
            prefs.sessionId.set(sessionId.longValue());
            // Clearing the flag here keeps trackSessionState from starting a second session for
            // the same timeout.
            prefs.startNewSession.set(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", sessionId.longValue());
            MeasurementApp.checkEventLogger(analyticsEventLogger);
            analyticsEventLogger.logEvent("auto", "_s", bundle, j);
            str = prefs.referrer.get();
            if (!TextUtils.isEmpty(str)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("_ffr", str);
                MeasurementApp.checkEventLogger(analyticsEventLogger);
                analyticsEventLogger.logEvent("auto", "_ssr", bundle2, j);
            }
        }
    }

    @Override
    public void logErrorEvent(String str, String str2, Bundle bundle) {
        if (TextUtils.isEmpty(str)) {
            AnalyticsEventLogger analyticsEventLogger = (AnalyticsEventLogger) this.target;
            analyticsEventLogger.logEventInternal("auto", "_err", bundle, true, true, System.currentTimeMillis());
            return;
        }
        throw new IllegalStateException("Unexpected call on client side");
    }

    /**
     * Only the response, or the exception in onFailure, is handed to the wrapped ResponseHandler;
     * the Call is not passed on.
     */
    @Override
    public void onResponse(Call call, Response response) {
        ((ResponseHandler) this.target).handleResponse(response);
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        ((ResponseHandler) this.target).handleFailure(iOException);
    }

    /**
     * Forwards every upload result argument unchanged to the wrapped UploadManager.
     */
    @Override
    public void onResponseError(String str, int i, IOException iOException, byte[] bArr, Map map) {
        ((UploadManager) this.target).handleUploadResult(str, i, iOException, bArr, map);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 15:
                return super.toString() + "{fragment=" + ((FragmentHost) this.target) + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public IndexState resolveDefault(String str) {
        return IndexState.NONE;
    }

    /**
     * Drains the pending map of kind 20 in passes: each pass removes entries and turns them into
     * one UPDATE, and the loop ends when a pass builds no statement. Example with two keys: each
     * adds path, seconds, nanos and type, giving ?1 to ?4 and ?5 to ?8. The SQL then reads CASE
     * WHEN path=?1 AND read_time_seconds=?2 AND read_time_nanos=?3 THEN ?4 WHEN ... THEN ?8 ELSE
     * NULL END WHERE (path=?1 ...) OR (path=?5 ...).
     */
    public void applyDocumentUpdates(SqliteStore store) {
        while (true) {
            ConcurrentHashMap pending = (ConcurrentHashMap) this.target;
            boolean empty = pending.isEmpty();
            LocalSerializer statement = null;
            if (!empty) {
                ArrayList args = new ArrayList<>();
                StringBuilder cases = new StringBuilder();
                StringBuilder conditions = new StringBuilder();
                Iterator iterator = pending.keySet().iterator();
                int count = 0;
                // each statement binds at most 900 arguments; the rest is handled by the next pass
                while (iterator.hasNext() && args.size() < 900) {
                    // The limit is checked before each key and each key adds four arguments, so
                    // one statement holds at most 225 keys, exactly 900 arguments.
                    DocumentReadKey key = (DocumentReadKey) iterator.next();
                    // Removing rather than reading claims the entry; a null means the key is no
                    // longer present, so it is skipped and not counted.
                    DocumentTypeRecord record = (DocumentTypeRecord) pending.remove(key);
                    if (record == null) {
                        continue;
                    }
                    count++;
                    args.add(key.path);
                    // Each index is read right after its add, so it is the 1-based position that
                    // the numbered ?N placeholder refers to.
                    int pathIndex = args.size();
                    args.add(Integer.valueOf(key.readTimeSeconds));
                    int secondsIndex = args.size();
                    args.add(Integer.valueOf(key.readTimeNanos));
                    int nanosIndex = args.size();
                    args.add(Integer.valueOf(record.documentType));
                    int typeIndex = args.size();
                    cases.append(" WHEN path=?");
                    cases.append(pathIndex);
                    cases.append(" AND read_time_seconds=?");
                    cases.append(secondsIndex);
                    cases.append(" AND read_time_nanos=?");
                    cases.append(nanosIndex);
                    cases.append(" THEN ?");
                    cases.append(typeIndex);
                    // The WHERE clause repeats every WHEN triple joined by OR, so only rows named
                    // in the CASE are updated and ELSE NULL is not reached for them.
                    if (conditions.length() > 0) {
                        conditions.append(" OR");
                    }
                    conditions.append(" (path=?");
                    conditions.append(pathIndex);
                    conditions.append(" AND read_time_seconds=?");
                    conditions.append(secondsIndex);
                    conditions.append(" AND read_time_nanos=?");
                    conditions.append(nanosIndex);
                    conditions.append(')');
                }
                // count stays 0 when every visited key was already gone; statement then stays null
                // and the method returns instead of running an empty UPDATE.
                if (count != 0) {
                    String sql =
                        "UPDATE remote_documents SET document_type = CASE"
                            + cases
                            + " ELSE NULL END WHERE"
                            + conditions;
                    // The pair holds the SQL as first and the argument array as second, which
                    // execute reads below.
                    statement = new LocalSerializer(sql, args.toArray(), 16);
                }
            }
            if (statement == null) {
                return;
            }
            store.execute((String) statement.first, (Object[]) statement.second);
        }
    }

    /**
     * Chooses by the proto's document case. Case 0 gives a missing document at its read time, and
     * case 1 a found document with its update time and fields; in both, a committed-mutations flag
     * sets state 2. Case 2 gives an unknown document of type 4 with empty data and state 2
     * regardless of the flag. Any other case ends in an exception instead of returning.
     */
    public Document decodeMaybeDocument(MaybeDocumentProto proto) {
        Document document;
        switch (EnumOrdinals.ordinal(proto.getDocumentTypeCase())) {
            case 0:
                NoDocumentProto noDocument = proto.getNoDocument();
                boolean committed = proto.getHasCommittedMutations();
                document = Document.newMissing(((LocalSerializer) this.target).decodeKey(noDocument.getName()), LocalSerializer.decodeVersion(noDocument.getReadTime()));
                if (committed) {
                    document.state = 2;
                    return document;
                }
                return document;
            case 1:
                DocumentProto documentProto = proto.getDocument();
                boolean committed2 = proto.getHasCommittedMutations();
                DocumentKey key = ((LocalSerializer) this.target).decodeKey(documentProto.getName());
                SnapshotVersion version = LocalSerializer.decodeVersion(documentProto.getUpdateTime());
                ObjectValue data = ObjectValue.fromFields(documentProto.getFields());
                Document found = new Document(key);
                found.markFound(version, data);
                document = found;
                if (committed2) {
                    document.state = 2;
                    return document;
                }
                return document;
            case 2:
                UnknownDocumentProto unknownDocument = proto.getUnknownDocument();
                DocumentKey key2 = ((LocalSerializer) this.target).decodeKey(unknownDocument.getName());
                SnapshotVersion version2 = LocalSerializer.decodeVersion(unknownDocument.getVersion());
                document = new Document(key2);
                document.version = version2;
                document.type = 4;
                document.data = new ObjectValue();
                document.state = 2;
                return document;
            default:
                com.bumptech.glide.e_2.e("Unknown MaybeDocument %s", proto);
                throw null;
        }
    }

    /**
     * Base writes are decoded one to one. In the writes list, a write followed by a transform
     * write is merged with it: the transform's field transforms are appended to a copy of the
     * write, the pair decodes as one mutation, and the index skips past the transform. Example:
     * [set A, transform A, delete B] yields two mutations, set A with its transforms and delete B.
     */
    public MutationBatch decodeMutationBatch(WriteBatchProto proto) {
        int batchId = proto.getBatchId();
        E0_2 localWriteTime = proto.getLocalWriteTime();
        LocalSerializer serializer = (LocalSerializer) this.target;
        com.google.firebase.Timestamp timestamp = new com.google.firebase.Timestamp(localWriteTime.E(), localWriteTime.D());
        int baseCount = proto.getBaseWritesCount();
        ArrayList arrayList = new ArrayList(baseCount);
        for (int i2 = 0; i2 < baseCount; i2++) {
            arrayList.add(serializer.decodeMutation(proto.getBaseWrites(i2)));
        }
        ArrayList arrayList2 = new ArrayList(proto.getWritesCount());
        for (int i3 = 0; i3 < proto.getWritesCount(); i3++) {
            WriteProto write = proto.getWrites(i3);
            int i4 = i3 + 1;
            if (i4 < proto.getWritesCount() && proto.getWrites(i4).hasTransform()) {
                com.bumptech.glide.e_2.i("TransformMutation should be preceded by a patch or set mutation", proto.getWrites(i3).hasUpdate(), new Object[0]);
                E_2 builder = WriteProto.newBuilder(write);
                for (FieldTransformProto transform : (Iterable<FieldTransformProto>) proto.getWrites(i4).getTransform().getFieldTransformsList()) {
                    builder.j();
                    WriteProto.addUpdateTransform((WriteProto) builder.b, transform);
                }
                arrayList2.add(serializer.decodeMutation((WriteProto) builder.h()));
                i3 = i4;
            } else {
                arrayList2.add(serializer.decodeMutation(write));
            }
        }
        return new MutationBatch(batchId, timestamp, arrayList, arrayList2);
    }

    /**
     * Decodes the shared fields, then the target by case: ordinal 0 rebuilds a query target from
     * the parent and structured query, ordinal 1 a documents target, and anything else ends in an
     * exception. The result is always marked LISTEN.
     */
    public TargetData decodeTarget(TargetProto proto) {
        int targetId = proto.getTargetId();
        SnapshotVersion version = LocalSerializer.decodeVersion(proto.getSnapshotVersion());
        SnapshotVersion limboFreeVersion = LocalSerializer.decodeVersion(proto.getLastLimboFreeSnapshotVersion());
        m_2 resumeToken = proto.getResumeToken();
        long sequenceNumber = proto.getLastListenSequenceNumber();
        int ordinal = proto.getTargetTypeCase().ordinal();
        Target target;
        if (ordinal != 0) {
            if (ordinal != 1) {
                com.bumptech.glide.e_2.e("Unknown targetType %d", proto.getTargetTypeCase());
                throw null;
            }
            DocumentsTargetProto documents = proto.getDocuments();
            int count = documents.getDocumentsCount();
            // A documents target is expected to hold exactly one document; the count and the key's
            // validity are checked before the path is used.
            com.bumptech.glide.e_2.i("DocumentsTarget contained other than 1 document %d", count == 1, count);
            Object[] args = new Object[1];
            ResourcePath path = ResourcePath.fromString(documents.getFirstDocument());
            args[0] = path;
            com.bumptech.glide.e_2.i("Tried to deserialize invalid key %s", LocalSerializer.isValidResourceName(path), args);
            // A name of exactly 4 segments maps to the empty path; any other valid name has its
            // document path extracted.
            ResourcePath documentPath = path.segments.size() == 4 ? ResourcePath.EMPTY : LocalSerializer.extractDocumentPath(path);
            target = new Query(documentPath, null).toTarget();
        } else {
            QueryTargetProto query = proto.getQuery();
            target = LocalSerializer.decodeQueryTarget(query.getParent(), query.getStructuredQuery());
        }
        return new TargetData(target, targetId, sequenceNumber, QueryPurpose.LISTEN, version, limboFreeVersion, resumeToken, null);
    }

    /**
     * Encodes value with the encoders and null handling held in the wrapped JsonConfig. finish and
     * flush run before the buffer is read, so the returned string holds everything written.
     */
    public String toJson(Object value) {
        StringWriter writer = new StringWriter();
        try {
            JsonConfig config = (JsonConfig) this.target;
            JsonWriter jsonWriter = new JsonWriter(writer, config.typeEncoders, config.valueEncoders, config.defaultEncoder, config.ignoreNullValues);
            jsonWriter.write(value);
            jsonWriter.finish();
            jsonWriter.output.flush();
        } catch (IOException e) {
            // writing into a StringWriter does not fail
        }
        return writer.toString();
    }

    /**
     * pendingPrepareCount counts preparations still outstanding; each call removes one, and only
     * the call that brings it to zero or below builds the track list. Two passes follow: one sums
     * the track groups of all streams to size the array, and one copies them in stream order. For
     * example, streams with 2 and 1 groups give [s0 g0, s0 g1, s1 g0]. The period's callback gets
     * onPrepared only after trackGroups is set.
     */
    public void initializeRenderers() {
        ImageMediaPeriod period = (ImageMediaPeriod) this.target;
        int i = period.pendingPrepareCount - 1;
        period.pendingPrepareCount = i;
        if (i > 0) {
            return;
        }
        SampleStreamWrapper[] streams = period.sampleStreams;
        int length = streams.length;
        int i2 = 0;
        int i3 = 0;
        while (i2 < length) {
            SampleStreamWrapper stream = streams[i2];
            stream.ensurePrepared();
            i2++;
            i3 += stream.trackGroups.length;
        }
        SampleStreamWrapper[] streams2 = period.sampleStreams;
        TrackGroup[] groups = new TrackGroup[i3];
        int i4 = 0;
        for (SampleStreamWrapper stream2 : streams2) {
            stream2.ensurePrepared();
            int i5 = stream2.trackGroups.length;
            int i6 = 0;
            while (i6 < i5) {
                stream2.ensurePrepared();
                groups[i4] = stream2.trackGroups.get(i6);
                i6++;
                i4++;
            }
        }
        period.trackGroups = new TrackGroupList(groups);
        period.callback.onPrepared(period);
    }

    /**
     * Clears key and value before pooling so a waiting item holds no references; synchronized
     * because the ArrayDeque target is not thread-safe.
     */
    public synchronized void recycle(PooledItem item) {
        item.key = null;
        item.value = null;
        ((ArrayDeque) this.target).offer(item);
    }

    /**
     * Non-image or missing MIME types give create(0,0,0,0). Image types give create(4,0,0,0) for
     * JPEG, WebP, BMP and PNG on any SDK, HEIC and HEIF from SDK 26, and AVIF from SDK 34. Any
     * other image type, or a listed one on an older SDK, falls through to create(1,0,0,0); e.g.
     * image/heic on SDK 25 gives create(1,0,0,0).
     */
    public int getFormatSupport(MediaFormat format) {
        String str = format.sampleMimeType;
        if (str != null && MimeTypeUtil.isImage(str)) {
            String mimeType = format.sampleMimeType;
            int sdkLevel = PlatformUtil.SDK_LEVEL;
            switch (mimeType) {
                case "image/avif":
                    if (sdkLevel >= 34) {
                        return RendererSupport.create(4, 0, 0, 0);
                    }
                    break;
                case "image/heic":
                case "image/heif":
                    if (sdkLevel >= 26) {
                        return RendererSupport.create(4, 0, 0, 0);
                    }
                    break;
                case "image/jpeg":
                case "image/webp":
                case "image/bmp":
                case "image/png":
                    return RendererSupport.create(4, 0, 0, 0);
                default:
                    break;
            }
            return RendererSupport.create(1, 0, 0, 0);
        }
        return RendererSupport.create(0, 0, 0, 0);
    }

    /**
     * The warning is always logged; the error reaches the dispatcher's listeners only when it has
     * a handler, through an AudioEventTask posted with the argument 1.
     */
    public void onAudioSinkError(Exception exc) {
        MediaLog.warn("MediaCodecAudioRenderer", "Audio sink error", exc);
        EventDispatcher dispatcher = ((AudioRenderer) this.target).eventDispatcher;
        Handler handler = dispatcher.handler;
        if (handler != null) {
            handler.post(new AudioEventTask(dispatcher, exc, 1));
        }
    }

    /**
     * Only when swipeDismissBehavior.w(view) is true is the view moved one full width sideways,
     * made fully transparent and true returned. It moves left when d is 0 in a right-to-left
     * layout or d is 1 in a left-to-right one, and right otherwise; e.g. width 300, d 0,
     * left-to-right gives an offset of +300.
     */
    @Override
    public boolean canDismiss(View view) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        if (swipeDismissBehavior.w(view)) {
            WeakHashMap weakHashMap = Z_2.a;
            boolean z = view.getLayoutDirection() == 1;
            int i3 = swipeDismissBehavior.d;
            int i4 = (i3 == 0 && z) || (i3 == 1 && !z) ? 1 : 0;
            view.offsetLeftAndRight((i4 != 0 ? -1 : 1) * view.getWidth());
            view.setAlpha(0.0f);
            return true;
        }
        return false;
    }

    /**
     * Reads the package name of the Context held in the wrapped ContextHolder; a null name throws
     * NullPointerException rather than being returned.
     */
    @Override
    public Object get() {
        String packageName = ((Context) ((ContextHolder) this.target).value).getPackageName();
        if (packageName != null) {
            return packageName;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Ignores which item was removed and reports the whole period to its callback.
     */
    @Override
    public void onItemRemoved(Loadable loadable) {
        ImageMediaPeriod period = (ImageMediaPeriod) this.target;
        period.callback.onItemRemoved(period);
    }

    /**
     * onRecordRemoved, onCleared, onRecordAdded, onCompleted, onEventReceived and putTag do
     * nothing.
     */
    @Override
    public void onRecordRemoved(IndexEntry entry) {
    }

    @Override
    public void onCleared() {
    }

    @Override
    public void onRecordAdded(IndexEntry entry) {
    }

    @Override
    public IndexState getDefaultStatus(Target queryTarget) {
        return IndexState.NONE;
    }

    @Override
    public void onCompleted(Target queryTarget) {
    }

    /**
     * Returns null rather than an empty list.
     */
    @Override
    public List getPending(Target queryTarget) {
        return null;
    }

    @Override
    public void onEventReceived(SyncEvent event) {
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public void putTag(String str, IndexState state) {
    }

    /**
     * The list from Collections.emptyList is immutable; adding to it throws
     * UnsupportedOperationException.
     */
    @Override
    public java.util.Collection getEmptyList() {
        return Collections.emptyList();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Passes the path on to the object created for kind 19.
     */
    @Override
    public void addToIndex(ResourcePath path) {
        ((com.bumptech.glide.g) this.target).a(path);
    }

    /**
     * Copies the set stored under str into a new ArrayList, so the caller may change the result
     * freely. Its order follows the HashSet's iteration, and a missing key gives an immutable
     * empty list.
     */
    @Override
    public List getValues(String str) {
        com.bumptech.glide.g index = (com.bumptech.glide.g) this.target;
        HashSet hashSet = (HashSet) index.a.get(str);
        return hashSet != null ? new ArrayList(hashSet) : Collections.emptyList();
    }

    @Override
    public int getCount(Target queryTarget) {
        return 1;
    }

    /**
     * The timing methods below return fixed values: offset, minimum, step and default delay 0,
     * ratio and scale 1, the fallback passes j2 through, and the minimum delay is Long.MIN_VALUE +
     * 1.
     */
    @Override
    public long currentOffset() {
        return 0;
    }

    @Override
    public long getRatio(long j, long j2) {
        return 1L;
    }

    @Override
    public long getScale(long j) {
        return 1L;
    }

    @Override
    public long getMinimum(long j) {
        return 0;
    }

    @Override
    public long getStep(long j, long j2) {
        return 0;
    }

    @Override
    public long getFallback(long j, long j2) {
        return j2;
    }

    @Override
    public long getDefaultDelay(long j, long j2) {
        return 0;
    }

    @Override
    public long getMinDelay(long j, long j2) {
        return -9223372036854775807L;
    }

    /**
     * Returns the wrapped SeekPosition whatever j is.
     */
    @Override
    public SeekPosition getSnapshot(long j) {
        return ((SeekPosition) this.target);
    }

    /**
     * Returns null when there is no config or no useTestInstance key, so null means unset; a value
     * that is not a boolean is logged and read as FALSE.
     */
    public Boolean getUseTestInstance() {
        if (!hasKey(4)) {
            return null;
        }
        try {
            return Boolean.valueOf(((JSONObject) this.target).getBoolean("useTestInstance"));
        } catch (JSONException e) {
            Log.e("BranchJsonConfig", "Error parsing branch.json: " + e.getMessage());
            return Boolean.FALSE;
        }
    }

    /**
     * Reads the branch.json asset only on the first call, joining its lines without separators
     * before parsing. A missing file is ignored silently, while read or parse errors are logged.
     * In each failure target stays null and hasKey reports false for every key, yet that empty
     * config is still cached, so the file is not read again. The reader is closed in finally
     * whether parsing succeeded or not.
     */
    public static TypedDelegate loadBranchConfig(Context context) {
        BufferedReader bufferedReader = null;
        if (cachedConfig == null) {
            TypedDelegate config = new TypedDelegate(12);
            config.target = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open("branch.json")));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                }
                config.target = new JSONObject(sb.toString());
            } catch (FileNotFoundException e) {
                // without a branch.json asset the config stays empty
            } catch (IOException e) {
                Log.e("BranchJsonConfig", "Error loading branch.json: " + e.getMessage());
            } catch (JSONException e) {
                Log.e("BranchJsonConfig", "Error parsing branch.json: " + e.getMessage());
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        // nothing more to release
                    }
                }
            }
            cachedConfig = config;
        }
        return cachedConfig;
    }

    /**
     * Only a string of exactly one character is decoded through ConsentSettings.fromChar; null,
     * empty or longer strings give UNINITIALIZED. The state is wrapped with kind 1.
     */
    public static TypedDelegate ofCharacter(String str) {
        ConsentState consentState;
        if (!TextUtils.isEmpty(str) && str.length() <= 1) {
            consentState = ConsentSettings.fromChar(str.charAt(0));
        } else {
            consentState = ConsentState.UNINITIALIZED;
        }
        return new TypedDelegate(consentState, 1);
    }

    /**
     * Maps the numbers 1 to 9 to branch.json key names and reports whether the parsed config has
     * that key. A null config returns false for any number; with a config, any other number throws
     * NullPointerException through throw null.
     */
    public boolean hasKey(int i) {
        String str;
        JSONObject config = (JSONObject) this.target;
        if (config != null) {
            switch (i) {
                case 1:
                    str = "branchKey";
                    break;
                case 2:
                    str = "testKey";
                    break;
                case 3:
                    str = "liveKey";
                    break;
                case 4:
                    str = "useTestInstance";
                    break;
                case 5:
                    str = "enableLogging";
                    break;
                case 6:
                    str = "deferInitForPluginRuntime";
                    break;
                case 7:
                    str = "apiUrl";
                    break;
                case 8:
                    str = "fbAppId";
                    break;
                case 9:
                    str = "cppLevel";
                    break;
                default:
                    throw null;
            }
            return config.has(str);
        }
        return false;
    }

    /**
     * Builds one IndexSegment per index field, in field order: a field whose kind matches 2 gets
     * segment kind 3, otherwise an ASCENDING order gets 1 and any other order 2.
     */
    public static ArrayList toFieldOrders(IndexProto index) {
        ArrayList arrayList = new ArrayList();
        for (IndexFieldProto field : (Iterable<IndexFieldProto>) index.getFieldsList()) {
            FieldPath path = FieldPath.fromString(field.getFieldPath());
            int segmentKind = 2;
            if (EnumOrdinals.isSame(field.getKind(), 2)) {
                segmentKind = 3;
            } else if (field.getOrder().equals(IndexOrder.ASCENDING)) {
                segmentKind = 1;
            }
            arrayList.add(new IndexSegment(segmentKind, path));
        }
        return arrayList;
    }
}
