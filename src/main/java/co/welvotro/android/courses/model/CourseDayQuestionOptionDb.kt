package co.welvotro.android.courses.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** An answer option of a course day's question (table `course_day_question_options`). */
@Entity(tableName = "course_day_question_options")
data class CourseDayQuestionOptionDb(
        @PrimaryKey @ColumnInfo(name = "id") val id: String,
        @ColumnInfo(name = "courseDayId") val courseDayId: String,
        @ColumnInfo(name = "position") val position: Int,
        @ColumnInfo(name = "text") val text: String,
        @ColumnInfo(name = "questionId") val questionId: String)
