package co.welvotro.timer2.channels

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.platform.client.permission.Permission
import androidx.health.platform.client.proto.PermissionProto
import com.google.android.apps.healthdata.HealthDataServiceStandIn
import io.flutter.embedding.engine.dart.DartExecutor
import java.time.Instant
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Health Connect as an app (before Android 14): its provider is HealthDataServiceStandIn, one for
 * all tests, as connect-client keeps its connection to the provider across them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [33])
class HealthChannelTest {
  companion object {
    private val provider = HealthDataServiceStandIn()
  }

  private val dart = DartExecutor()
  private lateinit var activity: FragmentActivity

  @Before
  fun setUp() {
    val hc = "com.google.android.apps.healthdata"
    activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val packages = shadowOf(activity.packageManager)
    packages.installPackage(PackageInfo().apply {
      packageName = hc
      versionCode = 100000
      applicationInfo = ApplicationInfo().apply { packageName = hc }
    })
    val service = ComponentName(hc, "$hc.HealthDataService")
    val bind = Intent("androidx.health.ACTION_BIND_HEALTH_DATA_SERVICE").setPackage(hc)
    packages.addServiceIfNotPresent(service)
    packages.addIntentFilterForService(service, IntentFilter(bind.action))
    shadowOf(activity.application).setComponentNameAndServiceForBindServiceForIntent(bind, service, provider)
    HealthChannel().setUpChannel(activity, dart)
  }

  private fun call(method: String, arguments: Any? = null) = Reply().also { dart.invokeMethod("health", method, arguments, it) }

  private fun read(type: String) = "android.permission.health.READ_$type"

  @Test
  fun readPermissions_mapsEachTypeToItsGrant() {
    provider.grant(listOf(read("HEART_RATE"), read("SLEEP")))
    assertEquals(
      mapOf("heartRate" to true, "heartRateVariability" to false, "respiratoryRate" to false,
        "restingHeartRate" to false, "sleep" to true, "workouts" to false),
      call("readPermissions").await())
  }

  @Test
  fun recentDataAvailability_needsTheGrantAndARecordInTheWindow() {
    provider.grant(listOf(read("HEART_RATE"), read("SLEEP")))
    val now = Instant.now()
    val job = CoroutineScope(Dispatchers.IO).launch {
      HealthConnectClient.getOrCreate(activity).insertRecords(listOf(
        HeartRateRecord(now.minus(2, ChronoUnit.DAYS), ZoneOffset.UTC, now.minus(2, ChronoUnit.DAYS).plusSeconds(60), ZoneOffset.UTC,
          listOf(HeartRateRecord.Sample(now.minus(2, ChronoUnit.DAYS), 60)), Metadata.manualEntry()),
        SleepSessionRecord(now.minus(10, ChronoUnit.DAYS), ZoneOffset.UTC, now.minus(10, ChronoUnit.DAYS).plusSeconds(3600), ZoneOffset.UTC,
          metadata = Metadata.manualEntry())))
    }
    while (!job.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    assertEquals(
      mapOf("heartRate" to true, "heartRateVariability" to false, "respiratoryRate" to false,
        "restingHeartRate" to false, "sleep" to false, "workouts" to false),
      call("recentDataAvailability", mapOf("days" to 7)).await())
  }

  @Test
  fun requestHealthSyncPermissions_asksHealthConnect_oneRequestAtATime() {
    val first = call("requestHealthSyncPermissions")
    shadowOf(Looper.getMainLooper()).idle()
    val request = shadowOf(activity).nextStartedActivityForResult
    assertEquals("androidx.health.ACTION_REQUEST_PERMISSIONS", request.intent.action)
    assertEquals(false, call("requestHealthSyncPermissions").await())

    val granted = arrayListOf(Permission(PermissionProto.Permission.newBuilder().setPermission(read("SLEEP")).build()))
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("granted_permissions_string", granted))
    assertEquals(true, first.await())
  }

  @Test
  fun mindfulness_isUnsupportedByTheHealthConnectApp() {
    assertEquals(false, call("isMindfulnessWriteSupported").await())
    assertEquals(false, call("isMindfulnessWriteAuthorized").await())
    assertEquals(false, call("requestMindfulnessWritePermission").await())
    assertEquals(false, call("writeMindfulnessSession", mapOf("id" to "s1", "startMillis" to 1000, "endMillis" to 61000)).await())
  }

  @Test
  fun openHealthSettings_opensHealthConnectsSettings() {
    assertEquals(true, call("openHealthSettings").await())
    assertEquals("androidx.health.ACTION_HEALTH_CONNECT_SETTINGS", shadowOf(activity).nextStartedActivity.action)
  }
}
