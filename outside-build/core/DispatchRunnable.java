/*
 * Performs one of many unrelated actions on a single payload, chosen by the integer code given at
 * construction. run() casts the payload to the class that code expects, so a mismatched code and
 * payload fails with ClassCastException. Some cases only start work or release objects. Cases 4
 * and 5 do a unit of local-store work inside a persistence transaction, then pass their queue a
 * new runnable with the same code and payload. Beyond the two final fields, nothing is kept
 * between calls.
 */
package core;

import android.database.Cursor;
import android.widget.Toast;

import auth.User;

import base.Logger;

import callables.TaskCallable;

import client.ClientContext;

import codec.AsyncCallback;

import com.google.android.gms.tasks.Task;

import connection.SessionServiceConnection;

import container.Container;

import documents.LocalDocumentsView;

import engine.EngineJob;
import engine.EngineState;

import functions.TransactionFunction;

import io.github.ponnamkarthik.toast.fluttertoast.MethodCallHandlerImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import local.BackfillScheduler;
import local.CollectionResults;
import local.DocumentOverlayCache;
import local.GarbageCollectionParams;
import local.GarbageCollector;
import local.IndexBackfiller;
import local.IndexManager;
import local.MigrationRowConsumer;
import local.MutationQueue;
import local.RemoteDocumentCache;
import local.SQLitePersistence;

import migration.MigrationTask;

import mutation.MutationBatch;

import remote.AbstractStream;
import remote.Datastore;
import remote.OnlineStateTracker;
import remote.StreamState;
import remote.StreamTask;

import renderer.RendererController;

import runner.TransactionRunner;

import scheduling.GarbageCollectionScheduler;

import session.ControllerImplBase;
import session.DeferredAction;
import session.LegacyController;
import session.SessionController;

import tasks.Completer;
import tasks.Registration;
import tasks.RegistrationListener;

