/*
 * Checks the install_attribution channel on LauncherActivity's engine: the install referrer
 * details, the advertising id and the first install time. The referrer test installs a Play Store
 * package and registers the referrer bind service with its intent filter. It then binds that
 * intent to InstallReferrerServiceStandIn, which holds a referrer string and two timestamps. The
 * other tests run with nothing installed. call waits on Reply.await, so each call returns its
 * single reply.
 */
package co.welvotro.timer2.channels

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import co.welvotro.timer2.LauncherActivity
import com.google.android.finsky.externalreferrer.InstallReferrerServiceStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InstallAttributionChannelTest {
  /**
   * Field initialisers run for each test instance, so every test gets a fresh activity and engine.
   */
  private val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
  private val dart = activity.flutterEngine!!.dartExecutor

  private fun call(method: String): Any? = Reply().also { dart.invokeMethod("install_attribution", method, null, it) }.await()

  @Test
  fun getInstallReferrer_readsThePlayStoreReferrer() {
    val store = "com.android.vending"
    val packages = shadowOf(activity.packageManager)
    packages.installPackage(PackageInfo().apply {
      packageName = store
      versionCode = 80837300
      applicationInfo = ApplicationInfo().apply { packageName = store }
    })
    val service = ComponentName(store, "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
    val bind = Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service)
    packages.addServiceIfNotPresent(service)
    packages.addIntentFilterForService(service, IntentFilter(bind.action))
    shadowOf(activity.application).setComponentNameAndServiceForBindServiceForIntent(
      bind, service, InstallReferrerServiceStandIn("utm_source=newsletter", 1_700_000_000, 1_700_000_100))

    // Each timestamp given to the service comes back twice as a Long, once as the client value and
    // once as the server value.
    assertEquals(
      mapOf(
        "settled" to true,
        "installReferrer" to "utm_source=newsletter",
        "referrerClickTimestampSeconds" to 1_700_000_000L,
        "installBeginTimestampSeconds" to 1_700_000_100L,
        "referrerClickTimestampServerSeconds" to 1_700_000_000L,
        "installBeginTimestampServerSeconds" to 1_700_000_100L,
        "googlePlayInstantParam" to false,
      ),
      call("getInstallReferrer"))
  }

  @Test
  fun withoutGooglePlay_referrerIsSettledEmptyAndAdvertisingIdNull() {
    // No Play Store: the client reports the feature as unsupported, a final answer.
    assertEquals(mapOf("settled" to true), call("getInstallReferrer"))
    // With nothing installed, getAdvertisingId is answered with null rather than with an error.
    assertEquals(null, call("getAdvertisingId"))
  }

  @Test
  fun getFirstInstallTime_isThePackagesInstallTime() {
    // The package's stored info is changed in place so the channel reads this value; the
    // millisecond value comes back unchanged as a Long.
    shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).firstInstallTime = 1_650_000_000_000
    assertEquals(1_650_000_000_000L, call("getFirstInstallTime"))
  }
}
