package co.welvotro.android.courses.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import co.welvotro.android.downloads.DownloadState

/** A day of a course with its media and download state (table `course_days`). */
@Entity(tableName = "course_days")
@TypeConverters(DownloadState.Converter::class)
data class CourseDayDb(
        @PrimaryKey @ColumnInfo(name = "id") val id: String,
        @ColumnInfo(name = "course_id") val courseId: String,
        @ColumnInfo(name = "title") val title: String,
        @ColumnInfo(name = "media_url_1") val mediaUrl1: String,
        @ColumnInfo(name = "media_url_2") val mediaUrl2: String?,
        @ColumnInfo(name = "media_url_3") val mediaUrl3: String?,
        @ColumnInfo(name = "length") val length: Long,
        @ColumnInfo(name = "index") val index: Int,
        @ColumnInfo(name = "outline") val outline: String?,
        @ColumnInfo(name = "question") val question: String?,
        @ColumnInfo(name = "media_local_path") val mediaLocalPath: String?,
        @ColumnInfo(name = "download_task_id") val downloadTaskId: Long?,
        @ColumnInfo(name = "download_state") val downloadState: DownloadState?)
