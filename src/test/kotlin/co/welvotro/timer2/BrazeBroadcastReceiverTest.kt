package co.welvotro.timer2

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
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
    val launcher = ComponentName(app.packageName, "co.welvotro.timer2.LauncherActivity")
    shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
    shadowOf(app.packageManager).addIntentFilterForActivity(launcher,
      IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })

    app.sendBroadcast(Intent("${app.packageName}.intent.APPBOY_NOTIFICATION_OPENED")
      .setPackage(app.packageName).putExtra("uri", "insight://challenge/42"))
    shadowOf(Looper.getMainLooper()).idle()

    val started = shadowOf(app).nextStartedActivity
    assertEquals(launcher, started.component)
    assertEquals("insight://challenge/42", started.getStringExtra("BRAZE_DEEPLINK"))
  }
}
