/*
 * Totals steps between startTime and endTime through repository.a.e and answers the Flutter result
 * with the count, or with null after logging any exception.
 */
package unnamed

import android.util.Log
import io.flutter.plugin.common.MethodChannel
import java.time.Instant

class StepsFetcher(
    private val repository: d74,
    private val startTime: Instant,
    private val endTime: Instant,
    private val result: MethodChannel.Result
) {
    suspend fun fetch() {
        try {
            // Equal or reversed times throw here and are caught below, so Dart receives null
            // rather than an error.
            require(startTime.isBefore(endTime)) { "end time needs be after start time" }
            val aggregationResult = repository.a.e(
                cg(
                    setOf(y89.g),
                    mt9(startTime, endTime),
                    emptySet()
                )
            )
            // A missing total becomes 0.
            val steps = (aggregationResult as pg).a(y89.g) as Long? ?: 0L
            Log.i("FLUTTER_HEALTH::SUCCESS", "returning $steps steps")
            result.success(steps)
        } catch (e: Exception) {
            Log.e("FLUTTER_HEALTH::ERROR", "Unable to return steps due to the following exception:")
            Log.e("FLUTTER_HEALTH::ERROR", Log.getStackTraceString(e))
            result.success(null)
        }
    }
}
