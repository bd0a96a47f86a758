package core;

import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.RemoteException;
import android.view.Surface;
import android.view.View;

import androidx.media3.session.a_2;

import base.ImmediateFuture;
import base.ListenableFuture;
import base.Logger;

import captions.SeiReader;

import codec.CodecInfo;
import codec.CodecScorer;
import codec.CodecUtil;

import collect.ImmutableList;
import collect.IndexedList;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestoreException;

import container.Container;

import documents.LocalDocumentsView;

import engine.EngineHost;
import engine.EngineOptions;

import extractor.CeaUtil;
import extractor.TrackOutput;

import inject.InstanceFactory;

import io.flutter.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import local.DocumentOverlayCache;
import local.IndexBackfiller;
import local.IndexManager;
import local.IndexManagerSource;
import local.LocalDocumentsResult;
import local.RemoteDocumentCache;

import media.Commands;
import media.Format;
import media.Rating;

import model.DocumentKey;
import model.IndexOffset;
import model.MutableDocument;
import model.SnapshotVersion;

import mutation.Mutation;
import mutation.Overlay;
import mutation.PatchMutation;

import proto.QueryResponse;

import remote.Datastore;
import remote.FirestoreChannel;

import sample.SampleConsumer;

import scope.ComponentScope;
import scope.Instance;

import serializer.RemoteSerializer;

import session.ConnectionState;
import session.ControllerCallback;
import session.ControllerCallbackTask;
import session.ControllerImplBase;
import session.ControllerInfo;
import session.ControllerTask;
import session.MediaUtils;
import session.PlayerTask;
import session.PlayerWrapper;
import session.Session;
import session.SessionBinder;
import session.SessionCallback;
import session.SessionCommand;
import session.SessionController;
import session.SessionImpl;
import session.SessionPositionInfo;
import session.SessionResult;
import session.SessionStub;
import session.SessionTask;
import session.SessionToken;

import sorted.ImmutableSortedMap;

import util.Checks;
import util.Consumer;
import util.ParsableByteArray;

/** Shared implementation of several callback interfaces; {@code type} selects the behaviour. */
public final class TaskDispatcher implements Continuation, InstanceFactory, SampleConsumer, com.google.firebase.firestore.util.o_2, SessionTask, ControllerTask, Consumer, ControllerCallbackTask, PlayerTask, CodecScorer, ViewUtils.ViewVisitor {
    public final int type;
    public final Object payload;

    public TaskDispatcher(Object payload, int type) {
        this.type = type;
        this.payload = payload;
    }

    public TaskDispatcher(EngineHost host, EngineOptions options) {
        this.type = 15;
        this.payload = host;
    }

    @Override
    public Object execute(SessionImpl sessionImpl, ControllerInfo controllerInfo, int sequence) {
        Object value = this.payload;
        switch(this.type) {
            case 8: {
                ImmediateFuture result = ImmediateFuture.VOID;
                if(!sessionImpl.isReleased()) {
                    PlayerWrapper playerWrapper = sessionImpl.playerWrapper;
                    ((PlayerTask)value).runOnPlayer(playerWrapper, controllerInfo);
                    SessionStub.sendSessionResult(controllerInfo, sequence, new SessionResult(0));
                }
                return result;
            }
            default: {
                Session session = sessionImpl.session;
                ControllerInfo resolvedInfo = sessionImpl.resolveControllerInfo(controllerInfo);
                ListenableFuture future = ((SessionCallback)sessionImpl.callback).onSetRating(session, resolvedInfo, ((Rating)value));
                Checks.checkNotNull(future, "Callback.onSetRating must return non-null future");
                return future;
            }
        }
    }

    @Override
    public void accept(Object player) {
        ((PlayerWrapper)player).setVideoSurface(((Surface)this.payload));
    }

