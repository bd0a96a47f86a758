/*
 * Checks that SleepFlutterActivity switches the app to night mode while it is open and restores
 * the earlier mode when it closes, and that its Dart channel starts DailyInsightDetailsActivity
 * and PremiumPlanActivity with the call's values as extras. Each test saves the default night mode
 * first and restores it in finally. Each test also clears AppCompat's static list of activity
 * delegates before and after, so a mode change neither recreates activities left from other tests
 * nor carries over to later ones. The second test opens the page over ActivityHome and checks that
 * the same home object survives.
 */
package co.welvotro.flutterUtils

import androidx.appcompat.app.AppCompatDelegate
import co.welvotro.android.InsightApplication
import co.welvotro.android.dailyInsight.view.DailyInsightDetailsActivity
import co.welvotro.android.premium.view.PremiumPlanActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper
import android.preference.PreferenceManager
import co.welvotro.android.network.api.ApiServer
import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.ShadowBackPress
import co.welvotro.ui.activity.ActivityHome
import org.junit.Assert.assertSame
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class, shadows = [ShadowBackPress::class])
class SleepFlutterActivityTest {

    /** The sleep page opens a daily insight and the paywall for Dart, in night mode until it closes. */
    /**
     * Robolectric never destroys the activities of earlier tests, and a change of night mode would
     * recreate them (AppCompat keeps their delegates): they are dropped from its list first.
     */
    private fun forgetEarlierActivities() {
        // The field is private and static, so it is opened by reflection and read with a null
        // receiver.
        val field = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
        field.isAccessible = true
        (field.get(null) as MutableCollection<*>).clear()
    }

    @Test
    fun dartOpensDailyInsightAndPayWallInNightMode() {
        val before = AppCompatDelegate.getDefaultNightMode()
        // Cleared before any mode change, so that the change does not recreate activities left
        // over from earlier tests.
        forgetEarlierActivities()
        try {
            check()
        } finally {
            // Cleared again so that this test's own activities are not recreated when the mode is
            // set back on the next line.
            forgetEarlierActivities()
            AppCompatDelegate.setDefaultNightMode(before)
        }
    }

    /** Over the home, the page is at night (the home is not made again) and the user's mode is back once it closes. */
    @Test
    fun overTheHomeItIsNightUntilItCloses() {
        val before = AppCompatDelegate.getDefaultNightMode()
        val server = ApiServer.start()
        forgetEarlierActivities()
        try {
            // commit writes the flag synchronously, so it is already stored when ActivityHome is
            // created.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(LauncherActivity.IS_LAUNCHED, true).commit()
            val home = Robolectric.buildActivity(ActivityHome::class.java).setup()
            val shown = home.get()
            // The home is paused and stopped, as it would be when another activity covers it,
            // before the sleep page starts.
            home.pause().stop()
            val sleep = Robolectric.buildActivity(SleepFlutterActivity::class.java).setup()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
            sleep.get().onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
            // After the back press the sleep page is taken through pause, stop and destroy, with
            // the looper idled so that posted work runs.
            sleep.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            home.restart().resume()
            assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
            // assertSame shows the home activity object was not recreated by either mode change.
            assertSame(shown, home.get())
        } finally {
            server.stop()
            forgetEarlierActivities()
            AppCompatDelegate.setDefaultNightMode(before)
        }
    }

    private fun check() {
        // The test starts in day mode, so both the switch to night and the switch back can be
        // seen.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        val controller = Robolectric.buildActivity(SleepFlutterActivity::class.java).setup()
        val activity = controller.get()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        val dart = activity.flutterEngine!!.dartExecutor
        val channel = "Flutter:sleep_Android:meditationFragment_channel"
        val errors = object : MethodChannel.Result {
            override fun success(result: Any?) {}
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = throw AssertionError("$errorCode $errorMessage")
            override fun notImplemented() = throw AssertionError("not implemented")
        }

        dart.invokeMethod(channel, "DailyInsightDetails", mapOf("dailyInsightItemId" to "di2"), errors)
        // nextStartedActivity removes the intent it returns, so the read after the PayWall call
        // sees only that call's intent.
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(DailyInsightDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("di2", details.getStringExtra(DailyInsightDetailsActivity.EXTRA_DAILY_INSIGHT_ID))

        // courseLength is sent as an Int and read back with getIntExtra; courseName is sent but
        // not checked.
        dart.invokeMethod(channel, "PayWall", mapOf("courseId" to "c2", "courseName" to "Sleep Well", "courseLength" to 10), errors)
        val payWall = shadowOf(activity).nextStartedActivity
        assertEquals(PremiumPlanActivity::class.java.name, payWall.component!!.className)
        assertEquals("c2", payWall.getStringExtra("EXTRA_COURSE_ID"))
        assertEquals(10, payWall.getIntExtra("EXTRA_COURSE_LENGTH", 0))

        activity.finish()
        controller.pause()
        // The day mode is expected back after finish and pause, before stop or destroy have run.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }
}
