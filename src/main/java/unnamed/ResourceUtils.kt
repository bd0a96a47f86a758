/*
 * Resolves a color resource with no theme, as a static method callable from Java.
 */
package unnamed

import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat

object ResourceUtils {
    @JvmStatic
    fun getColor(resources: Resources, colorRes: Int): Int = ResourcesCompat.getColor(resources, colorRes, null)
}
