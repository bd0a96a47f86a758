/*
 * Loads the owner's granted permissions and replies true only if every requested one is granted;
 * an empty request list yields true.
 */
package unnamed

import io.flutter.plugin.common.MethodChannel

import java.util.ArrayList

class ResultContainsAllJob(
    private val `$result`: MethodChannel.Result,
    private val this_: ResultOwner,
    private val `$permissions`: ArrayList<Any?>,
) {
    suspend fun run() {
        val granted = this_.holder.permissionsSource().loadGranted()
        `$result`.success(java.lang.Boolean.valueOf(granted.containsAll(`$permissions`)))
    }
}
