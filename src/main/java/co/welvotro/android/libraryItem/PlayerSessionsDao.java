package co.welvotro.android.libraryItem;

import androidx.room.Dao;

/** Player sessions (table player_sessions); no file queries it yet. */
@Dao
public interface PlayerSessionsDao {
}
