package unnamed

import android.content.Context
import android.widget.Toast

object UiUtils {
    /** A short message over the screen (the share screens' "sent"). */
    @JvmStatic
    fun showToast(context: Context?, message: String) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
