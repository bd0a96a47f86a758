/*
 * Builds the records for one workout and inserts them in a single call, then reports true or false
 * back over a Flutter method channel. The first record always comes from h33 with the exercise
 * type and notes; an intensity level or workout type, when present, adds one more record each over
 * the same time range and metadata. An exception from any step is logged and reported as false
 * instead of being thrown.
 */
package unnamed

import android.util.Log
import io.flutter.plugin.common.MethodChannel
import java.time.Instant

class HealthConnectWorkoutWriter(
    private val startTime: Instant,
    private val endTime: Instant,
    private val metadata: RecordMetadata,
    private val exerciseType: Int,
    private val notes: String,
    private val intensityLevel: Int?,
    private val workoutType: Int?,
    private val recordWriter: HealthDataWriter,
    private val result: MethodChannel.Result
) {
    suspend fun write() {
        try {
            val records = ArrayList<Any>()
            records.add(
                h33(
                    startTime,
                    endTime,
                    metadata,
                    exerciseType,
                    notes
                )
            )
            intensityLevel?.let { level ->
                records.add(
                    el2(
                        startTime,
                        null,
                        endTime,
                        null,
                        LengthFactory.of(level),
                        metadata
                    )
                )
            }
            // The workout type, not the intensity, is the value passed through EnergyUnits.of for
            // the calories record.
            workoutType?.let { type ->
                records.add(
                    TotalCaloriesRecord(
                        startTime = startTime,
                        startZoneOffset = null,
                        endTime = endTime,
                        endZoneOffset = null,
                        EnergyUnits.of(type),
                        metadata
                    )
                )
            }
            // All records go in one insertRecords call, so true is reported only after that call
            // returns without throwing.
            recordWriter.client.insertRecords(records)
            result.success(true)
            Log.i("FLUTTER_HEALTH::SUCCESS", "[Health Connect] Workout was successfully added!")
        } catch (e: Exception) {
            Log.w("FLUTTER_HEALTH::ERROR", "[Health Connect] There was an error adding the workout")
            Log.w("FLUTTER_HEALTH::ERROR", e.message ?: "unknown error")
            Log.w("FLUTTER_HEALTH::ERROR", e.stackTraceToString())
            result.success(false)
        }
    }
}
