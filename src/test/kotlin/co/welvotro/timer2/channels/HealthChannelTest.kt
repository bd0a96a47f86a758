/*
 * Exercises the health method channel on LauncherActivity's Flutter engine with
 * ShadowHealthConnectManager in place. setUp installs it before the activity is built and tearDown
 * resets it. Each test sends calls with call and reads the answers through Reply.await.
 * Permissions are granted either directly through the package manager with grant, or through
 * answer, which replies to the permission screen the channel started. The tests cover the read
 * grant of each type, which types have recent records, a single pending permission request,
 * writing a mindfulness session and opening the app's health settings.
 */
package co.welvotro.timer2.channels

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Process
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.feature.ExperimentalMindfulnessSessionApi
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.MindfulnessSessionRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import co.welvotro.timer2.LauncherActivity
import java.time.Instant
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Health Connect as the platform holds it on SDK 34+: its stand-in is ShadowHealthConnectManager. */
@OptIn(ExperimentalMindfulnessSessionApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowHealthConnectManager::class, ShadowHealthConnectManager.ShadowSdkExtensions::class])
class HealthChannelTest {
  private lateinit var activity: LauncherActivity

  @Before
  fun setUp() {
    // install runs first, so it is already in place when the activity and its Flutter engine are
    // set up.
    ShadowHealthConnectManager.install()
    activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
  }

  // Robolectric runs the @Resetter of its own shadows only: the stored records and the service
  // would otherwise pass on to the next test.
  @After
  fun tearDown() = ShadowHealthConnectManager.reset()

  /**
   * Returns the Reply without waiting, so a test can send another call while the first one is
   * still open.
   */
  private fun call(method: String, arguments: Any? = null) = Reply().also { activity.flutterEngine!!.dartExecutor.invokeMethod("health", method, arguments, it) }

  private fun grant(vararg types: String) = types.forEach {
    // Each short name gets the health prefix, so READ_SLEEP grants
    // android.permission.health.READ_SLEEP to this app's user.
    activity.packageManager.grantRuntimePermission(activity.packageName, "android.permission.health.$it", Process.myUserHandle())
  }

  /** The user's answer on the platform's permission screen to the pending request. */
  private fun answer(vararg granted: String) {
    // Takes the pending request-for-result intent and removes it, so each answer matches exactly
    // one request.
    val request = shadowOf(activity).nextStartedActivityForResult.intent
    val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
    // A requested permission is granted when its last dot-separated part is one of the given
    // names. With READ_SLEEP given, the permission ending in READ_SLEEP is GRANTED and the one
    // ending in READ_HEART_RATE is DENIED.
    val results = names.map { if (it.substringAfterLast('.') in granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
      .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
      .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results.toIntArray()))
  }

  @Test
  fun readPermissions_mapsEachTypeToItsGrant() {
    grant("READ_HEART_RATE", "READ_SLEEP")
    // Of the seven types, only heartRate and sleep are true, matching the two permissions granted.
    assertEquals(
      mapOf("heartRate" to true, "heartRateVariability" to false, "respiratoryRate" to false,
        "restingHeartRate" to false, "sleep" to true, "workouts" to false, "mindfulMinutes" to false),
      call("readPermissions").await())
  }

