package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.welvotro.timer2.db.model.BaseEntity;

/**
 * A query on an entity's table: columns(...) makes the selection "column = ?" for each column,
 * where(...) gives the values for the selection's placeholders.
 */
public class QueryBuilder {
    private final BaseEntity entity;
    public String selection;
    public String[] projection;
    private String[] selectionArgs;
    private String orderBy;
    /** At most this many rows, or all when null (the journal's check). */
    public String limit;

    private final String tableName;

    public QueryBuilder(BaseEntity entity) {
        this.entity = entity;
        this.tableName = entity.getTableName();
    }

    /** A query on a table by its name (the add-session screen's overlap check). */
    public QueryBuilder(String tableName) {
        this.entity = null;
        this.tableName = tableName;
    }

    public final QueryBuilder columns(String[] columns) {
        selection = whereClause(columns);
        return this;
    }

    public final QueryBuilder where(Object... values) {
        selectionArgs = whereArgs(values);
        return this;
    }

    public final QueryBuilder orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public final Cursor query(SQLiteDatabase db) {
        return db.query(tableName, projection, selection, selectionArgs, null, null, orderBy, limit);
    }

    public static String whereClause(String[] columns) {
        StringBuilder clause = new StringBuilder();
        for (String column : columns) {
            if (clause.length() > 0) clause.append(" AND ");
            clause.append(column).append(" = ?");
        }
        return clause.toString();
    }

    public static String[] whereArgs(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) args[i] = String.valueOf(values[i]);
        return args;
    }
}
