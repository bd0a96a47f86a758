/*
 * Forwards each install state's status to plugin.d. With a non-zero kind, it also settles the
 * pending result in plugin.f: success when the status is 11, an error when the code is non-zero.
 */
package app.inappupdate.callbacks

import installstate.ScopeUpdater
import com.google.android.play.core.install.zza
import de.ffuf.in_app_update.InAppUpdatePlugin

class InstallStateListener(val plugin: InAppUpdatePlugin, val kind: Int) : ScopeUpdater {
    override fun onStateUpdated(state: zza) {
        if (this.kind != 0) {
            val status = state.a
            plugin.d?.success(status)

            if (status == 11) {
                plugin.f?.success(null)
                // Clearing f makes sure the pending result is answered at most once.
                plugin.f = null
            } else {
                val code = state.d
                // A code of 0 with any status other than 11 leaves the pending result open.
                if (code != 0) {
                    plugin.f?.error("Error during installation", code.toString(), null)
                    plugin.f = null
                }
            }
        } else {
            plugin.d?.success(state.a)
        }
    }
}
