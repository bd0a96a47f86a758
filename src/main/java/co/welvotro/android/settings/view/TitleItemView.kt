/*
 * Full-width settings title at 28 text size, set in init.
 */
package co.welvotro.android.settings.view

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView

/** The settings list's title. */
class TitleItemView(context: Context) : AppCompatTextView(context) {
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // setTextSize(float) takes sp, so it scales with the user's font size.
        textSize = 28f
        setText(unnamed.R2.string.profile_settings_my_settings)
    }
}
