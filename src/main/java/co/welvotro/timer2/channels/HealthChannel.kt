/*
 * Bridges the Flutter method channel "health" to Health Connect, so that Dart can check
 * permissions, see which record types hold recent data, request access, write meditation sessions
 * and open the health settings screens. setUpChannel must run first: it stores the activity,
 * installs this object as the channel's handler and registers the permission launcher. Each call
 * gets a client from availableClient, then does its Health Connect work in a coroutine on the main
 * scope and answers the call there. Permission requests share one pending callback, so only one
 * request can be in flight at a time. Failures come back to Dart as false or as an empty map,
 * never as channel errors.
 */
package co.welvotro.timer2.channels

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.HealthConnectFeatures
import androidx.health.connect.client.contracts.HealthPermissionsRequestContract
import androidx.health.connect.client.feature.ExperimentalMindfulnessSessionApi
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.HeartRateVariabilityRmssdRecord
import androidx.health.connect.client.records.MindfulnessSessionRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.RespiratoryRateRecord
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.metadata.Device
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@OptIn(ExperimentalMindfulnessSessionApi::class)
class HealthChannel : MethodChannel.MethodCallHandler {

  private var channel: MethodChannel? = null
  /**
   * Stays null until setUpChannel runs, and while it is null every call answers false or an empty
   * map.
   */
  private var activity: Activity? = null
  /**
   * With SupervisorJob, a failing coroutine does not cancel the others, and Dispatchers.Main means
   * each result is sent from the main thread.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
  /**
   * This is null when the activity is not an ActivityResultRegistryOwner, and in that case every
   * permission request ends with an empty set.
   */
  private var permissionLauncher: ActivityResultLauncher<Set<String>>? = null
  /**
   * A non-null value marks a permission request in progress, and it doubles as the lock checked by
   * requestPermissions.
   */
  private var onPermissionsResult: ((Set<String>) -> Unit)? = null

  companion object {
    private const val CHANNEL = "health"
    private const val PERMISSION_REQUEST_KEY = "insight_timer_health_permissions"
    private const val MINDFUL_MINUTES_KEY = "mindfulMinutes"
    private const val ACTION_HEALTH_HOME_SETTINGS = "android.health.connect.action.HEALTH_HOME_SETTINGS"
    private const val ACTION_MANAGE_HEALTH_PERMISSIONS =
      "android.health.connect.action.MANAGE_HEALTH_PERMISSIONS"
    private const val ACTION_HEALTH_CONNECT_APK_SETTINGS = "androidx.health.ACTION_HEALTH_CONNECT_SETTINGS"

    private const val LOG_TAG = "HealthChannel"

    /**
     * Shared by the authorization check, the sync request and the mindfulness request, so all
     * three compare the same permission string.
     */
    internal val mindfulnessWritePermission =
      HealthPermission.getWritePermission(MindfulnessSessionRecord::class)

    internal val mindfulnessReadPermission =
      HealthPermission.getReadPermission(MindfulnessSessionRecord::class)

    /**
     * The keys here become the keys of the maps sent back to Dart. "mindfulMinutes" is left out
     * and added only by readTypes.
     */
    private val recordTypes: Map<String, KClass<out Record>> = mapOf(
      "heartRate" to HeartRateRecord::class,
      "heartRateVariability" to HeartRateVariabilityRmssdRecord::class,
      "respiratoryRate" to RespiratoryRateRecord::class,
      "restingHeartRate" to RestingHeartRateRecord::class,
      "sleep" to SleepSessionRecord::class,
      "workouts" to ExerciseSessionRecord::class,
    )
  }

  /**
   * Returns null when there is no activity or the SDK status is anything other than SDK_AVAILABLE,
   * and callers then answer without starting a coroutine.
   */
  private fun availableClient(): HealthConnectClient? {
    val act = activity ?: return null
    val status = HealthConnectClient.getSdkStatus(act, "com.google.android.apps.healthdata")
    if (status != HealthConnectClient.SDK_AVAILABLE) return null
    return HealthConnectClient.getOrCreate(act)
  }

  /**
   * Null means the query itself failed, which is kept apart from an empty set (nothing granted).
   * Callers answer null with an empty map.
   */
  private suspend fun grantedPermissions(client: HealthConnectClient): Set<String>? =
    try {
      client.permissionController.getGrantedPermissions()
    } catch (_: Exception) {
      null
    }

  /**
   * Looks at the first page only. With ignoreOwnRecords, a page of 100 is scanned for a record
   * from another package, so if all of the first 100 records are this app's own, the result is
   * false even if later records come from other apps. Without it, one record is enough. A read
   * error gives false.
   */
  private suspend fun hasRecords(
    client: HealthConnectClient,
    recordType: KClass<out Record>,
    since: Instant,
    ignoreOwnRecords: Boolean,
  ): Boolean {
    val packageName = activity?.packageName
    return try {
      val response = client.readRecords(
        ReadRecordsRequest(
          recordType = recordType,
          timeRangeFilter = TimeRangeFilter.after(since),
          pageSize = if (ignoreOwnRecords) 100 else 1,
        ),
      )
      if (ignoreOwnRecords) {
        // Only records written by other apps count.
        response.records.any { it.metadata.dataOrigin.packageName != packageName }
      } else {
        response.records.isNotEmpty()
      }
    } catch (_: Exception) {
      false
    }
  }

