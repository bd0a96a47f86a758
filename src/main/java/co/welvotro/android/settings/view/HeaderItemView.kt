/*
 * Sets itself to full width with wrap-content height and inflates the header layout into itself.
 */
package co.welvotro.android.settings.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import co.welvotro.android.base.ConstraintLayoutWithLifecycle
import unnamed.R

/** A section header of the settings list. */
class HeaderItemView(context: Context) : ConstraintLayoutWithLifecycle(context) {
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        View.inflate(context, R.layout.profile_settings_header_item_view, this)
    }
}
