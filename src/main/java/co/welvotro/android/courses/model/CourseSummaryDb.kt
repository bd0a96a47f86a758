package co.welvotro.android.courses.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A course as kept on the device (table `courses`). */
@Entity(tableName = "courses")
data class CourseSummaryDb(
        @PrimaryKey @ColumnInfo(name = "id") val id: String,
        @ColumnInfo(name = "title") val title: String,
        @ColumnInfo(name = "title_html") val titleHtml: String,
        @ColumnInfo(name = "description") val description: String?,
        @ColumnInfo(name = "day_count") val dayCount: Int,
        @ColumnInfo(name = "language") val language: String?,
        @ColumnInfo(name = "languageIso6391") val languageIso6391: String?,
        @ColumnInfo(name = "image_url") val imageUrl: String,
        @ColumnInfo(name = "rating") val rating: Double?,
        @ColumnInfo(name = "rating_count") val ratingCount: Int?,
        @ColumnInfo(name = "graduate_count") val graduateCount: Int?,
        @ColumnInfo(name = "publisher_id") val publisherId: String,
        @ColumnInfo(name = "publisher_name") val publisherName: String,
        @ColumnInfo(name = "publisher_first_name") val publisherFirstName: String?,
        @ColumnInfo(name = "publisher_image_url") val publisherImageUrl: String?,
        @ColumnInfo(name = "category") val category: String,
        @ColumnInfo(name = "minutes_per_day") val minutesPerDay: Int?,
        @ColumnInfo(name = "reviews_thread_id") val reviewsThreadId: String,
        @ColumnInfo(name = "questions_thread_id") val questionsThreadId: String,
        @ColumnInfo(name = "share_url") val shareUrl: String?,
        @ColumnInfo(name = "media_intro_url") val mediaIntroUrl: String?,
        @ColumnInfo(name = "purchase_tier") val purchaseTier: Int,
        @ColumnInfo(name = "brand_color") val brandColor: String,
        @ColumnInfo(name = "title_color") val titleColor: String,
        @ColumnInfo(name = "image_local_path") val imageLocalPath: String?,
        @ColumnInfo(name = "publisher_image_local_path") val publisherImageLocalPath: String?,
        @ColumnInfo(name = "learn_description") val learnDescription: String?,
        @ColumnInfo(name = "publisher_description") val publisherDescription: String?,
        @ColumnInfo(name = "publisher_intro") val publisherIntro: String?,
        @ColumnInfo(name = "total_day_track_size") val totalDayTrackSize: Long?)
