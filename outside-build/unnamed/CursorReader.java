/*
 * Turns one database cursor row into objects on a target fixed at construction, with the integer
 * kind choosing the row layout and target type. Kind 0 adds a CachedTarget to a HashMap keyed by
 * the row's first column. Kind 1 sets the first slot of a Boolean array when the first column
 * equals "BUILD_OVERLAYS". Any other kind fills a TargetMetadata in place. Column positions are
 * fixed, so the query feeding each kind must select its columns in the order read here.
 */
package unnamed;

import android.database.Cursor;

import java.util.HashMap;

public final class CursorReader implements RowConsumer {
    public final int kind;
    public final Object target;

    public CursorReader(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object row) {
        switch (kind) {
            case 0: {
                HashMap<Integer, CachedTarget> cache = (HashMap<Integer, CachedTarget>) target;
                Cursor cursor = (Cursor) row;
                int targetId = cursor.getInt(0);
                // The snapshot time is rebuilt from a long in column 2 and an int in column 3, and
                // the key is parsed from the path string in column 4.
                CachedTarget cachedTarget = new CachedTarget(cursor.getLong(1),
                        new DocumentReference(new SnapshotVersion(new Timestamp(cursor.getLong(2), cursor.getInt(3))),
                                new DocumentKey(DocumentKeys.parsePath(cursor.getString(4))), cursor.getInt(5)));
                // A second row with the same target id replaces the earlier entry.
                cache.put(targetId, cachedTarget);
                break;
            }
            case 1: {
                Boolean[] result = (Boolean[]) target;
                Cursor cursor = (Cursor) row;
                try {
                    // Reading the field makes sure Persistence is initialized.
                    int version = Persistence.version;
                    // Only ever sets true, so once any row matches, the slot stays true for later
                    // rows; the array needs at least one slot.
                    if ("BUILD_OVERLAYS".equals(cursor.getString(0)))
                        result[0] = true;
                } catch (IllegalArgumentException e) {
                    ErrorReporter.logError("SQLitePersistence.DataMigration failed to parse: %s", e);
                    // Throwing null in Java raises a NullPointerException, so the parse failure is
                    // logged and then surfaces as that exception.
                    throw null;
                }
                break;
            }
            // Reached for every kind other than 0 and 1.
            default: {
                TargetMetadata metadata = (TargetMetadata) target;
                Cursor cursor = (Cursor) row;
                metadata.targetId = cursor.getInt(0);
                metadata.purpose = cursor.getInt(1);
                metadata.snapshotVersion = new SnapshotVersion(new Timestamp(cursor.getLong(2), cursor.getInt(3)));
                metadata.sequenceNumber = cursor.getLong(4);
                break;
            }
        }
    }
}
