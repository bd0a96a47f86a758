package co.welvotro.android.courses.view.details

import androidx.recyclerview.widget.GridLayoutManager

/** On tablets' two columns the replies and the publisher sit side by side; the other rows take both. */
class CourseDetailsSpanSizeLookup(private val adapter: CourseDetailsAdapter) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = when (CourseDetailsAdapter.ViewType.values()[adapter.getItemViewType(position)]) {
        CourseDetailsAdapter.ViewType.VIEW_AUDIO_REPLIES, CourseDetailsAdapter.ViewType.VIEW_PUBLISHER_DETAILS -> 1
        else -> 2
    }
}
