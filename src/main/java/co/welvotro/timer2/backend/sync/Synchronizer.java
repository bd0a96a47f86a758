/*
 * Runs a background sync of presets or sessions with a server and applies the server's answer to
 * the local database. Each public entry point refreshes the static databaseManager, reads a token
 * from preferences, builds a Synchronizer for one entity class and sends that class's records on
 * an AsyncTask. The background step sends the request through SyncClient and applies the returned
 * records in one transaction. The main thread then notifies that instance's sync listeners and the
 * class-wide state listeners. WORKING holds an entity class from runRequest until the end of
 * onPostExecute, and any new sync for that class is refused in that time.
 */
package co.welvotro.timer2.backend.sync;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.db.model.Preset;
import co.welvotro.timer2.db.model.Session;
import co.welvotro.timer2.db.model.SynchronizableEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.Logger2;
import unnamed.PreferenceStore;
import unnamed.RevisionStore;
import unnamed.SyncClient;

public class Synchronizer<E extends SynchronizableEntity<E>, T extends SyncRequest<E, SyncResponse>> {
    public static final String SYNC_TOKEN_NS = "sk_token";
    /**
     * Replaced on every entry point by openDatabase, and read on the background thread by doSync.
     */
    public static DatabaseHelper databaseManager;
    /**
     * An entry exists only while a request for that entity class is in flight. It is put in
     * runRequest and removed as the last step of onPostExecute.
     */
    static final Map<Class<? extends SynchronizableEntity>, Synchronizer> WORKING = new HashMap<>();
    /**
     * Lists are edited under the class lock in addStateListener and removeStateListener, and read
     * by onPreExecute and onPostExecute of every running sync.
     */
    static final Map<Class<? extends SynchronizableEntity>, List<OnStateChangeListener>> STATE_LISTENERS = new HashMap<>();
    /**
     * Can grow after the task starts through attachSyncListener, and onPostExecute walks it to
     * report the result.
     */
    private final List<OnSyncListener> syncListeners = Collections.synchronizedList(new ArrayList<OnSyncListener>());
    final Class<E> entityClass;
    private final Class<T> syncRequestClass;

    private final String token;
    /**
     * Response records of any other type are skipped when the response is applied.
     */
    final SyncRecordType type;

    public Synchronizer(Class<E> entityClass, Class<T> syncRequestClass, String token, SyncRecordType type) {
        this.entityClass = entityClass;
        this.syncRequestClass = syncRequestClass;
        this.token = token;
        this.type = type;
    }

    public static void syncPresets() {
        syncPresets(null);
    }

