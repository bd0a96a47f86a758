package co.welvotro.android.libraryItem;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

/** Player sessions (table player_sessions): where playback of an item stopped. */
@Dao
public interface PlayerSessionsDao {
    /** Keeps the position, in place of one kept for the same item. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(PlayerSession session);
}
