package unnamed

import android.content.Context
import co.welvotro.android.common.model.Language

/** The flag shown for a language: drawable `flag_<iso code>`, or a grey circle for one without. */
object LanguageFlagUtils {
    @JvmStatic
    fun getFlagResource(language: Language, context: Context): Int {
        val id = context.resources.getIdentifier("flag_" + language.isoCode.lowercase(), "drawable", context.packageName)
        return if (id != 0) id else R.drawable.it_ui_placeholder_circle_grey
    }

    @JvmStatic
    fun flagResource(language: Language, context: Context): Int = getFlagResource(language, context)

    /** The same, as the timer settings call it. */
    @JvmStatic
    fun getFlagResId(language: Language, context: Context): Int = getFlagResource(language, context)
}
