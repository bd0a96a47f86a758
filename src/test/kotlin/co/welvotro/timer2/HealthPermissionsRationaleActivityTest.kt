/*
 * Checks the Health Connect permissions-rationale path. The manifest must resolve the rationale
 * action for this package to HealthPermissionsRationaleActivity, and creating that activity must
 * open the privacy notice with a VIEW intent and then finish.
 */
package co.welvotro.timer2

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HealthPermissionsRationaleActivityTest {
  @Test
  fun healthConnectsRationaleIntent_opensThePrivacyNoticeAndFinishes() {
    val app = RuntimeEnvironment.getApplication()
    val rationale = Intent("androidx.health.ACTION_SHOW_PERMISSIONS_RATIONALE").setPackage(app.packageName)
    val screen = app.packageManager.resolveActivity(rationale, 0)!!.activityInfo.name
    assertEquals(HealthPermissionsRationaleActivity::class.java.name, screen)

    // Only create() is run, so the viewer intent and finish are both expected to happen during
    // onCreate.
    val activity = Robolectric.buildActivity(HealthPermissionsRationaleActivity::class.java, rationale).create().get()
    val opened = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, opened.action)
    assertEquals("https://vendor.example/legal/consumer-health-data-privacy-notice", opened.dataString)
    assertTrue(activity.isFinishing)
  }
}