    @Override
    public void runOnController(ControllerImplBase controller) {
        switch(this.type) {
            case 4: {
                if(!controller.isConnected()) {
                    return;
                }
                if(!controller.pendingMaskingSequences.isEmpty()) {
                    return;
                }
                SessionPositionInfo currentInfo = controller.playerInfo.sessionPositionInfo;
                long currentEventTime = currentInfo.eventTimeMs;
                SessionPositionInfo newInfo = (SessionPositionInfo)this.payload;
                if(currentEventTime < newInfo.eventTimeMs) {
                    if(MediaUtils.areInSamePeriodOrAd(newInfo, currentInfo)) {
                        controller.playerInfo = controller.playerInfo.copyWithSessionPositionInfo(newInfo);
                    }
                }
                return;
            }
            default: {
                ConnectionState state = (ConnectionState)this.payload;
                SessionBinder existingBinder = controller.sessionBinder;
                SessionController instance = controller.instance;
                if(existingBinder != null) {
                    Checks.warn("MCImplBase", "Cannot be notified about the connection result many times. Probably a bug or malicious app.");
                    instance.release();
                    return;
                }
                controller.sessionBinder = state.sessionBinder;
                controller.sessionExtras = state.sessionExtras;
                Commands intersectedCommands = ControllerImplBase.createIntersectedCommands(state.sessionCommands, state.playerCommandsFromSession);
                controller.intersectedPlayerCommands = intersectedCommands;
                controller.sessionCommands = state.sessionCommands;
                controller.playerCommandsFromSession = state.playerCommandsFromSession;
                ImmutableList customLayout = state.customLayout;
                controller.customLayout = customLayout;
                controller.mediaButtonPreferences = state.mediaButtonPreferences;
                controller.resolvedMediaButtonPreferences = ControllerImplBase.resolveMediaButtonPreferences(state.mediaButtonPreferences, customLayout, state.sessionExtras, intersectedCommands);
                Container buttonsByAction = new Container('\u0000', 11);
                int index = 0;
                while(true) {
                    IndexedList buttons = state.commandButtonsForMediaItems;
                    if(index >= buttons.size()) {
                        break;
                    }
                    a_2 button = (a_2)buttons.get(index);
                    SessionCommand command = button.a;
                    if(command != null && command.commandCode == 0) {
                        buttonsByAction.put(command.customAction, button);
                    }
                    ++index;
                }
                buttonsByAction.build();
                controller.playerInfo = state.playerInfo;
                SessionToken token = controller.token;
                MediaSession.Token platformToken = state.platformToken;
                if(platformToken == null) {
                    platformToken = token.impl.getPlatformToken();
                }
                if(platformToken != null) {
                    MediaController platformController = new MediaController(controller.context, platformToken);
                    controller.platformController = platformController;
                }
                try {
                    state.sessionBinder.asBinder().linkToDeath(controller.deathRecipient, 0);
                }
                catch(RemoteException e) {
                    instance.release();
                    return;
                }
                int uid = token.impl.getUid();
                String packageName = token.impl.getPackageName();
                int libraryVersion = state.libraryVersion;
                int interfaceVersion = state.interfaceVersion;
                controller.connectedToken = new SessionToken(uid, libraryVersion, interfaceVersion, packageName, state.sessionBinder, state.tokenExtras, platformToken);
                instance.notifyConnected();
            }
        }
    }

    @Override
    public void runOnCallback(ControllerCallback callback, int sequence) throws RemoteException {
        callback.onCustomLayoutChanged(sequence, (ImmutableList)this.payload);
    }

    @Override
    public Object then(Task task) throws Exception {
        switch(this.type) {
            case 0: {
                TransactionState transaction = (TransactionState)this.payload;
                if(task.isSuccessful()) {
                    for(Object result: ((List)task.getResult())) {
                        MutableDocument document = (MutableDocument)result;
                        SnapshotVersion version;
                        if(document.isFoundDocument()) {
                            version = document.version;
                        }
                        else {
                            if(!document.isNoDocument()) {
                                com.bumptech.glide.e_2.e("Unexpected document type in transaction: " + document);
                                throw null;
                            }
                            version = SnapshotVersion.NONE;
                        }
                        HashMap readVersions = transaction.readVersions;
                        DocumentKey key = document.key;
                        if(readVersions.containsKey(key)) {
                            if(!((SnapshotVersion)readVersions.get(key)).equals(document.version)) {
                                throw new FirebaseFirestoreException("Document version changed between two reads.", com.google.firebase.firestore.H.ABORTED);
                            }
                            continue;
                        }
                        readVersions.put(key, version);
                    }
                }
                return task;
            }
            default: {
                Datastore datastore = (Datastore)this.payload;
                if(!task.isSuccessful()) {
                    if(task.getException() instanceof FirebaseFirestoreException && ((FirebaseFirestoreException)task.getException()).a == com.google.firebase.firestore.H.UNAUTHENTICATED) {
                        FirestoreChannel channel = datastore.channel;
                        channel.authProvider.invalidateToken();
                        channel.appCheckProvider.invalidateToken();
                    }
                    throw task.getException();
                }
                QueryResponse response = (QueryResponse)task.getResult();
                SnapshotVersion readTime = RemoteSerializer.decodeVersion(response.getReadTime());
                int count = response.getResultsCount();
                ArrayList documents = new ArrayList(count);
                for(int i = 0; i < count; ++i) {
                    documents.add(RemoteSerializer.decodeDocument(response.getResults(i), readTime));
                }
                return documents;
            }
        }
    }

