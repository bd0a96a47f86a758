// Made by Room's compiler (androidx.room:room-compiler 2.6.1) from the DAO source beside it.
package co.welvotro.android.libraryItem;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import co.welvotro.android.downloads.DownloadState;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class LibraryItemDao_Impl implements LibraryItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LibraryItemEntity> __insertionAdapterOfLibraryItemEntity;

  private final EntityDeletionOrUpdateAdapter<LibraryItemEntity> __updateAdapterOfLibraryItemEntity;

  private final DownloadState.Converter __converter = new DownloadState.Converter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public LibraryItemDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLibraryItemEntity = new EntityInsertionAdapter<LibraryItemEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `library_items` (`id`,`cover_image_url`,`rectangular_image_url`,`cover_image_local_path`,`rectangular_image_local_path`,`media_file_url`,`media_file_url_low_quality`,`media_local_path`,`duration`,`name`,`is_bookmarked`,`is_listen_privately`,`is_sleep_play`,`is_repeat_play`,`publisher_id`,`publisher_image_url`,`publisher_image_local_path`,`publisher_name`,`created_at`,`updated_at`,`last_played_at`,`download_task_id`,`download_state`,`vanity_url`,`rating`,`public_url`,`short_description`,`long_description`,`play_count`,`audio_tag_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LibraryItemEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getCoverImageUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCoverImageUrl());
        }
        if (entity.getRectangularImageUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRectangularImageUrl());
        }
        if (entity.getCoverImageLocalPath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCoverImageLocalPath());
        }
        if (entity.getRectangularImageLocalPath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getRectangularImageLocalPath());
        }
        if (entity.getMediaFileUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMediaFileUrl());
        }
        if (entity.getMediaFileUrlLowQuality() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getMediaFileUrlLowQuality());
        }
        if (entity.getMediaLocalPath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getMediaLocalPath());
        }
        statement.bindLong(9, entity.getDuration());
        if (entity.getName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getName());
        }
        final int _tmp = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(11, _tmp);
        final int _tmp_1 = entity.isListenPrivately() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        final int _tmp_2 = entity.isSleepPlay() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
        final int _tmp_3 = entity.isRepeatPlay() ? 1 : 0;
        statement.bindLong(14, _tmp_3);
        if (entity.getPublisherId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getPublisherId());
        }
        if (entity.getPublisherImageUrl() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPublisherImageUrl());
        }
        if (entity.getPublisherImageLocalPath() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getPublisherImageLocalPath());
        }
        if (entity.getPublisherName() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getPublisherName());
        }
        if (entity.getCreatedAt() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getCreatedAt());
        }
        if (entity.getUpdatedAt() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getUpdatedAt());
        }
        if (entity.getLastPlayedAt() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getLastPlayedAt());
        }
        if (entity.getDownloadTaskId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getDownloadTaskId());
        }
        final Integer _tmp_4 = __converter.fromState(entity.getDownloadState());
        if (_tmp_4 == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, _tmp_4);
        }
        if (entity.getVanityUrl() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getVanityUrl());
        }
        statement.bindDouble(25, entity.getRating());
        if (entity.getPublicUrl() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getPublicUrl());
        }
        if (entity.getShortDescription() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getShortDescription());
        }
        if (entity.getLongDescription() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getLongDescription());
        }
        statement.bindLong(29, entity.getPlayCount());
        statement.bindLong(30, entity.getAudioTagId());
      }
    };
    this.__updateAdapterOfLibraryItemEntity = new EntityDeletionOrUpdateAdapter<LibraryItemEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `library_items` SET `id` = ?,`cover_image_url` = ?,`rectangular_image_url` = ?,`cover_image_local_path` = ?,`rectangular_image_local_path` = ?,`media_file_url` = ?,`media_file_url_low_quality` = ?,`media_local_path` = ?,`duration` = ?,`name` = ?,`is_bookmarked` = ?,`is_listen_privately` = ?,`is_sleep_play` = ?,`is_repeat_play` = ?,`publisher_id` = ?,`publisher_image_url` = ?,`publisher_image_local_path` = ?,`publisher_name` = ?,`created_at` = ?,`updated_at` = ?,`last_played_at` = ?,`download_task_id` = ?,`download_state` = ?,`vanity_url` = ?,`rating` = ?,`public_url` = ?,`short_description` = ?,`long_description` = ?,`play_count` = ?,`audio_tag_id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LibraryItemEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getCoverImageUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCoverImageUrl());
        }
        if (entity.getRectangularImageUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRectangularImageUrl());
        }
        if (entity.getCoverImageLocalPath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCoverImageLocalPath());
        }
        if (entity.getRectangularImageLocalPath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getRectangularImageLocalPath());
        }
        if (entity.getMediaFileUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMediaFileUrl());
        }
        if (entity.getMediaFileUrlLowQuality() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getMediaFileUrlLowQuality());
        }
        if (entity.getMediaLocalPath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getMediaLocalPath());
        }
        statement.bindLong(9, entity.getDuration());
        if (entity.getName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getName());
        }
        final int _tmp = entity.isBookmarked() ? 1 : 0;
        statement.bindLong(11, _tmp);
        final int _tmp_1 = entity.isListenPrivately() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        final int _tmp_2 = entity.isSleepPlay() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
        final int _tmp_3 = entity.isRepeatPlay() ? 1 : 0;
        statement.bindLong(14, _tmp_3);
        if (entity.getPublisherId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getPublisherId());
        }
        if (entity.getPublisherImageUrl() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPublisherImageUrl());
        }
        if (entity.getPublisherImageLocalPath() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getPublisherImageLocalPath());
        }
        if (entity.getPublisherName() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getPublisherName());
        }
        if (entity.getCreatedAt() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getCreatedAt());
        }
        if (entity.getUpdatedAt() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getUpdatedAt());
        }
        if (entity.getLastPlayedAt() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getLastPlayedAt());
        }
        if (entity.getDownloadTaskId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getDownloadTaskId());
        }
        final Integer _tmp_4 = __converter.fromState(entity.getDownloadState());
        if (_tmp_4 == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, _tmp_4);
        }
        if (entity.getVanityUrl() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getVanityUrl());
        }
        statement.bindDouble(25, entity.getRating());
        if (entity.getPublicUrl() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getPublicUrl());
        }
        if (entity.getShortDescription() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getShortDescription());
        }
        if (entity.getLongDescription() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getLongDescription());
        }
        statement.bindLong(29, entity.getPlayCount());
        statement.bindLong(30, entity.getAudioTagId());
        if (entity.getId() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM library_items WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final LibraryItemEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLibraryItemEntity.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LibraryItemEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLibraryItemEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public Observable<LibraryItemEntity> findItem(final String id) {
    final String _sql = "SELECT * FROM library_items WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return RxRoom.createObservable(__db, false, new String[] {"library_items"}, new Callable<LibraryItemEntity>() {
      @Override
      public LibraryItemEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
          final int _cursorIndexOfRectangularImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rectangular_image_url");
          final int _cursorIndexOfCoverImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_local_path");
          final int _cursorIndexOfRectangularImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "rectangular_image_local_path");
          final int _cursorIndexOfMediaFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_file_url");
          final int _cursorIndexOfMediaFileUrlLowQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "media_file_url_low_quality");
          final int _cursorIndexOfMediaLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "media_local_path");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_bookmarked");
          final int _cursorIndexOfIsListenPrivately = CursorUtil.getColumnIndexOrThrow(_cursor, "is_listen_privately");
          final int _cursorIndexOfIsSleepPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sleep_play");
          final int _cursorIndexOfIsRepeatPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_repeat_play");
          final int _cursorIndexOfPublisherId = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_id");
          final int _cursorIndexOfPublisherImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_image_url");
          final int _cursorIndexOfPublisherImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_image_local_path");
          final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_name");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfLastPlayedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_at");
          final int _cursorIndexOfDownloadTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_task_id");
          final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
          final int _cursorIndexOfVanityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "vanity_url");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfPublicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "public_url");
          final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
          final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "long_description");
          final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "play_count");
          final int _cursorIndexOfAudioTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_tag_id");
          final LibraryItemEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpCoverImageUrl;
            if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
              _tmpCoverImageUrl = null;
            } else {
              _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
            }
            final String _tmpRectangularImageUrl;
            if (_cursor.isNull(_cursorIndexOfRectangularImageUrl)) {
              _tmpRectangularImageUrl = null;
            } else {
              _tmpRectangularImageUrl = _cursor.getString(_cursorIndexOfRectangularImageUrl);
            }
            final String _tmpCoverImageLocalPath;
            if (_cursor.isNull(_cursorIndexOfCoverImageLocalPath)) {
              _tmpCoverImageLocalPath = null;
            } else {
              _tmpCoverImageLocalPath = _cursor.getString(_cursorIndexOfCoverImageLocalPath);
            }
            final String _tmpRectangularImageLocalPath;
            if (_cursor.isNull(_cursorIndexOfRectangularImageLocalPath)) {
              _tmpRectangularImageLocalPath = null;
            } else {
              _tmpRectangularImageLocalPath = _cursor.getString(_cursorIndexOfRectangularImageLocalPath);
            }
            final String _tmpMediaFileUrl;
            if (_cursor.isNull(_cursorIndexOfMediaFileUrl)) {
              _tmpMediaFileUrl = null;
            } else {
              _tmpMediaFileUrl = _cursor.getString(_cursorIndexOfMediaFileUrl);
            }
            final String _tmpMediaFileUrlLowQuality;
            if (_cursor.isNull(_cursorIndexOfMediaFileUrlLowQuality)) {
              _tmpMediaFileUrlLowQuality = null;
            } else {
              _tmpMediaFileUrlLowQuality = _cursor.getString(_cursorIndexOfMediaFileUrlLowQuality);
            }
            final String _tmpMediaLocalPath;
            if (_cursor.isNull(_cursorIndexOfMediaLocalPath)) {
              _tmpMediaLocalPath = null;
            } else {
              _tmpMediaLocalPath = _cursor.getString(_cursorIndexOfMediaLocalPath);
            }
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final boolean _tmpIsBookmarked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsBookmarked);
            _tmpIsBookmarked = _tmp != 0;
            final boolean _tmpIsListenPrivately;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsListenPrivately);
            _tmpIsListenPrivately = _tmp_1 != 0;
            final boolean _tmpIsSleepPlay;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSleepPlay);
            _tmpIsSleepPlay = _tmp_2 != 0;
            final boolean _tmpIsRepeatPlay;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRepeatPlay);
            _tmpIsRepeatPlay = _tmp_3 != 0;
            final String _tmpPublisherId;
            if (_cursor.isNull(_cursorIndexOfPublisherId)) {
              _tmpPublisherId = null;
            } else {
              _tmpPublisherId = _cursor.getString(_cursorIndexOfPublisherId);
            }
            final String _tmpPublisherImageUrl;
            if (_cursor.isNull(_cursorIndexOfPublisherImageUrl)) {
              _tmpPublisherImageUrl = null;
            } else {
              _tmpPublisherImageUrl = _cursor.getString(_cursorIndexOfPublisherImageUrl);
            }
            final String _tmpPublisherImageLocalPath;
            if (_cursor.isNull(_cursorIndexOfPublisherImageLocalPath)) {
              _tmpPublisherImageLocalPath = null;
            } else {
              _tmpPublisherImageLocalPath = _cursor.getString(_cursorIndexOfPublisherImageLocalPath);
            }
            final String _tmpPublisherName;
            if (_cursor.isNull(_cursorIndexOfPublisherName)) {
              _tmpPublisherName = null;
            } else {
              _tmpPublisherName = _cursor.getString(_cursorIndexOfPublisherName);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            final String _tmpLastPlayedAt;
            if (_cursor.isNull(_cursorIndexOfLastPlayedAt)) {
              _tmpLastPlayedAt = null;
            } else {
              _tmpLastPlayedAt = _cursor.getString(_cursorIndexOfLastPlayedAt);
            }
            final Long _tmpDownloadTaskId;
            if (_cursor.isNull(_cursorIndexOfDownloadTaskId)) {
              _tmpDownloadTaskId = null;
            } else {
              _tmpDownloadTaskId = _cursor.getLong(_cursorIndexOfDownloadTaskId);
            }
            final DownloadState _tmpDownloadState;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDownloadState)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfDownloadState);
            }
            _tmpDownloadState = __converter.toState(_tmp_4);
            final String _tmpVanityUrl;
            if (_cursor.isNull(_cursorIndexOfVanityUrl)) {
              _tmpVanityUrl = null;
            } else {
              _tmpVanityUrl = _cursor.getString(_cursorIndexOfVanityUrl);
            }
            final double _tmpRating;
            _tmpRating = _cursor.getDouble(_cursorIndexOfRating);
            final String _tmpPublicUrl;
            if (_cursor.isNull(_cursorIndexOfPublicUrl)) {
              _tmpPublicUrl = null;
            } else {
              _tmpPublicUrl = _cursor.getString(_cursorIndexOfPublicUrl);
            }
            final String _tmpShortDescription;
            if (_cursor.isNull(_cursorIndexOfShortDescription)) {
              _tmpShortDescription = null;
            } else {
              _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
            }
            final String _tmpLongDescription;
            if (_cursor.isNull(_cursorIndexOfLongDescription)) {
              _tmpLongDescription = null;
            } else {
              _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
            }
            final int _tmpPlayCount;
            _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
            final int _tmpAudioTagId;
            _tmpAudioTagId = _cursor.getInt(_cursorIndexOfAudioTagId);
            _result = new LibraryItemEntity(_tmpId,_tmpCoverImageUrl,_tmpRectangularImageUrl,_tmpCoverImageLocalPath,_tmpRectangularImageLocalPath,_tmpMediaFileUrl,_tmpMediaFileUrlLowQuality,_tmpMediaLocalPath,_tmpDuration,_tmpName,_tmpIsBookmarked,_tmpIsListenPrivately,_tmpIsSleepPlay,_tmpIsRepeatPlay,_tmpPublisherId,_tmpPublisherImageUrl,_tmpPublisherImageLocalPath,_tmpPublisherName,_tmpCreatedAt,_tmpUpdatedAt,_tmpLastPlayedAt,_tmpDownloadTaskId,_tmpDownloadState,_tmpVanityUrl,_tmpRating,_tmpPublicUrl,_tmpShortDescription,_tmpLongDescription,_tmpPlayCount,_tmpAudioTagId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<LibraryItemEntity>> findAllOrderByRecentlyPlayed() {
    final String _sql = "SELECT * FROM library_items ORDER BY last_played_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<LibraryItemEntity>>() {
      @Override
      @Nullable
      public List<LibraryItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
          final int _cursorIndexOfRectangularImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rectangular_image_url");
          final int _cursorIndexOfCoverImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_local_path");
          final int _cursorIndexOfRectangularImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "rectangular_image_local_path");
          final int _cursorIndexOfMediaFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_file_url");
          final int _cursorIndexOfMediaFileUrlLowQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "media_file_url_low_quality");
          final int _cursorIndexOfMediaLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "media_local_path");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_bookmarked");
          final int _cursorIndexOfIsListenPrivately = CursorUtil.getColumnIndexOrThrow(_cursor, "is_listen_privately");
          final int _cursorIndexOfIsSleepPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sleep_play");
          final int _cursorIndexOfIsRepeatPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_repeat_play");
          final int _cursorIndexOfPublisherId = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_id");
          final int _cursorIndexOfPublisherImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_image_url");
          final int _cursorIndexOfPublisherImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_image_local_path");
          final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_name");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfLastPlayedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_at");
          final int _cursorIndexOfDownloadTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_task_id");
          final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
          final int _cursorIndexOfVanityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "vanity_url");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfPublicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "public_url");
          final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
          final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "long_description");
          final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "play_count");
          final int _cursorIndexOfAudioTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_tag_id");
          final List<LibraryItemEntity> _result = new ArrayList<LibraryItemEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LibraryItemEntity _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpCoverImageUrl;
            if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
              _tmpCoverImageUrl = null;
            } else {
              _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
            }
            final String _tmpRectangularImageUrl;
            if (_cursor.isNull(_cursorIndexOfRectangularImageUrl)) {
              _tmpRectangularImageUrl = null;
            } else {
              _tmpRectangularImageUrl = _cursor.getString(_cursorIndexOfRectangularImageUrl);
            }
            final String _tmpCoverImageLocalPath;
            if (_cursor.isNull(_cursorIndexOfCoverImageLocalPath)) {
              _tmpCoverImageLocalPath = null;
            } else {
              _tmpCoverImageLocalPath = _cursor.getString(_cursorIndexOfCoverImageLocalPath);
            }
            final String _tmpRectangularImageLocalPath;
            if (_cursor.isNull(_cursorIndexOfRectangularImageLocalPath)) {
              _tmpRectangularImageLocalPath = null;
            } else {
              _tmpRectangularImageLocalPath = _cursor.getString(_cursorIndexOfRectangularImageLocalPath);
            }
            final String _tmpMediaFileUrl;
            if (_cursor.isNull(_cursorIndexOfMediaFileUrl)) {
              _tmpMediaFileUrl = null;
            } else {
              _tmpMediaFileUrl = _cursor.getString(_cursorIndexOfMediaFileUrl);
            }
            final String _tmpMediaFileUrlLowQuality;
            if (_cursor.isNull(_cursorIndexOfMediaFileUrlLowQuality)) {
              _tmpMediaFileUrlLowQuality = null;
            } else {
              _tmpMediaFileUrlLowQuality = _cursor.getString(_cursorIndexOfMediaFileUrlLowQuality);
            }
            final String _tmpMediaLocalPath;
            if (_cursor.isNull(_cursorIndexOfMediaLocalPath)) {
              _tmpMediaLocalPath = null;
            } else {
              _tmpMediaLocalPath = _cursor.getString(_cursorIndexOfMediaLocalPath);
            }
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final boolean _tmpIsBookmarked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsBookmarked);
            _tmpIsBookmarked = _tmp != 0;
            final boolean _tmpIsListenPrivately;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsListenPrivately);
            _tmpIsListenPrivately = _tmp_1 != 0;
            final boolean _tmpIsSleepPlay;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSleepPlay);
            _tmpIsSleepPlay = _tmp_2 != 0;
            final boolean _tmpIsRepeatPlay;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRepeatPlay);
            _tmpIsRepeatPlay = _tmp_3 != 0;
            final String _tmpPublisherId;
            if (_cursor.isNull(_cursorIndexOfPublisherId)) {
              _tmpPublisherId = null;
            } else {
              _tmpPublisherId = _cursor.getString(_cursorIndexOfPublisherId);
            }
            final String _tmpPublisherImageUrl;
            if (_cursor.isNull(_cursorIndexOfPublisherImageUrl)) {
              _tmpPublisherImageUrl = null;
            } else {
              _tmpPublisherImageUrl = _cursor.getString(_cursorIndexOfPublisherImageUrl);
            }
            final String _tmpPublisherImageLocalPath;
            if (_cursor.isNull(_cursorIndexOfPublisherImageLocalPath)) {
              _tmpPublisherImageLocalPath = null;
            } else {
              _tmpPublisherImageLocalPath = _cursor.getString(_cursorIndexOfPublisherImageLocalPath);
            }
            final String _tmpPublisherName;
            if (_cursor.isNull(_cursorIndexOfPublisherName)) {
              _tmpPublisherName = null;
            } else {
              _tmpPublisherName = _cursor.getString(_cursorIndexOfPublisherName);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            final String _tmpLastPlayedAt;
            if (_cursor.isNull(_cursorIndexOfLastPlayedAt)) {
              _tmpLastPlayedAt = null;
            } else {
              _tmpLastPlayedAt = _cursor.getString(_cursorIndexOfLastPlayedAt);
            }
            final Long _tmpDownloadTaskId;
            if (_cursor.isNull(_cursorIndexOfDownloadTaskId)) {
              _tmpDownloadTaskId = null;
            } else {
              _tmpDownloadTaskId = _cursor.getLong(_cursorIndexOfDownloadTaskId);
            }
            final DownloadState _tmpDownloadState;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDownloadState)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfDownloadState);
            }
            _tmpDownloadState = __converter.toState(_tmp_4);
            final String _tmpVanityUrl;
            if (_cursor.isNull(_cursorIndexOfVanityUrl)) {
              _tmpVanityUrl = null;
            } else {
              _tmpVanityUrl = _cursor.getString(_cursorIndexOfVanityUrl);
            }
            final double _tmpRating;
            _tmpRating = _cursor.getDouble(_cursorIndexOfRating);
            final String _tmpPublicUrl;
            if (_cursor.isNull(_cursorIndexOfPublicUrl)) {
              _tmpPublicUrl = null;
            } else {
              _tmpPublicUrl = _cursor.getString(_cursorIndexOfPublicUrl);
            }
            final String _tmpShortDescription;
            if (_cursor.isNull(_cursorIndexOfShortDescription)) {
              _tmpShortDescription = null;
            } else {
              _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
            }
            final String _tmpLongDescription;
            if (_cursor.isNull(_cursorIndexOfLongDescription)) {
              _tmpLongDescription = null;
            } else {
              _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
            }
            final int _tmpPlayCount;
            _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
            final int _tmpAudioTagId;
            _tmpAudioTagId = _cursor.getInt(_cursorIndexOfAudioTagId);
            _item = new LibraryItemEntity(_tmpId,_tmpCoverImageUrl,_tmpRectangularImageUrl,_tmpCoverImageLocalPath,_tmpRectangularImageLocalPath,_tmpMediaFileUrl,_tmpMediaFileUrlLowQuality,_tmpMediaLocalPath,_tmpDuration,_tmpName,_tmpIsBookmarked,_tmpIsListenPrivately,_tmpIsSleepPlay,_tmpIsRepeatPlay,_tmpPublisherId,_tmpPublisherImageUrl,_tmpPublisherImageLocalPath,_tmpPublisherName,_tmpCreatedAt,_tmpUpdatedAt,_tmpLastPlayedAt,_tmpDownloadTaskId,_tmpDownloadState,_tmpVanityUrl,_tmpRating,_tmpPublicUrl,_tmpShortDescription,_tmpLongDescription,_tmpPlayCount,_tmpAudioTagId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<LibraryItemEntity>> findAllOrderByTitle() {
    final String _sql = "SELECT * FROM library_items ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<LibraryItemEntity>>() {
      @Override
      @Nullable
      public List<LibraryItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
          final int _cursorIndexOfRectangularImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rectangular_image_url");
          final int _cursorIndexOfCoverImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_local_path");
          final int _cursorIndexOfRectangularImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "rectangular_image_local_path");
          final int _cursorIndexOfMediaFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_file_url");
          final int _cursorIndexOfMediaFileUrlLowQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "media_file_url_low_quality");
          final int _cursorIndexOfMediaLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "media_local_path");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_bookmarked");
          final int _cursorIndexOfIsListenPrivately = CursorUtil.getColumnIndexOrThrow(_cursor, "is_listen_privately");
          final int _cursorIndexOfIsSleepPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sleep_play");
          final int _cursorIndexOfIsRepeatPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_repeat_play");
          final int _cursorIndexOfPublisherId = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_id");
          final int _cursorIndexOfPublisherImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_image_url");
          final int _cursorIndexOfPublisherImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_image_local_path");
          final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_name");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfLastPlayedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_at");
          final int _cursorIndexOfDownloadTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_task_id");
          final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
          final int _cursorIndexOfVanityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "vanity_url");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfPublicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "public_url");
          final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
          final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "long_description");
          final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "play_count");
          final int _cursorIndexOfAudioTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_tag_id");
          final List<LibraryItemEntity> _result = new ArrayList<LibraryItemEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LibraryItemEntity _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpCoverImageUrl;
            if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
              _tmpCoverImageUrl = null;
            } else {
              _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
            }
            final String _tmpRectangularImageUrl;
            if (_cursor.isNull(_cursorIndexOfRectangularImageUrl)) {
              _tmpRectangularImageUrl = null;
            } else {
              _tmpRectangularImageUrl = _cursor.getString(_cursorIndexOfRectangularImageUrl);
            }
            final String _tmpCoverImageLocalPath;
            if (_cursor.isNull(_cursorIndexOfCoverImageLocalPath)) {
              _tmpCoverImageLocalPath = null;
            } else {
              _tmpCoverImageLocalPath = _cursor.getString(_cursorIndexOfCoverImageLocalPath);
            }
            final String _tmpRectangularImageLocalPath;
            if (_cursor.isNull(_cursorIndexOfRectangularImageLocalPath)) {
              _tmpRectangularImageLocalPath = null;
            } else {
              _tmpRectangularImageLocalPath = _cursor.getString(_cursorIndexOfRectangularImageLocalPath);
            }
            final String _tmpMediaFileUrl;
            if (_cursor.isNull(_cursorIndexOfMediaFileUrl)) {
              _tmpMediaFileUrl = null;
            } else {
              _tmpMediaFileUrl = _cursor.getString(_cursorIndexOfMediaFileUrl);
            }
            final String _tmpMediaFileUrlLowQuality;
            if (_cursor.isNull(_cursorIndexOfMediaFileUrlLowQuality)) {
              _tmpMediaFileUrlLowQuality = null;
            } else {
              _tmpMediaFileUrlLowQuality = _cursor.getString(_cursorIndexOfMediaFileUrlLowQuality);
            }
            final String _tmpMediaLocalPath;
            if (_cursor.isNull(_cursorIndexOfMediaLocalPath)) {
              _tmpMediaLocalPath = null;
            } else {
              _tmpMediaLocalPath = _cursor.getString(_cursorIndexOfMediaLocalPath);
            }
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final boolean _tmpIsBookmarked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsBookmarked);
            _tmpIsBookmarked = _tmp != 0;
            final boolean _tmpIsListenPrivately;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsListenPrivately);
            _tmpIsListenPrivately = _tmp_1 != 0;
            final boolean _tmpIsSleepPlay;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSleepPlay);
            _tmpIsSleepPlay = _tmp_2 != 0;
            final boolean _tmpIsRepeatPlay;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRepeatPlay);
            _tmpIsRepeatPlay = _tmp_3 != 0;
            final String _tmpPublisherId;
            if (_cursor.isNull(_cursorIndexOfPublisherId)) {
              _tmpPublisherId = null;
            } else {
              _tmpPublisherId = _cursor.getString(_cursorIndexOfPublisherId);
            }
            final String _tmpPublisherImageUrl;
            if (_cursor.isNull(_cursorIndexOfPublisherImageUrl)) {
              _tmpPublisherImageUrl = null;
            } else {
              _tmpPublisherImageUrl = _cursor.getString(_cursorIndexOfPublisherImageUrl);
            }
            final String _tmpPublisherImageLocalPath;
            if (_cursor.isNull(_cursorIndexOfPublisherImageLocalPath)) {
              _tmpPublisherImageLocalPath = null;
            } else {
              _tmpPublisherImageLocalPath = _cursor.getString(_cursorIndexOfPublisherImageLocalPath);
            }
            final String _tmpPublisherName;
            if (_cursor.isNull(_cursorIndexOfPublisherName)) {
              _tmpPublisherName = null;
            } else {
              _tmpPublisherName = _cursor.getString(_cursorIndexOfPublisherName);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            final String _tmpLastPlayedAt;
            if (_cursor.isNull(_cursorIndexOfLastPlayedAt)) {
              _tmpLastPlayedAt = null;
            } else {
              _tmpLastPlayedAt = _cursor.getString(_cursorIndexOfLastPlayedAt);
            }
            final Long _tmpDownloadTaskId;
            if (_cursor.isNull(_cursorIndexOfDownloadTaskId)) {
              _tmpDownloadTaskId = null;
            } else {
              _tmpDownloadTaskId = _cursor.getLong(_cursorIndexOfDownloadTaskId);
            }
            final DownloadState _tmpDownloadState;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDownloadState)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfDownloadState);
            }
            _tmpDownloadState = __converter.toState(_tmp_4);
            final String _tmpVanityUrl;
            if (_cursor.isNull(_cursorIndexOfVanityUrl)) {
              _tmpVanityUrl = null;
            } else {
              _tmpVanityUrl = _cursor.getString(_cursorIndexOfVanityUrl);
            }
            final double _tmpRating;
            _tmpRating = _cursor.getDouble(_cursorIndexOfRating);
            final String _tmpPublicUrl;
            if (_cursor.isNull(_cursorIndexOfPublicUrl)) {
              _tmpPublicUrl = null;
            } else {
              _tmpPublicUrl = _cursor.getString(_cursorIndexOfPublicUrl);
            }
            final String _tmpShortDescription;
            if (_cursor.isNull(_cursorIndexOfShortDescription)) {
              _tmpShortDescription = null;
            } else {
              _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
            }
            final String _tmpLongDescription;
            if (_cursor.isNull(_cursorIndexOfLongDescription)) {
              _tmpLongDescription = null;
            } else {
              _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
            }
            final int _tmpPlayCount;
            _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
            final int _tmpAudioTagId;
            _tmpAudioTagId = _cursor.getInt(_cursorIndexOfAudioTagId);
            _item = new LibraryItemEntity(_tmpId,_tmpCoverImageUrl,_tmpRectangularImageUrl,_tmpCoverImageLocalPath,_tmpRectangularImageLocalPath,_tmpMediaFileUrl,_tmpMediaFileUrlLowQuality,_tmpMediaLocalPath,_tmpDuration,_tmpName,_tmpIsBookmarked,_tmpIsListenPrivately,_tmpIsSleepPlay,_tmpIsRepeatPlay,_tmpPublisherId,_tmpPublisherImageUrl,_tmpPublisherImageLocalPath,_tmpPublisherName,_tmpCreatedAt,_tmpUpdatedAt,_tmpLastPlayedAt,_tmpDownloadTaskId,_tmpDownloadState,_tmpVanityUrl,_tmpRating,_tmpPublicUrl,_tmpShortDescription,_tmpLongDescription,_tmpPlayCount,_tmpAudioTagId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<LibraryItemEntity>> findAllOrderByDurationAsc() {
    final String _sql = "SELECT * FROM library_items ORDER BY duration ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<LibraryItemEntity>>() {
      @Override
      @Nullable
      public List<LibraryItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
          final int _cursorIndexOfRectangularImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rectangular_image_url");
          final int _cursorIndexOfCoverImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_local_path");
          final int _cursorIndexOfRectangularImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "rectangular_image_local_path");
          final int _cursorIndexOfMediaFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_file_url");
          final int _cursorIndexOfMediaFileUrlLowQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "media_file_url_low_quality");
          final int _cursorIndexOfMediaLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "media_local_path");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_bookmarked");
          final int _cursorIndexOfIsListenPrivately = CursorUtil.getColumnIndexOrThrow(_cursor, "is_listen_privately");
          final int _cursorIndexOfIsSleepPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sleep_play");
          final int _cursorIndexOfIsRepeatPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_repeat_play");
          final int _cursorIndexOfPublisherId = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_id");
          final int _cursorIndexOfPublisherImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_image_url");
          final int _cursorIndexOfPublisherImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_image_local_path");
          final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_name");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfLastPlayedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_at");
          final int _cursorIndexOfDownloadTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_task_id");
          final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
          final int _cursorIndexOfVanityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "vanity_url");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfPublicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "public_url");
          final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
          final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "long_description");
          final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "play_count");
          final int _cursorIndexOfAudioTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_tag_id");
          final List<LibraryItemEntity> _result = new ArrayList<LibraryItemEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LibraryItemEntity _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpCoverImageUrl;
            if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
              _tmpCoverImageUrl = null;
            } else {
              _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
            }
            final String _tmpRectangularImageUrl;
            if (_cursor.isNull(_cursorIndexOfRectangularImageUrl)) {
              _tmpRectangularImageUrl = null;
            } else {
              _tmpRectangularImageUrl = _cursor.getString(_cursorIndexOfRectangularImageUrl);
            }
            final String _tmpCoverImageLocalPath;
            if (_cursor.isNull(_cursorIndexOfCoverImageLocalPath)) {
              _tmpCoverImageLocalPath = null;
            } else {
              _tmpCoverImageLocalPath = _cursor.getString(_cursorIndexOfCoverImageLocalPath);
            }
            final String _tmpRectangularImageLocalPath;
            if (_cursor.isNull(_cursorIndexOfRectangularImageLocalPath)) {
              _tmpRectangularImageLocalPath = null;
            } else {
              _tmpRectangularImageLocalPath = _cursor.getString(_cursorIndexOfRectangularImageLocalPath);
            }
            final String _tmpMediaFileUrl;
            if (_cursor.isNull(_cursorIndexOfMediaFileUrl)) {
              _tmpMediaFileUrl = null;
            } else {
              _tmpMediaFileUrl = _cursor.getString(_cursorIndexOfMediaFileUrl);
            }
            final String _tmpMediaFileUrlLowQuality;
            if (_cursor.isNull(_cursorIndexOfMediaFileUrlLowQuality)) {
              _tmpMediaFileUrlLowQuality = null;
            } else {
              _tmpMediaFileUrlLowQuality = _cursor.getString(_cursorIndexOfMediaFileUrlLowQuality);
            }
            final String _tmpMediaLocalPath;
            if (_cursor.isNull(_cursorIndexOfMediaLocalPath)) {
              _tmpMediaLocalPath = null;
            } else {
              _tmpMediaLocalPath = _cursor.getString(_cursorIndexOfMediaLocalPath);
            }
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final boolean _tmpIsBookmarked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsBookmarked);
            _tmpIsBookmarked = _tmp != 0;
            final boolean _tmpIsListenPrivately;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsListenPrivately);
            _tmpIsListenPrivately = _tmp_1 != 0;
            final boolean _tmpIsSleepPlay;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSleepPlay);
            _tmpIsSleepPlay = _tmp_2 != 0;
            final boolean _tmpIsRepeatPlay;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRepeatPlay);
            _tmpIsRepeatPlay = _tmp_3 != 0;
            final String _tmpPublisherId;
            if (_cursor.isNull(_cursorIndexOfPublisherId)) {
              _tmpPublisherId = null;
            } else {
              _tmpPublisherId = _cursor.getString(_cursorIndexOfPublisherId);
            }
            final String _tmpPublisherImageUrl;
            if (_cursor.isNull(_cursorIndexOfPublisherImageUrl)) {
              _tmpPublisherImageUrl = null;
            } else {
              _tmpPublisherImageUrl = _cursor.getString(_cursorIndexOfPublisherImageUrl);
            }
            final String _tmpPublisherImageLocalPath;
            if (_cursor.isNull(_cursorIndexOfPublisherImageLocalPath)) {
              _tmpPublisherImageLocalPath = null;
            } else {
              _tmpPublisherImageLocalPath = _cursor.getString(_cursorIndexOfPublisherImageLocalPath);
            }
            final String _tmpPublisherName;
            if (_cursor.isNull(_cursorIndexOfPublisherName)) {
              _tmpPublisherName = null;
            } else {
              _tmpPublisherName = _cursor.getString(_cursorIndexOfPublisherName);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            final String _tmpLastPlayedAt;
            if (_cursor.isNull(_cursorIndexOfLastPlayedAt)) {
              _tmpLastPlayedAt = null;
            } else {
              _tmpLastPlayedAt = _cursor.getString(_cursorIndexOfLastPlayedAt);
            }
            final Long _tmpDownloadTaskId;
            if (_cursor.isNull(_cursorIndexOfDownloadTaskId)) {
              _tmpDownloadTaskId = null;
            } else {
              _tmpDownloadTaskId = _cursor.getLong(_cursorIndexOfDownloadTaskId);
            }
            final DownloadState _tmpDownloadState;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDownloadState)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfDownloadState);
            }
            _tmpDownloadState = __converter.toState(_tmp_4);
            final String _tmpVanityUrl;
            if (_cursor.isNull(_cursorIndexOfVanityUrl)) {
              _tmpVanityUrl = null;
            } else {
              _tmpVanityUrl = _cursor.getString(_cursorIndexOfVanityUrl);
            }
            final double _tmpRating;
            _tmpRating = _cursor.getDouble(_cursorIndexOfRating);
            final String _tmpPublicUrl;
            if (_cursor.isNull(_cursorIndexOfPublicUrl)) {
              _tmpPublicUrl = null;
            } else {
              _tmpPublicUrl = _cursor.getString(_cursorIndexOfPublicUrl);
            }
            final String _tmpShortDescription;
            if (_cursor.isNull(_cursorIndexOfShortDescription)) {
              _tmpShortDescription = null;
            } else {
              _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
            }
            final String _tmpLongDescription;
            if (_cursor.isNull(_cursorIndexOfLongDescription)) {
              _tmpLongDescription = null;
            } else {
              _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
            }
            final int _tmpPlayCount;
            _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
            final int _tmpAudioTagId;
            _tmpAudioTagId = _cursor.getInt(_cursorIndexOfAudioTagId);
            _item = new LibraryItemEntity(_tmpId,_tmpCoverImageUrl,_tmpRectangularImageUrl,_tmpCoverImageLocalPath,_tmpRectangularImageLocalPath,_tmpMediaFileUrl,_tmpMediaFileUrlLowQuality,_tmpMediaLocalPath,_tmpDuration,_tmpName,_tmpIsBookmarked,_tmpIsListenPrivately,_tmpIsSleepPlay,_tmpIsRepeatPlay,_tmpPublisherId,_tmpPublisherImageUrl,_tmpPublisherImageLocalPath,_tmpPublisherName,_tmpCreatedAt,_tmpUpdatedAt,_tmpLastPlayedAt,_tmpDownloadTaskId,_tmpDownloadState,_tmpVanityUrl,_tmpRating,_tmpPublicUrl,_tmpShortDescription,_tmpLongDescription,_tmpPlayCount,_tmpAudioTagId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<LibraryItemEntity>> findAllOrderByDurationDesc() {
    final String _sql = "SELECT * FROM library_items ORDER BY duration DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<LibraryItemEntity>>() {
      @Override
      @Nullable
      public List<LibraryItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
          final int _cursorIndexOfRectangularImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rectangular_image_url");
          final int _cursorIndexOfCoverImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_local_path");
          final int _cursorIndexOfRectangularImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "rectangular_image_local_path");
          final int _cursorIndexOfMediaFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_file_url");
          final int _cursorIndexOfMediaFileUrlLowQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "media_file_url_low_quality");
          final int _cursorIndexOfMediaLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "media_local_path");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_bookmarked");
          final int _cursorIndexOfIsListenPrivately = CursorUtil.getColumnIndexOrThrow(_cursor, "is_listen_privately");
          final int _cursorIndexOfIsSleepPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sleep_play");
          final int _cursorIndexOfIsRepeatPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_repeat_play");
          final int _cursorIndexOfPublisherId = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_id");
          final int _cursorIndexOfPublisherImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_image_url");
          final int _cursorIndexOfPublisherImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_image_local_path");
          final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_name");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfLastPlayedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_at");
          final int _cursorIndexOfDownloadTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_task_id");
          final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
          final int _cursorIndexOfVanityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "vanity_url");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfPublicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "public_url");
          final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
          final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "long_description");
          final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "play_count");
          final int _cursorIndexOfAudioTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_tag_id");
          final List<LibraryItemEntity> _result = new ArrayList<LibraryItemEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LibraryItemEntity _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpCoverImageUrl;
            if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
              _tmpCoverImageUrl = null;
            } else {
              _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
            }
            final String _tmpRectangularImageUrl;
            if (_cursor.isNull(_cursorIndexOfRectangularImageUrl)) {
              _tmpRectangularImageUrl = null;
            } else {
              _tmpRectangularImageUrl = _cursor.getString(_cursorIndexOfRectangularImageUrl);
            }
            final String _tmpCoverImageLocalPath;
            if (_cursor.isNull(_cursorIndexOfCoverImageLocalPath)) {
              _tmpCoverImageLocalPath = null;
            } else {
              _tmpCoverImageLocalPath = _cursor.getString(_cursorIndexOfCoverImageLocalPath);
            }
            final String _tmpRectangularImageLocalPath;
            if (_cursor.isNull(_cursorIndexOfRectangularImageLocalPath)) {
              _tmpRectangularImageLocalPath = null;
            } else {
              _tmpRectangularImageLocalPath = _cursor.getString(_cursorIndexOfRectangularImageLocalPath);
            }
            final String _tmpMediaFileUrl;
            if (_cursor.isNull(_cursorIndexOfMediaFileUrl)) {
              _tmpMediaFileUrl = null;
            } else {
              _tmpMediaFileUrl = _cursor.getString(_cursorIndexOfMediaFileUrl);
            }
            final String _tmpMediaFileUrlLowQuality;
            if (_cursor.isNull(_cursorIndexOfMediaFileUrlLowQuality)) {
              _tmpMediaFileUrlLowQuality = null;
            } else {
              _tmpMediaFileUrlLowQuality = _cursor.getString(_cursorIndexOfMediaFileUrlLowQuality);
            }
            final String _tmpMediaLocalPath;
            if (_cursor.isNull(_cursorIndexOfMediaLocalPath)) {
              _tmpMediaLocalPath = null;
            } else {
              _tmpMediaLocalPath = _cursor.getString(_cursorIndexOfMediaLocalPath);
            }
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final boolean _tmpIsBookmarked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsBookmarked);
            _tmpIsBookmarked = _tmp != 0;
            final boolean _tmpIsListenPrivately;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsListenPrivately);
            _tmpIsListenPrivately = _tmp_1 != 0;
            final boolean _tmpIsSleepPlay;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSleepPlay);
            _tmpIsSleepPlay = _tmp_2 != 0;
            final boolean _tmpIsRepeatPlay;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRepeatPlay);
            _tmpIsRepeatPlay = _tmp_3 != 0;
            final String _tmpPublisherId;
            if (_cursor.isNull(_cursorIndexOfPublisherId)) {
              _tmpPublisherId = null;
            } else {
              _tmpPublisherId = _cursor.getString(_cursorIndexOfPublisherId);
            }
            final String _tmpPublisherImageUrl;
            if (_cursor.isNull(_cursorIndexOfPublisherImageUrl)) {
              _tmpPublisherImageUrl = null;
            } else {
              _tmpPublisherImageUrl = _cursor.getString(_cursorIndexOfPublisherImageUrl);
            }
            final String _tmpPublisherImageLocalPath;
            if (_cursor.isNull(_cursorIndexOfPublisherImageLocalPath)) {
              _tmpPublisherImageLocalPath = null;
            } else {
              _tmpPublisherImageLocalPath = _cursor.getString(_cursorIndexOfPublisherImageLocalPath);
            }
            final String _tmpPublisherName;
            if (_cursor.isNull(_cursorIndexOfPublisherName)) {
              _tmpPublisherName = null;
            } else {
              _tmpPublisherName = _cursor.getString(_cursorIndexOfPublisherName);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            final String _tmpLastPlayedAt;
            if (_cursor.isNull(_cursorIndexOfLastPlayedAt)) {
              _tmpLastPlayedAt = null;
            } else {
              _tmpLastPlayedAt = _cursor.getString(_cursorIndexOfLastPlayedAt);
            }
            final Long _tmpDownloadTaskId;
            if (_cursor.isNull(_cursorIndexOfDownloadTaskId)) {
              _tmpDownloadTaskId = null;
            } else {
              _tmpDownloadTaskId = _cursor.getLong(_cursorIndexOfDownloadTaskId);
            }
            final DownloadState _tmpDownloadState;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDownloadState)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfDownloadState);
            }
            _tmpDownloadState = __converter.toState(_tmp_4);
            final String _tmpVanityUrl;
            if (_cursor.isNull(_cursorIndexOfVanityUrl)) {
              _tmpVanityUrl = null;
            } else {
              _tmpVanityUrl = _cursor.getString(_cursorIndexOfVanityUrl);
            }
            final double _tmpRating;
            _tmpRating = _cursor.getDouble(_cursorIndexOfRating);
            final String _tmpPublicUrl;
            if (_cursor.isNull(_cursorIndexOfPublicUrl)) {
              _tmpPublicUrl = null;
            } else {
              _tmpPublicUrl = _cursor.getString(_cursorIndexOfPublicUrl);
            }
            final String _tmpShortDescription;
            if (_cursor.isNull(_cursorIndexOfShortDescription)) {
              _tmpShortDescription = null;
            } else {
              _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
            }
            final String _tmpLongDescription;
            if (_cursor.isNull(_cursorIndexOfLongDescription)) {
              _tmpLongDescription = null;
            } else {
              _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
            }
            final int _tmpPlayCount;
            _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
            final int _tmpAudioTagId;
            _tmpAudioTagId = _cursor.getInt(_cursorIndexOfAudioTagId);
            _item = new LibraryItemEntity(_tmpId,_tmpCoverImageUrl,_tmpRectangularImageUrl,_tmpCoverImageLocalPath,_tmpRectangularImageLocalPath,_tmpMediaFileUrl,_tmpMediaFileUrlLowQuality,_tmpMediaLocalPath,_tmpDuration,_tmpName,_tmpIsBookmarked,_tmpIsListenPrivately,_tmpIsSleepPlay,_tmpIsRepeatPlay,_tmpPublisherId,_tmpPublisherImageUrl,_tmpPublisherImageLocalPath,_tmpPublisherName,_tmpCreatedAt,_tmpUpdatedAt,_tmpLastPlayedAt,_tmpDownloadTaskId,_tmpDownloadState,_tmpVanityUrl,_tmpRating,_tmpPublicUrl,_tmpShortDescription,_tmpLongDescription,_tmpPlayCount,_tmpAudioTagId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<LibraryItemEntity> get(final String downloadTaskId) {
    final String _sql = "SELECT * FROM library_items WHERE download_task_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (downloadTaskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, downloadTaskId);
    }
    return Maybe.fromCallable(new Callable<LibraryItemEntity>() {
      @Override
      @Nullable
      public LibraryItemEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
          final int _cursorIndexOfRectangularImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rectangular_image_url");
          final int _cursorIndexOfCoverImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_local_path");
          final int _cursorIndexOfRectangularImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "rectangular_image_local_path");
          final int _cursorIndexOfMediaFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_file_url");
          final int _cursorIndexOfMediaFileUrlLowQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "media_file_url_low_quality");
          final int _cursorIndexOfMediaLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "media_local_path");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_bookmarked");
          final int _cursorIndexOfIsListenPrivately = CursorUtil.getColumnIndexOrThrow(_cursor, "is_listen_privately");
          final int _cursorIndexOfIsSleepPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sleep_play");
          final int _cursorIndexOfIsRepeatPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_repeat_play");
          final int _cursorIndexOfPublisherId = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_id");
          final int _cursorIndexOfPublisherImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_image_url");
          final int _cursorIndexOfPublisherImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_image_local_path");
          final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_name");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfLastPlayedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_at");
          final int _cursorIndexOfDownloadTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_task_id");
          final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
          final int _cursorIndexOfVanityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "vanity_url");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfPublicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "public_url");
          final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
          final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "long_description");
          final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "play_count");
          final int _cursorIndexOfAudioTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_tag_id");
          final LibraryItemEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpCoverImageUrl;
            if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
              _tmpCoverImageUrl = null;
            } else {
              _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
            }
            final String _tmpRectangularImageUrl;
            if (_cursor.isNull(_cursorIndexOfRectangularImageUrl)) {
              _tmpRectangularImageUrl = null;
            } else {
              _tmpRectangularImageUrl = _cursor.getString(_cursorIndexOfRectangularImageUrl);
            }
            final String _tmpCoverImageLocalPath;
            if (_cursor.isNull(_cursorIndexOfCoverImageLocalPath)) {
              _tmpCoverImageLocalPath = null;
            } else {
              _tmpCoverImageLocalPath = _cursor.getString(_cursorIndexOfCoverImageLocalPath);
            }
            final String _tmpRectangularImageLocalPath;
            if (_cursor.isNull(_cursorIndexOfRectangularImageLocalPath)) {
              _tmpRectangularImageLocalPath = null;
            } else {
              _tmpRectangularImageLocalPath = _cursor.getString(_cursorIndexOfRectangularImageLocalPath);
            }
            final String _tmpMediaFileUrl;
            if (_cursor.isNull(_cursorIndexOfMediaFileUrl)) {
              _tmpMediaFileUrl = null;
            } else {
              _tmpMediaFileUrl = _cursor.getString(_cursorIndexOfMediaFileUrl);
            }
            final String _tmpMediaFileUrlLowQuality;
            if (_cursor.isNull(_cursorIndexOfMediaFileUrlLowQuality)) {
              _tmpMediaFileUrlLowQuality = null;
            } else {
              _tmpMediaFileUrlLowQuality = _cursor.getString(_cursorIndexOfMediaFileUrlLowQuality);
            }
            final String _tmpMediaLocalPath;
            if (_cursor.isNull(_cursorIndexOfMediaLocalPath)) {
              _tmpMediaLocalPath = null;
            } else {
              _tmpMediaLocalPath = _cursor.getString(_cursorIndexOfMediaLocalPath);
            }
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final boolean _tmpIsBookmarked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsBookmarked);
            _tmpIsBookmarked = _tmp != 0;
            final boolean _tmpIsListenPrivately;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsListenPrivately);
            _tmpIsListenPrivately = _tmp_1 != 0;
            final boolean _tmpIsSleepPlay;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSleepPlay);
            _tmpIsSleepPlay = _tmp_2 != 0;
            final boolean _tmpIsRepeatPlay;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRepeatPlay);
            _tmpIsRepeatPlay = _tmp_3 != 0;
            final String _tmpPublisherId;
            if (_cursor.isNull(_cursorIndexOfPublisherId)) {
              _tmpPublisherId = null;
            } else {
              _tmpPublisherId = _cursor.getString(_cursorIndexOfPublisherId);
            }
            final String _tmpPublisherImageUrl;
            if (_cursor.isNull(_cursorIndexOfPublisherImageUrl)) {
              _tmpPublisherImageUrl = null;
            } else {
              _tmpPublisherImageUrl = _cursor.getString(_cursorIndexOfPublisherImageUrl);
            }
            final String _tmpPublisherImageLocalPath;
            if (_cursor.isNull(_cursorIndexOfPublisherImageLocalPath)) {
              _tmpPublisherImageLocalPath = null;
            } else {
              _tmpPublisherImageLocalPath = _cursor.getString(_cursorIndexOfPublisherImageLocalPath);
            }
            final String _tmpPublisherName;
            if (_cursor.isNull(_cursorIndexOfPublisherName)) {
              _tmpPublisherName = null;
            } else {
              _tmpPublisherName = _cursor.getString(_cursorIndexOfPublisherName);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            final String _tmpLastPlayedAt;
            if (_cursor.isNull(_cursorIndexOfLastPlayedAt)) {
              _tmpLastPlayedAt = null;
            } else {
              _tmpLastPlayedAt = _cursor.getString(_cursorIndexOfLastPlayedAt);
            }
            final Long _tmpDownloadTaskId;
            if (_cursor.isNull(_cursorIndexOfDownloadTaskId)) {
              _tmpDownloadTaskId = null;
            } else {
              _tmpDownloadTaskId = _cursor.getLong(_cursorIndexOfDownloadTaskId);
            }
            final DownloadState _tmpDownloadState;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDownloadState)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfDownloadState);
            }
            _tmpDownloadState = __converter.toState(_tmp_4);
            final String _tmpVanityUrl;
            if (_cursor.isNull(_cursorIndexOfVanityUrl)) {
              _tmpVanityUrl = null;
            } else {
              _tmpVanityUrl = _cursor.getString(_cursorIndexOfVanityUrl);
            }
            final double _tmpRating;
            _tmpRating = _cursor.getDouble(_cursorIndexOfRating);
            final String _tmpPublicUrl;
            if (_cursor.isNull(_cursorIndexOfPublicUrl)) {
              _tmpPublicUrl = null;
            } else {
              _tmpPublicUrl = _cursor.getString(_cursorIndexOfPublicUrl);
            }
            final String _tmpShortDescription;
            if (_cursor.isNull(_cursorIndexOfShortDescription)) {
              _tmpShortDescription = null;
            } else {
              _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
            }
            final String _tmpLongDescription;
            if (_cursor.isNull(_cursorIndexOfLongDescription)) {
              _tmpLongDescription = null;
            } else {
              _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
            }
            final int _tmpPlayCount;
            _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
            final int _tmpAudioTagId;
            _tmpAudioTagId = _cursor.getInt(_cursorIndexOfAudioTagId);
            _result = new LibraryItemEntity(_tmpId,_tmpCoverImageUrl,_tmpRectangularImageUrl,_tmpCoverImageLocalPath,_tmpRectangularImageLocalPath,_tmpMediaFileUrl,_tmpMediaFileUrlLowQuality,_tmpMediaLocalPath,_tmpDuration,_tmpName,_tmpIsBookmarked,_tmpIsListenPrivately,_tmpIsSleepPlay,_tmpIsRepeatPlay,_tmpPublisherId,_tmpPublisherImageUrl,_tmpPublisherImageLocalPath,_tmpPublisherName,_tmpCreatedAt,_tmpUpdatedAt,_tmpLastPlayedAt,_tmpDownloadTaskId,_tmpDownloadState,_tmpVanityUrl,_tmpRating,_tmpPublicUrl,_tmpShortDescription,_tmpLongDescription,_tmpPlayCount,_tmpAudioTagId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