  /**
   * Destinations are listed in the order they are tried. On API 34 and up, the permission screen
   * for this package comes first, then the health home screen. Older versions use the Health
   * Connect app's settings action. App details settings is always the last fallback.
   */
  private fun healthSettingsIntents(activity: Activity): List<Intent> {
    val intents = mutableListOf<Intent>()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      intents += Intent(ACTION_MANAGE_HEALTH_PERMISSIONS)
        .putExtra(Intent.EXTRA_PACKAGE_NAME, activity.packageName)
      intents += Intent(ACTION_HEALTH_HOME_SETTINGS)
    } else {
      intents += Intent(ACTION_HEALTH_CONNECT_APK_SETTINGS)
    }
    intents += Intent(
      Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
      Uri.fromParts("package", activity.packageName, null),
    )
    return intents
  }

  /**
   * Reports true only when the feature is available, the permission query worked and the write
   * permission is in the granted set.
   */
  private fun isMindfulnessWriteAuthorized(result: MethodChannel.Result) {
    val client = availableClient()
    if (client == null) {
      result.success(false)
      return
    }
    scope.launch {
      val granted = grantedPermissions(client)
      result.success(supportsMindfulness(client) && granted != null && mindfulnessWritePermission in granted)
    }
  }

  /**
   * startActivity throws when no activity handles an intent, so the first intent that starts wins.
   * False means there is no activity or every destination failed.
   */
  private fun openHealthSettings(): Boolean {
    val activity = this.activity ?: return false
    for (intent in healthSettingsIntents(activity)) {
      try {
        activity.startActivity(intent)
        return true
      } catch (_: Exception) {
        // Try the next fallback destination.
      }
    }
    return false
  }

  /**
   * For example, it might give {"heartRate": true, "sleep": false, ...}, with one entry per key
   * from readTypes.
   */
  private fun readPermissions(result: MethodChannel.Result) {
    val client = availableClient()
    if (client == null) {
      result.success(emptyMap<String, Boolean>())
      return
    }
    scope.launch {
      val granted = grantedPermissions(client)
      if (granted == null) {
        result.success(emptyMap<String, Boolean>())
        return@launch
      }
      result.success(
        readTypes(client).mapValues { (_, recordType) ->
          HealthPermission.getReadPermission(recordType) in granted
        },
      )
    }
  }

  /**
   * The mindfulness key is added only when the device reports the feature as available, so
   * permission and data maps for Dart omit it otherwise.
   */
  internal fun readTypes(client: HealthConnectClient): Map<String, KClass<out Record>> =
    if (supportsMindfulness(client)) {
      recordTypes + (MINDFUL_MINUTES_KEY to MindfulnessSessionRecord::class)
    } else {
      recordTypes
    }

  /**
   * For days = 7, records are counted only if they fall after now minus seven days. Because &&
   * short-circuits, no read is made for types without read permission. The types are checked one
   * after another inside the inline mapValues.
   */
  private fun recentDataAvailability(days: Int, result: MethodChannel.Result) {
    val client = availableClient()
    if (client == null) {
      result.success(emptyMap<String, Boolean>())
      return
    }
    val since = Instant.now().minus(days.toLong(), ChronoUnit.DAYS)
    scope.launch {
      val granted = grantedPermissions(client)
      if (granted == null) {
        result.success(emptyMap<String, Boolean>())
        return@launch
      }
      result.success(
        readTypes(client).mapValues { (key, recordType) ->
          HealthPermission.getReadPermission(recordType) in granted &&
            hasRecords(client, recordType, since, key == MINDFUL_MINUTES_KEY)
        },
      )
    }
  }

  /**
   * Asks for read access to every type, plus mindfulness write access when supported. It answers
   * true if any permission at all was granted, even just one.
   */
  private fun requestHealthSyncPermissions(result: MethodChannel.Result) {
    val client = availableClient()
    if (client == null) {
      result.success(false)
      return
    }
    scope.launch {
      val permissions = readTypes(client)
        .values
        .map { HealthPermission.getReadPermission(it) }
        .toMutableSet()
      if (supportsMindfulness(client)) {
        permissions += mindfulnessWritePermission
      }
      requestPermissions(permissions) { granted ->
        result.success(granted.isNotEmpty())
      }
    }
  }

  /**
   * Success depends only on the write permission. The read permission, when added, is not checked.
   */
  private fun requestMindfulnessWritePermission(includeRead: Boolean, result: MethodChannel.Result) {
    val client = availableClient()
    if (client == null) {
      result.success(false)
      return
    }
    scope.launch {
      if (!supportsMindfulness(client)) {
        result.success(false)
        return@launch
      }
      val permissions = buildSet {
        if (includeRead) add(mindfulnessReadPermission)
        add(mindfulnessWritePermission)
      }
      requestPermissions(permissions) { granted -> result.success(mindfulnessWritePermission in granted) }
    }
  }

  /**
   * A second request made while one is pending gets an empty set at once, and the first request
   * keeps its callback. The callback is stored before launch so that the registry callback can
   * find it.
   */
  internal fun requestPermissions(permissions: Set<String>, onResult: (Set<String>) -> Unit) {
    val launcher = permissionLauncher
    if (launcher == null || onPermissionsResult != null) {
      onResult(emptySet())
      return
    }
    onPermissionsResult = onResult
    try {
      launcher.launch(permissions)
    } catch (_: Exception) {
      // Cleared here so that a failed launch does not block every later request.
      onPermissionsResult = null
      onResult(emptySet())
    }
  }

  /**
   * Any exception from the feature query counts as unsupported.
   */
  internal fun supportsMindfulness(client: HealthConnectClient): Boolean =
    try {
      // 5: mindfulness sessions feature
      client.features.getFeatureStatus(5) == HealthConnectFeatures.FEATURE_STATUS_AVAILABLE
    } catch (_: Exception) {
      false
    }

  private fun writeMindfulnessSession(call: MethodCall, result: MethodChannel.Result) {
    val id = call.argument<String>("id")
    // Taken as Number because Dart integers may arrive as Integer or Long, depending on their
    // size.
    val startMillis = call.argument<Number>("startMillis")?.toLong()
    val endMillis = call.argument<Number>("endMillis")?.toLong()
    val isManualEntry = call.argument<Boolean>("isManualEntry") ?: false

    // Start and end must both be present, with end strictly later. For example, start 1000 and end
    // 1000 gives false.
    if (id == null || startMillis == null || endMillis == null || endMillis <= startMillis) {
      result.success(false)
      return
    }

    val client = availableClient()
    if (client == null) {
      result.success(false)
      return
    }

    scope.launch {
      try {
        if (!supportsMindfulness(client)) {
          result.success(false)
          return@launch
        }
        val startTime = Instant.ofEpochMilli(startMillis)
        val endTime = Instant.ofEpochMilli(endMillis)
        // The offset is worked out separately for each instant, so a session that crosses a
        // daylight-saving change records the right offset at each end.
        val zoneRules = ZoneId.systemDefault().rules
        client.insertRecords(
          listOf(
            MindfulnessSessionRecord(
              startTime = startTime,
              startZoneOffset = zoneRules.getOffset(startTime),
              endTime = endTime,
              endZoneOffset = zoneRules.getOffset(endTime),
              mindfulnessSessionType = MindfulnessSessionRecord.MINDFULNESS_SESSION_TYPE_MEDITATION,
              metadata = if (isManualEntry) {
                // The Dart-side id becomes clientRecordId, with the version fixed at 0.
                Metadata.manualEntry(clientRecordId = id, clientRecordVersion = 0L)
              } else {
                // Sessions not entered by hand are attributed to a phone device as actively
                // recorded.
                Metadata.activelyRecorded(
                  device = Device(type = Device.TYPE_PHONE),
                  clientRecordId = id,
                  clientRecordVersion = 0L,
                )
              },
            ),
          ),
        )
        result.success(true)
      } catch (e: Exception) {
        Log.w(LOG_TAG, "Mindfulness session write failed", e)
        result.success(false)
      }
    }
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "readPermissions" -> readPermissions(result)
      "recentDataAvailability" -> {
        // Defaults to seven days when the argument is absent.
        val days = call.argument<Int>("days") ?: 7
        recentDataAvailability(days, result)
      }
      "writeMindfulnessSession" -> writeMindfulnessSession(call, result)
      "isMindfulnessWriteAuthorized" -> isMindfulnessWriteAuthorized(result)
      "isMindfulnessWriteSupported" -> {
        // Answered straight away because the feature check does not suspend.
        val client = availableClient()
        result.success(client?.let(::supportsMindfulness) ?: false)
      }
      "requestMindfulnessWritePermission" -> {
        val includeRead = call.argument<Boolean>("includeRead") ?: false
        requestMindfulnessWritePermission(includeRead, result)
      }
      "requestHealthSyncPermissions" -> requestHealthSyncPermissions(result)
      "openHealthSettings" -> result.success(openHealthSettings())
      else -> result.notImplemented()
    }
  }

  /**
   * Call this before any channel traffic, because until then every method answers false or an
   * empty map.
   */
  fun setUpChannel(activity: Activity, flutterView: DartExecutor) {
    this.activity = activity
    channel =
      MethodChannel(flutterView, CHANNEL).also { it.setMethodCallHandler(this) }
    permissionLauncher =
      if (activity is ActivityResultRegistryOwner) {
        // The launcher is registered by key, without a lifecycle owner, so it can be launched at
        // any time from the coroutines.
        activity.activityResultRegistry.register(
          PERMISSION_REQUEST_KEY,
          HealthPermissionsRequestContract("com.google.android.apps.healthdata"),
        ) { granted ->
          val callback = onPermissionsResult
          // Cleared before the callback is invoked, so the callback can start a new request
          // without being refused as a duplicate.
          onPermissionsResult = null
          callback?.invoke(granted)
        }
      } else {
        null
      }
  }
}
