/*
 * Sends the notification-opened broadcast, addressed to the app's own package, and checks that the
 * app then starts LauncherActivity with the notification's uri in the BRAZE_DEEPLINK extra. The
 * main looper is idled first because broadcasts are delivered on it.
 */
package co.welvotro.timer2

import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrazeBroadcastReceiverTest {
  private val app = RuntimeEnvironment.getApplication()

  @Test
  fun notificationOpened_relaunchesTheAppWithItsDeepLink() {
    app.sendBroadcast(Intent("${app.packageName}.intent.APPBOY_NOTIFICATION_OPENED")
      .setPackage(app.packageName).putExtra("uri", "insight://challenge/42"))
    shadowOf(Looper.getMainLooper()).idle()

    val started = shadowOf(app).nextStartedActivity
    assertEquals(LauncherActivity::class.java.name, started.component!!.className)
    assertEquals("insight://challenge/42", started.getStringExtra("BRAZE_DEEPLINK"))
  }
}
