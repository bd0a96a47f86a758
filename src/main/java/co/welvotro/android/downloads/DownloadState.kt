package co.welvotro.android.downloads

import androidx.room.TypeConverter

/**
 * State of a download. [state] is the number that download buttons hold and that the
 * `download_state` columns store.
 */
enum class DownloadState(val state: Int) {
    Unknown(0),
    NotDownloaded(1),
    Downloading(2),
    Downloaded(3),
    Completed(4),
    Failed(5);

    /** Room stores the state as its number. */
    class Converter {
        @TypeConverter
        fun toState(state: Int?): DownloadState? = state?.let { s -> values().firstOrNull { it.state == s } }

        @TypeConverter
        fun fromState(downloadState: DownloadState?): Int? = downloadState?.state
    }
}
