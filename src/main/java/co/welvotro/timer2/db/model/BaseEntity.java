/*
 * Base for SQLite-backed entities: it gives them identity, reflective lookup, and save or delete
 * by id. getId prefers localId over rowId, and that single id drives existsById, save, delete,
 * equals and hashCode. The static finders build an instance of the class through
 * AppUtils.newInstance and pass it to QueryBuilder, then fill it through readFromCursor.
 * Subclasses supply getTableName and extend toContentValues and readFromCursor with their own
 * columns. A shared Gson with adapters for Parcelable, Uri and Configuration is built lazily for
 * subclasses.
 */
package co.welvotro.timer2.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.BaseColumns;

import co.welvotro.timer2.model.Configuration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppUtils;
import unnamed.QueryBuilder;
import unnamed.InstanceAdapter;
import unnamed.UriAdapter;

/**
 * Base class used for all the database entities.
 *
 * @param <T> the type of DB entity
 */
public abstract class BaseEntity<T extends BaseEntity> implements BaseColumns {
    private final static String className = BaseEntity.class.getName();
    private static transient Gson gson;
    protected final transient String entityName = getClass().getName();
    /**
     * Lets the instance methods build a probe of the same class for existsById.
     */
    private final transient Class<T> entityClass;
    /**
     * When set, it takes precedence over rowId as the id, and it is written to the _ID column.
     */
    public Long localId;
    @SerializedName("aaa")
    public long rowId = -1;

    public BaseEntity(Class<T> cls) {
        entityClass = cls;
    }

    /**
     * Selects only _ID for the row with this id and reports whether any row came back. A failed
     * instantiation reads as absent, so save would then insert.
     */
    private static <E extends BaseEntity> boolean existsById(long id, Class<E> cls, SQLiteDatabase db) {
        E instance = AppUtils.newInstance(cls);
        if (instance == null) {
            return false;
        }

        QueryBuilder query = new QueryBuilder(instance).columns(new String[]{_ID}).where(id);
        query.projection = new String[]{_ID};
        Cursor c = query.query(db);
        boolean exists = c.moveToFirst();
        c.close();
        return exists;
    }

    /**
     * Returns a fresh instance filled from the first matching row, or null when no row matches or
     * the class can't be instantiated.
     */
    public static <E extends BaseEntity> E findById(long id, Class<E> cls, SQLiteDatabase db) {
        E instance = AppUtils.newInstance(cls);
        if (instance == null) {
            return null;
        }

        QueryBuilder query = new QueryBuilder(instance).columns(new String[]{_ID}).where(id);
        Cursor c = query.query(db);
        if (c.moveToFirst()) {
            instance.readFromCursor(db, c);
        } else {
            instance = null;
        }
        c.close();
        return instance;
    }

    /**
     * Starts a new instance only while rows remain. For two rows, the first is read into the
     * initial instance and a second one is created; after the second row no spare object is made.
     * A failed instantiation at the start returns Collections.emptyList, which rejects add.
     */
    public static <E extends BaseEntity> List<E> findAll(Class<E> cls, SQLiteDatabase db) {
        E instance = AppUtils.newInstance(cls);
        if (instance == null) {
            return Collections.emptyList();
        }
        QueryBuilder query = new QueryBuilder(instance);
        Cursor c = query.query(db);

        List<E> items = new ArrayList<>();
        while (c.moveToNext()) {
            instance.readFromCursor(db, c);
            items.add(instance);
            if (!c.isLast()) {
                instance = AppUtils.newInstance(cls);
                if (instance == null) {
                    return items;
                }
            }
        }
        c.close();
        return items;
    }

    public static <E extends BaseEntity> boolean existsAny(Class<E> cls, SQLiteDatabase db) {
        E instance = AppUtils.newInstance(cls);
        if (instance == null) {
            return false;
        }
        QueryBuilder query = new QueryBuilder(instance);
        // A selection of "1" matches every row, so this is true when the table has at least one
        // row.
        query.selection = "1";
        Cursor c = query.query(db);
        boolean exists = c.moveToFirst();
        c.close();
        return exists;
    }

    protected static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Parcelable.class, new InstanceAdapter<Parcelable>())
                    .registerTypeAdapter(Uri.class, new UriAdapter())
                    .registerTypeAdapter(Configuration.class, new InstanceAdapter<Configuration>())
                    .create();
        }
        return gson;
    }

    public final boolean exists(SQLiteDatabase db) {
        return existsById(getId(), entityClass, db);
    }

    /**
     * Adds _ID only when localId is set. Otherwise SQLite assigns the id on insert.
     */
    protected ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        if (localId != null) {
            values.put(_ID, localId);
        }
        return values;
    }

    /**
     * Updates the row when one has this id, else inserts it. For a new entity with localId null
     * and rowId -1, no row has id -1, so it inserts and rowId becomes the new row id, or -1 if the
     * insert fails.
     */
    public T save(SQLiteDatabase db) {
        if (existsById(getId(), entityClass, db)) {
            db.update(getTableName(), toContentValues(), QueryBuilder.whereClause(new String[]{_ID}), QueryBuilder.whereArgs(getId()));
        } else {
            rowId = db.insert(getTableName(), null, toContentValues());
        }
        //noinspection unchecked
        return (T) this;
    }

    /**
     * Resets rowId only when exactly one row was removed. A set localId stays, so getId keeps
     * returning it.
     */
    public final void delete(SQLiteDatabase db) {
        if (existsById(getId(), entityClass, db)) {
            int ret = db.delete(getTableName(), QueryBuilder.whereClause(new String[]{_ID}), QueryBuilder.whereArgs(getId()));
            if (ret == 1) {
                // Successful removal
                rowId = -1;
            }
        }
    }

    /**
     * A cursor without an _ID column leaves rowId as it was.
     */
    protected void readFromCursor(SQLiteDatabase db, Cursor c) {
        int idx;
        try {
            idx = c.getColumnIndexOrThrow(_ID);
        } catch (IllegalArgumentException e) {
            return; // No id column
        }

        rowId = c.getLong(idx);
    }

    public final long getId() {
        if (localId != null) {
            return localId;
        }
        return rowId;
    }

    public abstract String getTableName();

    /**
     * Equal only for the same runtime class with the same id, and never when either id is -1. Two
     * unsaved entities are therefore equal only if they are the same object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BaseEntity that = (BaseEntity) o;

        return getId() != -1 && that.getId() != -1 && getId() == that.getId();
    }

    /**
     * Folds the 64-bit id into an int, and equal entities share an id. Every unsaved entity hashes
     * to 0, because -1 ^ (-1 >>> 32) keeps only the high 32 bits.
     */
    @Override
    public int hashCode() {
        return (int) (getId() ^ (getId() >>> 32));
    }
}
