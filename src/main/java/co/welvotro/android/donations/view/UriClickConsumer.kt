/*
 * Parses each clicked string as a Uri and forwards it to the current activity, but only when that
 * activity is a NavigationListener.
 */
package co.welvotro.android.donations.view

import android.net.Uri
import unnamed.ActivityManager
import io.reactivex.functions.Consumer
import unnamed.NavigationListener

object UriClickConsumer : Consumer<String> {

    override fun accept(it: String) {
        // For any other activity, or none, the safe cast gives null and the click is ignored.
        val activity = ActivityManager.getInstance().currentActivity() as? NavigationListener
        activity?.onUriClick(Uri.parse(it))
    }

}
