/*
 * Starts an in-app update flow for a method-channel call, with the kind choosing the update
 * option. A non-zero kind uses mode and option 1. Kind 0 uses mode and option 0 and also registers
 * an InstallStateListener of kind 1 to report installation progress.
 */
package app.inappupdate.callbacks

import appupdate.UpdateManagerImpl
import appupdate.UpdateOptions
import de.ffuf.in_app_update.InAppUpdatePlugin
import io.flutter.plugin.common.MethodChannel

class InAppUpdateAction(
    val plugin: InAppUpdatePlugin,
    val result: MethodChannel.Result,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        if (this.kind != 0) {
            this.plugin.v = 1
            // The pending result is stored on the plugin before the flow starts, so
            // InstallStateListener can complete it and clear it later.
            this.plugin.f = this.result
            val manager = this.plugin.x
            // With no manager, the result is kept in plugin.f but no flow starts.
            if (manager != null) {
                (manager as UpdateManagerImpl).startUpdateFlow(this.plugin.w!!, this.plugin.e!!.b(), UpdateOptions.of(1))
            }
        } else {
            this.plugin.v = 0
            this.plugin.f = this.result
            val manager = this.plugin.x
            if (manager != null) {
                (manager as UpdateManagerImpl).startUpdateFlow(this.plugin.w!!, this.plugin.e!!.b(), UpdateOptions.of(0))
            }
            val manager2 = this.plugin.x
            if (manager2 != null) {
                (manager2 as UpdateManagerImpl).addListener(InstallStateListener(this.plugin, 1))
            }
        }
    }
}