/** Runnable whose action is selected by {@code type}. */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(). Codes 0 to 15 each have their own case, and any other value
     * takes the default, which expects a MethodCallHandlerImpl payload.
     */
    public final int type;
    public final Object payload;

    public DispatchRunnable(Object payload, int type) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch(this.type) {
            case 0: {
                TransactionRunner runner = (TransactionRunner)this.payload;
                ClientContext context = (ClientContext)runner.context;
                // A fresh TransactionState per run starts with empty read versions, mutations and
                // written documents, so nothing carries over between runs. The completion listener
                // is built from both the runner and this state.
                TransactionState transaction = new TransactionState(((Datastore)context.datastore));
                ((Task)((TransactionFunction)runner.updateFunction).apply(transaction)).addOnCompleteListener(((com.google.firebase.firestore.util.e_2)runner.asyncQueue).a, new com.google.firebase.messaging.g(runner, transaction, 4));
                return;
            }
            case 1: {
                Registration registration = (Registration)this.payload;
                // The removed flag makes this case idempotent: a second run neither notifies the
                // listener again nor touches the owner's set. The listener is told before the
                // registration leaves its owner's registrations.
                if(!registration.removed) {
                    RegistrationListener listener = registration.listener;
                    if(listener != null) {
                        listener.onRemoved(registration.key);
                    }
                    registration.owner.registrations.remove(registration);
                    registration.removed = true;
                }
                return;
            }
            case 2: {
                ((Completer)this.payload).complete(null);
                return;
            }
            case 3: {
                ((RendererController)this.payload).initializeRenderers();
                return;
            }
            case 4: {
                Object[] args = new Object[1];
                BackfillScheduler scheduler = (BackfillScheduler)this.payload;
                IndexBackfiller backfiller = (IndexBackfiller)scheduler.backfiller;
                TaskDispatcher backfill = new TaskDispatcher(backfiller, 3);
                // The dispatcher runs inside a persistence transaction named "Backfill Indexes".
                // The Integer it yields is logged as the number of documents written.
                args[0] = (Integer)backfiller.persistence.runTransaction("Backfill Indexes", backfill);
                Logger.log(1, "IndexBackfiller", "Documents written: %s", args);
                // This step is reached only after the transaction returns, so an exception there
                // skips it. A new case-4 runnable over the same scheduler is passed to the queue
                // with BACKFILL_DELAY_MS, and the return value is kept in scheduler.task.
                scheduler.task = ((com.google.firebase.firestore.util.e_2)scheduler.asyncQueue).b(com.google.firebase.firestore.util.d.INDEX_BACKFILL, IndexBackfiller.BACKFILL_DELAY_MS, new DispatchRunnable(scheduler, 4));
                return;
            }
            case 5: {
                GarbageCollectionScheduler scheduler = (GarbageCollectionScheduler)this.payload;
                GarbageCollector collector = (GarbageCollector)scheduler.garbageCollector;
                GarbageCollectionParams params = (GarbageCollectionParams)scheduler.params;
                TaskCallable collect = new TaskCallable(collector, params, 6);
                CollectionResults results = (CollectionResults)collector.persistence.runTransaction("Collect garbage", collect);
                // hasRun is set only after the collection transaction returns. The next case-5
                // runnable then goes to the queue with INITIAL_DELAY_MS, and its return value is
                // stored in gcTask.
                scheduler.hasRun = true;
                scheduler.gcTask = ((com.google.firebase.firestore.util.e_2)scheduler.asyncQueue).b(com.google.firebase.firestore.util.d.GARBAGE_COLLECTION, GarbageCollectionParams.INITIAL_DELAY_MS, new DispatchRunnable(scheduler, 5));
                return;
            }
            case 6: {
                Boolean[] migrationPending = {false};
                SQLitePersistence persistence = (SQLitePersistence)((MigrationTask)this.payload).persistence;
                // Each data_migrations row goes to a MigrationRowConsumer holding the one-element
                // array. The array lets the consumer write a flag that this method reads back
                // afterwards.
                persistence.query("SELECT migration_name FROM data_migrations").forEach(new MigrationRowConsumer(migrationPending, 1));
                if(migrationPending[0]) {
                    HashSet userIds = new HashSet();
                    Cursor cursor = persistence.query("SELECT DISTINCT uid FROM mutation_queues").open();
                    // This follows the same closing pattern as try-with-resources. On failure the
                    // cursor is closed, any close error is attached as suppressed, and the
                    // original is rethrown. On success the cursor is closed after the loop.
                    try {
                        while(cursor.moveToNext()) {
                            userIds.add(cursor.getString(0));
                        }
                    }
                    catch(Throwable throwable) {
                        try {
                            cursor.close();
                        }
                        catch(Throwable suppressed) {
                            throwable.addSuppressed(suppressed);
                        }
                        throw throwable;
                    }
                    cursor.close();
                    for(Object userId: userIds) {
                        User user = new User(((String)userId));
                        MutationQueue mutationQueue = persistence.getMutationQueue(user, persistence.getIndexManager(user));
                        // Keys from all of the user's batches are merged into one set. A document
                        // touched by several batches is therefore read and recalculated once.
                        Set keys = new HashSet();
                        for(Object batch: (ArrayList)((TransactionRunner)mutationQueue).getAllMutationBatches()) {
                            keys.addAll(((MutationBatch)batch).getKeys());
                        }
                        DocumentOverlayCache overlayCache = persistence.getDocumentOverlayCache(user);
                        IndexManager indexManager = persistence.getIndexManager(user);
                        RemoteDocumentCache remoteDocumentCache = persistence.remoteDocumentCache;
                        LocalDocumentsView documentsView = new LocalDocumentsView(remoteDocumentCache, mutationQueue, overlayCache, indexManager);
                        // Overlays are rebuilt per user from the remote cache's current copies of
                        // those documents, using that user's mutation queue, overlay cache and
                        // index manager.
                        documentsView.recalculateAndSaveOverlays(remoteDocumentCache.getAll(keys));
                    }
                    // The BUILD_OVERLAYS row is deleted only after every user's overlays have been
                    // saved. An exception partway through leaves the row in place.
                    persistence.execute("DELETE FROM data_migrations WHERE migration_name = ?", new Object[]{"BUILD_OVERLAYS"});
                    return;
                }
                return;
            }
            case 7: {
                ControllerImplBase controller = (ControllerImplBase)this.payload;
                SessionServiceConnection serviceConnection = controller.serviceConnection;
                // Unbinding only while a connection is held, then nulling the field, keeps a later
                // run from unbinding the same connection twice. The pending futures are cleared
                // either way.
                if(serviceConnection != null) {
                    controller.context.unbindService(serviceConnection);
                    controller.serviceConnection = null;
                }
                controller.pendingResults.futures.clear();
                return;
            }
            case 8: {
                ((SessionController)this.payload).release();
                return;
            }
            case 9: {
                DeferredAction.perform(((DeferredAction)this.payload));
                return;
            }
            case 10: {
                ((LegacyController)this.payload).release();
                return;
            }
            case 11: {
                AsyncCallback callback = (AsyncCallback)this.payload;
                synchronized(callback.lock) {
                    // After shutdown a completion is ignored. Otherwise each completion lowers the
                    // pending flush count by one. Going from 1 to 0 reports the flush as
                    // completed. Going from 0 to -1 means more completions than flushes, so an
                    // IllegalStateException is stored as the pending exception instead. The inner
                    // lock is the same monitor, which is reentrant.
                    if(!callback.shutDown) {
                        long pendingFlushes = callback.pendingFlushCount -= 1L;
                        if(pendingFlushes <= 0L) {
                            if(pendingFlushes < 0L) {
                                IllegalStateException exception = new IllegalStateException();
                                synchronized(callback.lock) {
                                    callback.pendingException = exception;
                                }
                            }
                            else {
                                callback.onFlushCompleted();
                            }
                        }
                    }
                }
                return;
            }
            case 12: {
                AbstractStream stream = (AbstractStream)((Container)this.payload).target;
                Logger.log(1, stream.getClass().getSimpleName(), "(%x) Stream is open", new Object[]{System.identityHashCode(stream)});
                // The stream becomes Open and its backoff is reset before the health-check step. A
                // StreamTask of type 1 is given to the worker queue only when no health check is
                // held, so reopening never replaces an existing one.
                stream.state = StreamState.Open;
                stream.backoff.reset();
                if(stream.healthCheck == null) {
                    StreamTask healthCheckTimeout = new StreamTask(stream, 1);
                    stream.healthCheck = stream.workerQueue.b(com.google.firebase.firestore.util.d.HEALTH_CHECK_TIMEOUT, AbstractStream.HEALTH_CHECK_TIMEOUT_MS, healthCheckTimeout);
                }
                return;
            }
            case 13: {
                OnlineStateTracker tracker = (OnlineStateTracker)this.payload;
                // The timer reference is cleared first, so the tracker holds no timer after this
                // run. The check expects state 1 here. The tracker then logs a warning and moves
                // to state 3 through setAndBroadcast.
                tracker.onlineStateTimer = null;
                com.bumptech.glide.e_2.i("Timer should be canceled if we transitioned to a different state.", tracker.state == 1);
                Locale locale = Locale.ENGLISH;
                tracker.logOfflineWarning("Backend didn\'t respond within 10 seconds\n");
                tracker.setAndBroadcast(3);
                return;
            }
            case 14: {
                ((EngineState)this.payload).selectedIndex = -1;
                return;
            }
            case 15: {
                ((EngineJob)this.payload).execute();
                return;
            }
            default: {
                Toast toast = ((MethodCallHandlerImpl)this.payload).b;
                // The handler's toast can be null, and in that case nothing is shown.
                if(toast != null) {
                    toast.show();
                }
            }
        }
    }
}
