package co.welvotro.android.courses.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** How far the user is in a course (table `courses_progress`). */
@Entity(tableName = "courses_progress")
data class CourseProgressEntity(
        @PrimaryKey @ColumnInfo(name = "course_id") val courseId: String,
        @ColumnInfo(name = "current_day_id") val currentDayId: String,
        @ColumnInfo(name = "current_position_by_seconds") val currentPositionBySeconds: Long,
        @ColumnInfo(name = "is_synced") val isSynced: Boolean,
        @ColumnInfo(name = "finished") val finished: Boolean)
