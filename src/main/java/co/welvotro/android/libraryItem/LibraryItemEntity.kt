/*
 * Defines the Room row for one library item, the row that LibraryItemMapper.toFirebaseLibraryItem
 * and fromEntity turn into the items the screens show. The id column is the primary key, so a
 * second row with the same id conflicts instead of being added beside the first. The duration,
 * last_played_at and name columns carry indices for lookups and ordering on them. Remote URLs sit
 * beside nullable local paths for the cover, rectangular image, media and publisher image, so one
 * row can point at either copy. The boolean flags hold the per-item settings, and downloadTaskId
 * sits next to downloadState for a download.
 */
package co.welvotro.android.libraryItem

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import co.welvotro.android.downloads.DownloadState

/** A library item kept on the device (table `library_items`), with its download state. */
@Entity(tableName = "library_items",
        indices = [Index(value = ["id"], unique = true), Index("duration"), Index("last_played_at"), Index("name")])
/**
 * Room reads and writes downloadState through DownloadState.Converter, and the converter applies
 * to every field of this entity. A row whose state reads back as null is shown as Unknown by
 * LibraryItemMapper.fromEntity.
 */
@TypeConverters(DownloadState.Converter::class)
data class LibraryItemEntity(
        @PrimaryKey @ColumnInfo(name = "id") val id: String,
        @ColumnInfo(name = "cover_image_url") val coverImageUrl: String?,
        @ColumnInfo(name = "rectangular_image_url") val rectangularImageUrl: String?,
        @ColumnInfo(name = "cover_image_local_path") val coverImageLocalPath: String?,
        @ColumnInfo(name = "rectangular_image_local_path") val rectangularImageLocalPath: String?,
        @ColumnInfo(name = "media_file_url") val mediaFileUrl: String?,
        @ColumnInfo(name = "media_file_url_low_quality") val mediaFileUrlLowQuality: String?,
        @ColumnInfo(name = "media_local_path") val mediaLocalPath: String?,
        @ColumnInfo(name = "duration") val duration: Long,
        @ColumnInfo(name = "name") val name: String,
        @ColumnInfo(name = "is_bookmarked") val isBookmarked: Boolean,
        @ColumnInfo(name = "is_listen_privately") val isListenPrivately: Boolean,
        @ColumnInfo(name = "is_sleep_play") val isSleepPlay: Boolean,
        @ColumnInfo(name = "is_repeat_play") val isRepeatPlay: Boolean,
        @ColumnInfo(name = "publisher_id") val publisherId: String,
        @ColumnInfo(name = "publisher_image_url") val publisherImageUrl: String?,
        @ColumnInfo(name = "publisher_image_local_path") val publisherImageLocalPath: String?,
        @ColumnInfo(name = "publisher_name") val publisherName: String,
        @ColumnInfo(name = "created_at") val createdAt: String?,
        @ColumnInfo(name = "updated_at") val updatedAt: String?,
        @ColumnInfo(name = "last_played_at") val lastPlayedAt: String?,
        @ColumnInfo(name = "download_task_id") val downloadTaskId: Long?,
        @ColumnInfo(name = "download_state") val downloadState: DownloadState?,
        @ColumnInfo(name = "vanity_url") val vanityUrl: String?,
        @ColumnInfo(name = "rating") val rating: Double,
        @ColumnInfo(name = "public_url") val publicUrl: String?,
        @ColumnInfo(name = "short_description") val shortDescription: String?,
        @ColumnInfo(name = "long_description") val longDescription: String?,
        @ColumnInfo(name = "play_count") val playCount: Int,
        @ColumnInfo(name = "audio_tag_id") val audioTagId: Int)
