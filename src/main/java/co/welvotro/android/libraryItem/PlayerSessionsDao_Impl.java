// Made by Room's compiler (androidx.room:room-compiler 2.6.1) from the DAO source beside it.
package co.welvotro.android.libraryItem;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlayerSessionsDao_Impl implements PlayerSessionsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PlayerSession> __insertionAdapterOfPlayerSession;

  public PlayerSessionsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlayerSession = new EntityInsertionAdapter<PlayerSession>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `player_sessions` (`library_item_id`,`position`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PlayerSession entity) {
        if (entity.getLibraryItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getLibraryItemId());
        }
        statement.bindLong(2, entity.getPosition());
      }
    };
  }

  @Override
  public void save(final PlayerSession session) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlayerSession.insert(session);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