  @Test
  fun recentDataAvailability_needsTheGrantAndARecordInTheWindow_notOwnMindfulness() {
    grant("READ_HEART_RATE", "READ_SLEEP", "READ_MINDFULNESS")
    val now = Instant.now()
    val twoDaysAgo = now.minus(2, ChronoUnit.DAYS)
    runBlocking {
      HealthConnectClient.getOrCreate(activity).insertRecords(listOf(
        HeartRateRecord(twoDaysAgo, ZoneOffset.UTC, twoDaysAgo.plusSeconds(60), ZoneOffset.UTC,
          listOf(HeartRateRecord.Sample(twoDaysAgo, 60)), Metadata.manualEntry()),
        SleepSessionRecord(now.minus(10, ChronoUnit.DAYS), ZoneOffset.UTC, now.minus(10, ChronoUnit.DAYS).plusSeconds(3600),
          ZoneOffset.UTC, metadata = Metadata.manualEntry()),
        MindfulnessSessionRecord(twoDaysAgo, ZoneOffset.UTC, twoDaysAgo.plusSeconds(600), ZoneOffset.UTC,
          Metadata.manualEntry(), MindfulnessSessionRecord.MINDFULNESS_SESSION_TYPE_MEDITATION)))
    }
    // heartRate is true because its record is two days old, inside the 7-day window. sleep is
    // false although granted, because its record is 10 days old. mindfulMinutes is false despite a
    // grant and a two-day-old record, because that record was inserted through this app's own
    // client.
    assertEquals(
      mapOf("heartRate" to true, "heartRateVariability" to false, "respiratoryRate" to false,
        "restingHeartRate" to false, "sleep" to false, "workouts" to false, "mindfulMinutes" to false),
      call("recentDataAvailability", mapOf("days" to 7)).await())
  }

  @Test
  fun requestHealthSyncPermissions_asksTheUser_oneRequestAtATime() {
    val first = call("requestHealthSyncPermissions")
    shadowOf(Looper.getMainLooper()).idle()
    // The first request asks for 8 permissions at once.
    assertEquals(8, shadowOf(activity).lastRequestedPermission.requestedPermissions.size)
    // A second request made while the first is open is answered false at once, without starting
    // another screen.
    assertEquals(false, call("requestHealthSyncPermissions").await())
    answer("READ_SLEEP")
    // Granting only READ_SLEEP is enough for the first request to be answered true.
    assertEquals(true, first.await())
  }

  @Test
  fun requestMindfulnessWritePermission_repliesWithTheWriteGrant() {
    val denied = call("requestMindfulnessWritePermission", mapOf("includeRead" to true))
    shadowOf(Looper.getMainLooper()).idle()
    answer("READ_MINDFULNESS")
    // With includeRead, only the read permission is granted, so the reply, which reports the write
    // grant, is false.
    assertEquals(false, denied.await())
    val granted = call("requestMindfulnessWritePermission")
    shadowOf(Looper.getMainLooper()).idle()
    answer("WRITE_MINDFULNESS")
    assertEquals(true, granted.await())
  }

  @Test
  fun writeMindfulnessSession_storesTheSession_onceSupportedAndAuthorized() {
    assertEquals(true, call("isMindfulnessWriteSupported").await())
    assertEquals(false, call("isMindfulnessWriteAuthorized").await())
    grant("WRITE_MINDFULNESS")
    assertEquals(true, call("isMindfulnessWriteAuthorized").await())
    // A session whose start and end are both 1000 ms is refused.
    assertEquals(false, call("writeMindfulnessSession", mapOf("id" to "s1", "startMillis" to 1000, "endMillis" to 1000)).await())
    // Ending at 61000 ms, the session is 60 seconds long and is stored.
    assertEquals(true, call("writeMindfulnessSession", mapOf("id" to "s1", "startMillis" to 1000, "endMillis" to 61000)).await())
    val stored = runBlocking {
      HealthConnectClient.getOrCreate(activity)
        .readRecords(ReadRecordsRequest(MindfulnessSessionRecord::class, TimeRangeFilter.after(Instant.EPOCH))).records
    }.single()
    // The id sent from Dart becomes the record's clientRecordId, and endMillis 61000 becomes its
    // end instant.
    assertEquals("s1" to Instant.ofEpochMilli(61000), stored.metadata.clientRecordId to stored.endTime)
  }

  @Test
  fun openHealthSettings_opensTheAppsHealthPermissions() {
    assertEquals(true, call("openHealthSettings").await())
    val opened = shadowOf(activity).nextStartedActivity
    assertEquals("android.health.connect.action.MANAGE_HEALTH_PERMISSIONS" to activity.packageName,
      opened.action to opened.getStringExtra(Intent.EXTRA_PACKAGE_NAME))
  }
}
