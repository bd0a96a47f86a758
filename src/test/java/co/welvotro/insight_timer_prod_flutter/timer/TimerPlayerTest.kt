/*
 * A single test runs a 60-second preset with silent starting and ending bells through a directly
 * created TimerPlayer. Each callback is recorded as "kind value" text. Rx computation work runs on
 * a TestScheduler and io work runs inline, and tearDown resets both.
 */
package co.welvotro.insight_timer_prod_flutter.timer

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import co.welvotro.insight_timer_prod_flutter.timer.models.PresetPlayerObject
import co.welvotro.insight_timer_prod_flutter.timer.player.TimerPlayer
import co.welvotro.insight_timer_prod_flutter.timer.timer.interfaces.PlayerStateChangeCallback
import co.welvotro.insight_timer_prod_flutter.timer.utils.PlayerState
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The old bound TimerPlayer service runs a preset and reports to its callback. */
@RunWith(RobolectricTestRunner::class)
class TimerPlayerTest {
    @Test
    fun boundTimerPlayerCountsDownAndCompletes() {
        val clock = TestScheduler()
        // The handlers are set before the service is created, so its Rx chains use the test clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val reports = mutableListOf<String>()
        val service = Robolectric.buildService(TimerPlayer::class.java).create().get()
        // The activity and the callback are both set before playPreset, so every report is
        // captured.
        service.setActivity(activity)
        service.setPlayerStateCallback(object : PlayerStateChangeCallback {
            override fun stateChanged(state: PlayerState) { reports.add("state $state") }
            override fun remainingBellCount(bellCount: String) { reports.add("bells $bellCount") }
            override fun updateBellName(bellName: String) { reports.add("name $bellName") }
            override fun durationChanged(duration: Int) { reports.add("time $duration") }
            override fun updateExtraTime(extraTime: String) { reports.add("extra $extraTime") }
        })
        service.playPreset(PresetPlayerObject("""{"execution_duration":60,
            "ending_bell":{"music_id":"no_sound"},"starting_bell":{"music_id":"no_sound"}}"""))
        // Advancing the TestScheduler 60 s fires every tick at once. Idling the looper then
        // delivers the callbacks that were handed to it.
        clock.advanceTimeBy(60, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        // Among the reports there must be the start (60), the midpoint (30) and the completion; on
        // failure the message lists every report.
        assertTrue(reports.toString(), reports.containsAll(listOf("time 60", "time 30", "state COMPLETED")))
        service.stopPreset()
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()
}
