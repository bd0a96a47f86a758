package co.welvotro.android.libraryItem;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.Observable;

/** Library items kept on the device, for the download manager. */
@Dao
public interface LibraryItemDao {
    /** Emits the item now and again after each change of the table. */
    @Query("SELECT * FROM library_items WHERE id = :id")
    Observable<LibraryItemEntity> findItem(String id);

    @Query("SELECT * FROM library_items ORDER BY last_played_at DESC")
    Maybe<List<LibraryItemEntity>> findAllOrderByRecentlyPlayed();

    @Query("SELECT * FROM library_items ORDER BY name ASC")
    Maybe<List<LibraryItemEntity>> findAllOrderByTitle();

    @Query("SELECT * FROM library_items ORDER BY duration ASC")
    Maybe<List<LibraryItemEntity>> findAllOrderByDurationAsc();

    @Query("SELECT * FROM library_items ORDER BY duration DESC")
    Maybe<List<LibraryItemEntity>> findAllOrderByDurationDesc();

    /** The item whose download has this task id. */
    @Query("SELECT * FROM library_items WHERE download_task_id = :downloadTaskId")
    Maybe<LibraryItemEntity> get(String downloadTaskId);

    /** Keeps an item (a download), replacing the one of its id. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LibraryItemEntity item);

    @Update
    void update(LibraryItemEntity item);

    @Query("DELETE FROM library_items WHERE id = :id")
    void deleteById(String id);
}
