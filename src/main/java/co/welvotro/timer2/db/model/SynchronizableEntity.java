/*
 * Base for entities that are stored locally and synced with a server, adding a remote id, a
 * version and a sync status to what BaseEntity stores. The constructor copies these from a
 * SyncRecord and hands its data, given as a JsonObject or a JSON string, to the subclass's
 * parseJson, turning any failure into InstantiationError. The static finders build an instance of
 * the given class, run a query through QueryBuilder and read each row with readFromCursor.
 * toContentValues and readFromCursor extend the parent's column handling with the three sync
 * columns, and markDeleted deletes softly by changing status and version and saving.
 */
package co.welvotro.timer2.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import co.welvotro.timer2.backend.sync.SyncRecord;
import co.welvotro.timer2.backend.sync.SyncStatus;
import co.welvotro.timer2.backend.sync.Synchronizable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppUtils;
import unnamed.QueryBuilder;

/**
 * Synchronizable entity to be used as a base class by other entities.
 */
public abstract class SynchronizableEntity<T extends SynchronizableEntity>
        extends BaseEntity<T> implements Synchronizable {


    /**
     * The ID this entity has remotely
     */
    @SerializedName("bb")
    public Long remoteId;

    /**
     * The version representing this instance of the entity
     */
    @SerializedName("aa")
    public int version;

    /**
     * Current sync status of the entity
     */
    @SerializedName("cc")
    public SyncStatus syncStatus = SyncStatus.NONE;

    public SynchronizableEntity(Class<T> entityClass, SyncRecord record) throws InstantiationError {
        super(entityClass);
        if (record != null) {
            localId = record.localId;
            // A migrated remote id, when present, takes precedence over the plain one.
            remoteId = (record.remoteIdMigrated == null) ? record.remoteId : record.remoteIdMigrated;
            syncStatus = record.status;
            version = record.version;

            if (record.data != null) {
                JsonObject data;
                try {
                    // Data may arrive already parsed or as a JSON string; any other type, or a
                    // string that is not a JSON object, ends in the catch below.
                    if (record.data instanceof JsonObject) {
                        data = (JsonObject) record.data;
                    } else if (record.data instanceof String) {
                        JsonParser parser = new JsonParser();
                        data = parser.parse((String) record.data).getAsJsonObject();
                    } else {
                        throw new RuntimeException("Unparsed server data!");
                    }
                } catch (RuntimeException e) {
                    Log.e(entityName, "Data returned by the server couldn't be converted!");
                    new StringBuilder("Data was: ")
                            .append(record.data);
                    // Conversion errors become InstantiationError naming the record type, or the
                    // word entity when the type is null.
                    throw new InstantiationError("Server data couldn't be recognized!" +
                            " Thus couldn't instantiate this " +
                            ((record.type != null) ? record.type.name() : "entity"));
                }
                try {
                    // parseJson runs inside this constructor, before the subclass's own field
                    // initializers; Session's fields set in parseJson have no initializers, so
                    // they keep the parsed values.
                    parseJson(data);
                } catch (RuntimeException e) {
                    Log.e(entityName, "Data returned by the server couldn't be parsed!");
                    new StringBuilder("Data was: ")
                            .append(record.data);
                    throw new InstantiationError("Server data was invalid" +
                            " thus couldn't instantiate this " +
                            ((record.type != null) ? record.type.name() : "entity"));
                }
            }
        }
    }

    /**
     * Reads the first row of the query built from the remote_id column and the given id into a new
     * instance, or returns null when no row matches or the class can't be instantiated.
     */
    public static <E extends BaseEntity> E findByRemoteId(Class<E> clazz, long remoteId, SQLiteDatabase db) {
        E e = AppUtils.newInstance(clazz);
        if (e == null) return null;
        Cursor res = new QueryBuilder(e)
                .columns(new String[]{"remote_id"})
                .where(remoteId)
                .query(db);
        if (res.moveToFirst())
            e.readFromCursor(db, res);
        else
            e = null;
        res.close();
        return e;
    }

    /**
     * Returns rows with any status except SYNCED, so DELETED rows are included; rows come back in
     * no set order.
     */
    public static <E extends SynchronizableEntity> List<E> findAllUnsynced(Class<E> clazz, SQLiteDatabase db) {
        E e = AppUtils.newInstance(clazz);
        if (e == null) return Collections.emptyList();
        QueryBuilder builder = new QueryBuilder(e);
        builder.selection = String.format("%s != ?", "sync_status");
        Cursor res = builder
                .where(SyncStatus.SYNCED)
                .query(db);
        List<E> list = new ArrayList<>();
        while (res.moveToNext()) {
            e.readFromCursor(db, res);
            list.add(e);
            if (!res.isLast()) {
                e = AppUtils.newInstance(clazz);
                // If a further instance can't be created, the rows collected so far are returned.
                if (e == null) return list;
            }
        }
        res.close();
        return list;
    }

    /**
     * Same row loop as findAllUnsynced, but this one excludes only DELETED rows.
     */
    public static <E extends SynchronizableEntity> List<E> findAllNotDeleted(Class<E> clazz, SQLiteDatabase db) {
        E e = AppUtils.newInstance(clazz);
        if (e == null) return Collections.emptyList();
        QueryBuilder builder = new QueryBuilder(e);
        builder.selection = String.format("%s != ?", "sync_status");
        Cursor res = builder
                .where(SyncStatus.DELETED)
                .query(db);
        List<E> list = new ArrayList<>();
        while (res.moveToNext()) {
            e.readFromCursor(db, res);
            list.add(e);
            if (!res.isLast()) {
                e = AppUtils.newInstance(clazz);
                if (e == null) return list;
            }
        }
        res.close();
        return list;
    }

    @Override
    protected ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("version", version);
        values.put("remote_id", remoteId);
        // The status is stored as its string form and read back through SyncStatus.parse.
        values.put("sync_status", syncStatus.toString());
        return values;
    }

    @Override
    protected void readFromCursor(SQLiteDatabase db, Cursor cursor) {
        super.readFromCursor(db, cursor);
        // A missing column stops reading at that point without an error, leaving the remaining
        // sync fields as they were.
        try {
            version = cursor.getInt(cursor.getColumnIndexOrThrow("version"));
            int remoteIdColumn = cursor.getColumnIndexOrThrow("remote_id");
            // Checking isNull keeps remoteId null for a NULL column rather than turning it into a
            // number.
            remoteId = cursor.isNull(remoteIdColumn)
                    ? null : cursor.getLong(remoteIdColumn);
            syncStatus = SyncStatus.parse(cursor.getString(cursor.getColumnIndexOrThrow("sync_status")));
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Returns this cast to T so calls can be chained on the subclass type.
     */
    public final T incrementVersion() {
        ++this.version;
        return (T) this;
    }

    /**
     * Soft delete: the row stays, with status DELETED and a bumped version, and loaders that skip
     * DELETED no longer return it.
     */
    public final void markDeleted(SQLiteDatabase db) {
        syncStatus = SyncStatus.DELETED;
        incrementVersion();
        save(db);
    }

    /**
     * Subclasses fill their fields from the server JSON; any RuntimeException they throw makes the
     * constructor throw InstantiationError.
     */
    protected abstract void parseJson(JsonObject json) throws ClassCastException, NullPointerException, IllegalStateException;

    /**
     * Builds the payload for the server; Session returns a JsonObject.
     */
    public abstract Object toJsonObject();
}
