package co.welvotro.android.settings.view

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** A blank gap between groups of the settings list. */
class EmptyItemView(context: Context) : View(context) {
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (24 * resources.displayMetrics.density).toInt())
    }
}
