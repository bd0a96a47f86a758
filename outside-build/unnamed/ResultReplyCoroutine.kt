/*
 * Returns a suspend block that answers the Flutter result with true only when
 * source.client.c().o(4) returns 2.
 */
package unnamed

import io.flutter.plugin.common.MethodChannel

fun resultReplyCoroutine(
    result: MethodChannel.Result,
    source: HealthChannelHandler
): suspend xu1.() -> Unit = {
    val isRunning = source.client.c().o(4) == 2
    result.success(isRunning)
}
