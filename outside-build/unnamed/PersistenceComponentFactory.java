/*
 * A factory builds a disk-backed persistence, an event manager and an SQL local store from shared
 * settings and a per-client config. createPersistence requires the remote serializer to be set,
 * and the other two require the persistence field to be set; checkNotNull enforces each with a
 * message. The cache byte limit comes from sized cache settings, stays -1 for unsized ones, and
 * falls back to cacheSizeBytes when no cache settings exist.
 */
package unnamed;

import android.content.Context;

public final class PersistenceComponentFactory extends ComponentProvider {
    public PersistenceComponentFactory(FirestoreSettings firestoreSettings) {
        super(firestoreSettings);
    }

    @Override
    public final Persistence createPersistence(ComponentConfig config) {
        TextSegmentSource textSegmentSource = (TextSegmentSource) ((RemoteComponents) this.remoteComponents).serializer;
        Checks.checkNotNull(textSegmentSource, "remoteSerializer not initialized yet");
        KeyCache keyCache = new KeyCache(textSegmentSource);
        FirestoreSettings firestoreSettings = (FirestoreSettings) this.settings;
        CacheSettings cacheSettings = firestoreSettings.cacheSettings;
        // -1 is the value passed on when the settings give no size.
        long j = -1;
        if (cacheSettings != null) {
            if (cacheSettings instanceof SizedCacheSettings) {
                SizedCacheSettings sizedSettings = (SizedCacheSettings) cacheSettings;
                j = sizedSettings.sizeBytes;
            } else {
                // Any other settings must be the unsized kind, which sets no size limit.
                UnsizedCacheSettings unsizedSettings = (UnsizedCacheSettings) cacheSettings;
            }
        } else {
            j = firestoreSettings.cacheSizeBytes;
        }
        GcParams gcParams = new GcParams();
        gcParams.sizeBytes = j;
        Context context = (Context) config.context;
        DatabaseInfo databaseInfo = (DatabaseInfo) config.databaseInfo;
        String persistenceKey = (String) databaseInfo.persistenceKey;
        DatabaseId databaseId = (DatabaseId) databaseInfo.databaseId;
        return new DiskPersistence(context, persistenceKey, databaseId, keyCache, gcParams);
    }

    @Override
    public final EventManager createEventManager(ComponentConfig config) {
        Persistence persistence = (Persistence) this.persistence;
        Checks.checkNotNull(persistence, "persistence not initialized yet");
        // The event manager and the local store each call getQueue for their queue.
        return new EventManager(persistence, (User) config.user, getQueue());
    }

    @Override
    public final LocalStore createLocalStore(ComponentConfig config) {
        Persistence persistence = (Persistence) this.persistence;
        Checks.checkNotNull(persistence, "persistence not initialized yet");
        // Assumes persistence is the DiskPersistence produced by createPersistence; any other
        // Persistence throws ClassCastException here.
        SqlDatabase database = (SqlDatabase) ((DiskPersistence) persistence).dbHolder.database;
        User user = (User) config.user;
        TaskQueue queue = getQueue();
        SqlLocalStore store = new SqlLocalStore();
        store.database = database;
        // The store starts open, backed by the same SQL database that the disk persistence holds.
        store.closed = false;
        store.user = user;
        store.queue = queue;
        return store;
    }
}
