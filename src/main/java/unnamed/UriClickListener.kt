package unnamed

import android.net.Uri

/** A screen that opens the app's links (profiles, pages) it is handed. */
interface UriClickListener {
    fun onUriClick(uri: Uri)
}
