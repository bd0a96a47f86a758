package co.welvotro.android.ui.module.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import co.welvotro.android.downloads.DownloadStatus
import unnamed.R

/** A download button: it shows a download's state, whose number it holds as [downloadState]. */
class InsightDownloadButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    var downloadState: Int = 0

    fun updateStatus(status: DownloadStatus) {
        downloadState = status.state.state
        text = context.resources.getStringArray(R.array.download_states)[status.state.ordinal]
    }
}
