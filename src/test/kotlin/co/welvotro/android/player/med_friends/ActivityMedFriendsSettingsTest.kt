/*
 * Opens the meditating-friends settings screen for a signed-in user and taps the switch that
 * disables messaging. It then polls until the server reports messaging disabled with the feature
 * still enabled, and both switches show the same. Screen and server are read separately, so both
 * must agree before the closing asserts.
 */
package co.welvotro.android.player.med_friends

import android.os.Looper
import androidx.appcompat.widget.SwitchCompat
import co.welvotro.android.InsightApplication
import co.welvotro.android.network.api.ApiServer
import co.welvotro.android.player.signIn
import co.welvotro.android.player.med_friends.view.ActivityMedFriendsSettings
import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.timer.data.InsightService
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The meditating-friends privacy switches are stored on the server and shown from what it keeps. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class ActivityMedFriendsSettingsTest {
    /**
     * A new server for each test instance; stop shuts it down.
     */
    private val server = ApiServer.start()

    @After
    fun stop() = server.stop()

    private fun await(what: String, condition: () -> Boolean) {
        // Up to 300 checks, each moving the looper 10 ms and sleeping 10 ms, about 3 s of each.
        repeat(300) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun aTappedSwitchIsStoredOnTheServer() {
        signIn("mf@example.com")
        val screen = Robolectric.buildActivity(ActivityMedFriendsSettings::class.java).setup().get()
        val message = screen.findViewById<SwitchCompat>(R.id.medFriendsSettingsDisableMessageSwitch)!!
        val feature = screen.findViewById<SwitchCompat>(R.id.medFriendsSettingsDisableFeatureSwitch)!!
        message.performClick()

        // Reads the settings from the server as a pair (messagingDisabled, entireFeatureDisabled).
        // An error yields (false, true), a pair the await never accepts, so a failed read keeps
        // polling instead of failing the test at once.
        val stored = {
            InsightApplication.component().get(InsightService::class.java).getSettingsPreferences(null)
                    .map { it.messagingDisabled to it.entireFeatureDisabled }.onErrorReturnItem(false to true).blockingFirst()
        }
        await("stored") { stored() == (true to false) && message.isChecked && !feature.isChecked }
        assertEquals(true to false, stored())
        assertFalse(feature.isChecked)
    }
}
