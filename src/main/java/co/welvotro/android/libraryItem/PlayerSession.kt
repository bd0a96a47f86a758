package co.welvotro.android.libraryItem

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** Where playback of a library item stopped (table `player_sessions`). */
@Entity(tableName = "player_sessions", indices = [Index(value = ["library_item_id"], unique = true)])
data class PlayerSession(
        @PrimaryKey @ColumnInfo(name = "library_item_id") val libraryItemId: String,
        @ColumnInfo(name = "position") val position: Long)