    /**
     * A preset sync that is already running, or a missing token, is reported as onError, not
     * onAlreadyRunning. All presets are sent without a revision, and no revision is saved
     * afterwards.
     */
    public static void syncPresets(final OnSyncListener listener) {
        openDatabase();
        if (WORKING.get(Preset.class) != null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        PreferenceStore prefs = new PreferenceStore(InsightApplication.m);
        String newToken = prefs.getString(SYNC_TOKEN_NS, null);
        if (newToken == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        Synchronizer<Preset, PresetSyncRequest> syncer;
        syncer = new Synchronizer<>(Preset.class, PresetSyncRequest.class, newToken, SyncRecordType.PRESET);
        if (listener != null) {
            syncer.addSyncListener(listener);
        }
        // Sends every stored preset through Preset.getAll, not only the unsynced ones.
        syncer.requestSync(Preset.getAll(databaseManager.getReadableDatabase()));
    }

    public static void syncSessions() {
        //noinspection unchecked
        syncSessions((OnSyncListener) null, (List<Session>) null);
    }

    public static void syncSessions(final OnSyncListener listener) {
        syncSessions(listener, null);
    }

    /**
     * The fixed-size list from Arrays.asList is only iterated, never changed.
     */
    public static void syncSessions(Session... sessions) {
        syncSessions((OnSyncListener) null, Arrays.asList(sessions));
    }


    public static void syncSessionList(List<Session> sessions) {
        syncSessions((OnSyncListener) null, sessions);
    }

    /**
     * Sends the unsynced sessions plus any supplied ones, starting from the stored revision. The
     * wrapper listener saves the response's revision before it forwards success to the caller.
     */
    private static void syncSessions(final OnSyncListener listener, List<Session> sessions) {
        openDatabase();
        if (WORKING.get(Session.class) != null) {
            if (listener != null) {
                listener.onAlreadyRunning();
            }
            return;
        }

        PreferenceStore prefs = new PreferenceStore(InsightApplication.m);
        String newToken = prefs.getString(SYNC_TOKEN_NS, null);
        if (newToken == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        Synchronizer<Session, SessionSyncRequest> syncer = null;
        try {
            syncer = new Synchronizer<>(Session.class, SessionSyncRequest.class, newToken, SyncRecordType.SESSION);
        } catch (SQLException e) {
            Logger2.error(e, "Failed to create syncer");
        }
        if (syncer == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        // Saves the revision before the caller's listener runs, so a sync started from that
        // callback would already read the new value. onAlreadyRunning is not forwarded, and this
        // path never reaches it once the syncer exists.
        syncer.addSyncListener(new OnSyncListener() {
            @Override
            public final void onSuccess(SyncResponse syncResponse) {
                RevisionStore.Revision.saveRevision(syncResponse.revision);
                if (listener != null) {
                    listener.onSuccess(syncResponse);
                }
            }

            @Override
            public final void onError() {
                if (listener != null) {
                    listener.onError();
                }
            }
        });

        SQLiteDatabase dbReader = databaseManager.getReadableDatabase();
        if (dbReader == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        // Caller-supplied sessions are appended to this list, so the list must accept add.
        final List<Session> items = SynchronizableEntity.findAllUnsynced(Session.class, dbReader);

        if (sessions != null) {
            for (Session session : sessions) {
                // Duplicates are judged by Session's equals, so a session that is already unsynced
                // is sent only once.
                if (!items.contains(session)) {
                    items.add(session);
                }
            }
        }

        //noinspection unchecked
        syncer.requestSyncFromRevision(items, RevisionStore.Revision.getRevision());
    }

    /** The app's timer database (the app graph's), which each sync reads and writes. */
    private static synchronized void openDatabase() {
        // Runs at the start of every entry point, so the static field always holds the helper from
        // the app component.
        databaseManager = InsightApplication.appComponent().get(DatabaseHelper.class);
    }

    /**
     * Lets a caller join a sync already in flight for the given class. It returns false, and the
     * listener never fires, when no sync is running.
     */
    public static boolean attachSyncListener(Class<? extends SynchronizableEntity> entity, OnSyncListener listener) {
        Synchronizer syncer = WORKING.get(entity);
        if (syncer == null) {
            return false;
        }

        syncer.addSyncListener(listener);
        return true;
    }

    /**
     * Reports the current state at once: onSyncStarted if a sync for the class is running,
     * otherwise onIdle. A listener added twice is notified twice.
     */
    public static synchronized void addStateListener(Class<? extends SynchronizableEntity> entity, OnStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (STATE_LISTENERS.containsKey(entity)) {
            STATE_LISTENERS.get(entity).add(listener);
        } else {
            List<OnStateChangeListener> list = new ArrayList<>();
            list.add(listener);
            STATE_LISTENERS.put(entity, list);
        }

        if (WORKING.get(entity) != null) {
            listener.onSyncStarted();
        } else {
            listener.onIdle();
        }
    }

    /**
     * Removes one occurrence. An unknown class or listener is ignored.
     */
    public static synchronized void removeStateListener(Class<? extends SynchronizableEntity> entity, OnStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (STATE_LISTENERS.containsKey(entity)) {
            STATE_LISTENERS.get(entity).remove(listener);
        }
    }

    private void addSyncListener(OnSyncListener listener) {
        syncListeners.add(listener);
    }

    /**
     * If the request class can't be instantiated, the method returns before WORKING is set, and no
     * listener is ever called.
     */
    private void requestSync(List<E> items) {
        final T request = AppUtils.newInstance(syncRequestClass);
        if (request == null) {
            return;
        }
        // verbose is set on the object that the setter chain returns.
        request.setRecords(items).setToken(token).verbose = true;
        runRequest(request);
    }

    private void requestSyncFromRevision(List<E> items, int revision) {
        T request = AppUtils.newInstance(syncRequestClass);
        if (request == null) {
            return;
        }
        request.setRecords(items)
                .setRevision(revision)
                .setToken(token)
                .verbose = true;

        runRequest(request);
    }

    /**
     * Marks the class as running before execute, so from here on other entry points refuse a
     * second sync. AsyncTask runs onPreExecute inside execute() on the calling thread,
     * doInBackground on a worker thread and onPostExecute on the main thread.
     */
    private void runRequest(final T request) {
        WORKING.put(entityClass, this);
        new AsyncTask<Void, Void, SyncResponse>() {
            @Override
            protected SyncResponse doInBackground(Void... params) {
                return doSync();
            }

            // A null response becomes an error. A response with no records counts as success and
            // leaves the database untouched.
            private SyncResponse doSync() {
                SyncClient<T> client = new SyncClient<>();
                //noinspection unchecked
                SyncResponse response = (SyncResponse) client.send(request);
                if (response == null) {
                    return null;
                }

                List<SyncRecord> syncResRecords;
                if (AppUtils.isEmpty(response.syncRecords)) {
                    return response;
                }

                SQLiteDatabase writableDb = databaseManager.getWritableDatabase();

                // All records are applied in one transaction. Any exception, including an
                // unhandled status, ends it without setTransactionSuccessful, which rolls
                // everything back. Null is then returned, so listeners see an error.
                writableDb.beginTransaction();
                syncResRecords = response.syncRecords;
                try {
                    for (final SyncRecord record : syncResRecords) {
                        if (record.type != type) {
                            continue;
                        }
                        //noinspection unchecked
                        E e = AppUtils.newInstance(entityClass,
                                new Class[]{SyncRecord.class},
                                new Object[]{record});
                        // Each entity is built through its constructor that takes a SyncRecord. A
                        // record whose entity can't be built is skipped.
                        if (e == null) {
                            continue;
                        }

                        // The local row is matched by remote id first.
                        E existing = SynchronizableEntity.findByRemoteId(entityClass, e.remoteId, writableDb);
                        switch (record.status) {
                            case NONE:
                                // Nothing...
                                break;
                            // When no row has the remote id, the local id carried in the response
                            // is tried next. If a row is found, its version, status and remote id
                            // are updated. If not, nothing is written.
                            case SYNCED:
                                if (existing == null) {
                                    existing = SynchronizableEntity.findById(e.getId(), entityClass, writableDb);
                                }
                                if (existing != null) {
                                    existing.version = e.version;
                                    existing.syncStatus = e.syncStatus;
                                    // A migrated remote id, when present, replaces the one built
                                    // from the record.
                                    existing.remoteId = (record.remoteIdMigrated == null) ? e.remoteId : record.remoteIdMigrated;
                                    existing.save(writableDb);
                                }
                                break;
                            // The server copy wins and is stored as synced. When a local row
                            // matches, the incoming entity takes that row's id in rowId, so save
                            // updates that row as long as its localId is null.
                            case BEHIND:
                                e.syncStatus = SyncStatus.SYNCED;
                                if (existing == null) {
                                    e.save(writableDb);
                                } else {
                                    e.rowId = existing.getId();
                                    existing.rowId = -1;
                                    e.save(writableDb);
                                }
                                break;
                            // The matched row is deleted. With no match, delete tries the incoming
                            // entity's own id, which does nothing if no such row exists.
                            case DELETED:
                                if (existing != null) {
                                    existing.delete(writableDb);
                                } else {
                                    e.delete(writableDb);
                                }
                                break;
                            default:
                                // Caught below, so an unknown status discards every record applied
                                // so far in this response.
                                throw new IllegalArgumentException("Unhandled record status: " + record.status);
                        }
                    }
                    writableDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    // endTransaction is skipped when the database has already been closed.
                    if (writableDb.isOpen()) {
                        writableDb.endTransaction();
                    }
                }

                return response;
            }

            // Sync listeners are told first, then state listeners, and WORKING is cleared last. A
            // syncSessions call made from onSuccess therefore still finds the class running and
            // gets onAlreadyRunning.
            @Override
            protected void onPostExecute(SyncResponse response) {
                if (response == null) {
                    for (OnSyncListener listener : syncListeners) {
                        listener.onError();
                    }
                } else {
                    for (OnSyncListener listener : syncListeners) {
                        listener.onSuccess(response);
                    }
                }

                if (STATE_LISTENERS.containsKey(Synchronizer.this.entityClass)) {
                    List<OnStateChangeListener> list = STATE_LISTENERS.get(Synchronizer.this.entityClass);
                    if (list != null && list.size() > 0) {
                        for (OnStateChangeListener listener : list) {
                            if (response == null) {
                                listener.onSyncFailed();
                            } else {
                                listener.onSyncFinished();
                            }
                        }
                    }
                }

                WORKING.remove(Synchronizer.this.entityClass);
            }

            // Runs before the background step, so state listeners hear onSyncStarted before any
            // network call.
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if (STATE_LISTENERS.containsKey(Synchronizer.this.entityClass)) {
                    List<OnStateChangeListener> list = STATE_LISTENERS.get(Synchronizer.this.entityClass);
                    if (list != null && list.size() > 0) {
                        for (OnStateChangeListener listener : list) {
                            listener.onSyncStarted();
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * onIdle comes only from addStateListener, when no sync for the class is running. The other
     * three are sent by the running task.
     */
    public interface OnStateChangeListener {
        void onSyncFinished();

        void onSyncStarted();

        void onIdle();

        void onSyncFailed();
    }

    /**
     * Every callback defaults to doing nothing, so subclasses override only what they need.
     * onAlreadyRunning is sent only by the session path.
     */
    public abstract static class OnSyncListener {
        protected void onError() {
            // Do Nothing
        }

        protected void onSuccess(SyncResponse response) {
            // Do Nothing
        }

        protected void onAlreadyRunning() {
            // Do Nothing
        }
    }
}
