/*
 * A full-width divider one density-independent pixel high and never under one pixel: density 2.75
 * truncates to 2 pixels, and 0.75 truncates to 0, which is raised to 1.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** A thin grey line between sections. */
class DividerView(context: Context) : View(context) {
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, resources.displayMetrics.density.toInt()))
        setBackgroundColor(0xFFCFD8DC.toInt())
    }
}