    @Override
    public void consume(long presentationTimeUs, ParsableByteArray data) {
        CeaUtil.consume(presentationTimeUs, data, (TrackOutput[])((SeiReader)this.payload).outputs);
    }

    @Override
    public void runOnPlayer(PlayerWrapper player, ControllerInfo controllerInfo) {
        ((Consumer)this.payload).accept(player);
    }

    @Override
    public int score(Object info) {
        CodecInfo codecInfo = (CodecInfo)info;
        Format format = (Format)this.payload;
        return codecInfo.mimeType.equals(format.sampleMimeType) || codecInfo.mimeType.equals(CodecUtil.getAlternativeMimeType(format)) ? (codecInfo.isFormatSupported(format, false) ? 1 : 0) : 0;
    }

    @Override
    public Object create(ComponentScope scope) {
        return (Instance)this.payload;
    }

    @Override
    public Object get() {
        IndexBackfiller backfiller = (IndexBackfiller)this.payload;
        IndexManagerSource indexManagerSource = backfiller.indexManagerSource;
        IndexManager indexManager = indexManagerSource.localStore.indexManager;
        HashSet processedGroups = new HashSet();
        int remaining = backfiller.maxDocumentsToProcess;
        int initial = remaining;
        while(remaining > 0) {
            String collectionGroup = indexManager.getNextCollectionGroupToUpdate();
            if(collectionGroup == null || processedGroups.contains(collectionGroup)) {
                break;
            }
            Logger.log(1, "IndexBackfiller", "Processing collection: %s", new Object[]{collectionGroup});
            IndexManager currentIndexManager = indexManagerSource.localStore.indexManager;
            LocalDocumentsView documentsView = backfiller.documentsViewSource.localStore.localDocuments;
            IndexOffset existingOffset = currentIndexManager.getMinOffset(collectionGroup);
            Map documents = ((RemoteDocumentCache)documentsView.remoteDocumentCache).getAllForCollectionGroup(collectionGroup, existingOffset, remaining);
            Map overlays = remaining - documents.size() > 0 ? ((DocumentOverlayCache)documentsView.overlayCache).getOverlays(existingOffset.largestBatchId, remaining - documents.size(), collectionGroup) : new HashMap();
            int largestBatchId = -1;
            for(Object value: overlays.values()) {
                Overlay overlay = (Overlay)value;
                if(!documents.containsKey(overlay.mutation.key)) {
                    Mutation mutation = overlay.mutation;
                    boolean isPatch = mutation instanceof PatchMutation;
                    DocumentKey key = mutation.key;
                    documents.put(key, isPatch ? ((RemoteDocumentCache)documentsView.remoteDocumentCache).get(key) : MutableDocument.newInvalidDocument(key));
                }
                largestBatchId = Math.max(largestBatchId, overlay.largestBatchId);
            }
            documentsView.populateOverlays(overlays, documents.keySet());
            LocalDocumentsResult result = LocalDocumentsResult.fromOverlayedDocuments(largestBatchId, documentsView.computeViews(documents, overlays, Collections.emptySet()));
            ImmutableSortedMap changedDocuments = result.documents;
            currentIndexManager.updateIndexEntries(changedDocuments);
            Iterator iterator = changedDocuments.iterator();
            IndexOffset latestOffset = existingOffset;
            while(iterator.hasNext()) {
                IndexOffset offset = IndexOffset.fromDocument(((MutableDocument)((Map.Entry)iterator.next()).getValue()));
                if(offset.compareWith(latestOffset) > 0) {
                    latestOffset = offset;
                }
            }
            Object[] args = new Object[1];
            SnapshotVersion readTime = latestOffset.readTime;
            int existingBatchId = existingOffset.largestBatchId;
            int batchId = Math.max(result.batchId, existingBatchId);
            IndexOffset updatedOffset = new IndexOffset(readTime, latestOffset.documentKey, batchId);
            args[0] = updatedOffset;
            Logger.log(1, "IndexBackfiller", "Updating offset: %s", args);
            currentIndexManager.updateCollectionGroup(collectionGroup, updatedOffset);
            remaining -= changedDocuments.size();
            processedGroups.add(collectionGroup);
        }
        return initial - remaining;
    }

    @Override
    public boolean run(View view) {
        return ViewUtils.b(((Class[])this.payload), view);
    }
}
