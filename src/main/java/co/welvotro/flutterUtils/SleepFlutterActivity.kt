/*
 * Hosts the Flutter "sleep" route and forces the app-wide default night mode to MODE_NIGHT_YES
 * while it runs. When the activity finishes, it sets MODE_NIGHT_NO, but only if night mode was not
 * already on at the start. That starting state lives in initiallyInNightMode, which onCreate reads
 * and onSaveInstanceState writes, so a recreated activity keeps the first value instead of seeing
 * the forced one. The method-call handler routes calls by NativePages name to library, course,
 * daily-insight and paywall screens and replies once per call.
 */
package co.welvotro.flutterUtils

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import co.welvotro.android.dailyInsight.view.DailyInsightDetailsActivity
import co.welvotro.android.premium.view.PremiumPlanActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import unnamed.ActivityNavigator
import unnamed.PayWallArgs

class SleepFlutterActivity : FlutterBaseActivity() {
    /**
     * True only when the default night mode was MODE_NIGHT_YES before this activity forced it.
     */
    private var initiallyInNightMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // A saved value wins over the current mode, because after a rotation the default is
        // already the forced MODE_NIGHT_YES. E.g. light start: false is saved, false is restored
        // after rotation, and finishing then sets MODE_NIGHT_NO.
        initiallyInNightMode = savedInstanceState?.getBoolean("initiallyInNightMode")
            ?: (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        // Set before super.onCreate runs, so the base activity's creation already sees the forced
        // mode.
        if (!initiallyInNightMode) setNightMode(true)
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the pre-forcing state for the restore path in onCreate.
        outState.putBoolean("initiallyInNightMode", initiallyInNightMode)
    }

    override fun provideChannelRouteInfo() = ChannelRouteInfo(
        channelName = "Flutter:sleep_Android:meditationFragment_channel",
        routeName = "sleep"
    )

    override fun provideMethodCallHandler(): MethodChannel.MethodCallHandler {
        return object : MethodChannel.MethodCallHandler {
            override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
                val args = call.arguments as Map<String, Any?>
                when (call.method) {
                    NativePages.LibraryItem.name -> {
                        showLibraryItem(args)
                    }
                    NativePages.CourseItem.name -> {
                        showCourseItem(args)
                    }
                    NativePages.DailyInsightDetails.name -> {
                        // Without an id the call is answered with success and ends early, opening
                        // nothing.
                        val dailyInsightItemId = args["dailyInsightItemId"] as String? ?: return result.success(null)
                        ActivityNavigator.startDailyInsight(this@SleepFlutterActivity, DailyInsightDetailsActivity.getIntent(this@SleepFlutterActivity, dailyInsightItemId, false))
                    }
                    NativePages.PayWall.name -> {
                        // Each field is cast from the Flutter argument map. An absent or null key
                        // gives null, and a value of a different type makes the cast throw.
                        val payWallArgs = PayWallArgs(
                            mediaItemId = args["mediaItemId"] as String?,
                            mediaItemName = args["mediaItemName"] as String?,
                            courseId = args["courseId"] as String?,
                            courseName = args["courseName"] as String?,
                            courseLength = args["courseLength"] as Int?,
                            publisherId = args["publisherId"] as String?,
                            publisherName = args["publisherName"] as String?,
                            dailyInsightItemId = args["dailyInsightItemId"] as String?,
                            dailyInsightName = args["dailyInsightName"] as String?
                        )
                        // Extras are copied field by field into the intent. premiumPlanPage comes
                        // from PayWallArgs itself and is not read from the map.
                        val intent = Intent(this@SleepFlutterActivity, PremiumPlanActivity::class.java)
                        intent.putExtra("EXTRA_PREMIUM_PLAN_PAGE", payWallArgs.premiumPlanPage)
                        intent.putExtra("EXTRA_MEDIA_ITEM_ID", payWallArgs.mediaItemId)
                        intent.putExtra("EXTRA_MEDIA_ITEM_NAME", payWallArgs.mediaItemName)
                        intent.putExtra("EXTRA_COURSE_ID", payWallArgs.courseId)
                        intent.putExtra("EXTRA_COURSE_NAME", payWallArgs.courseName)
                        intent.putExtra("EXTRA_COURSE_LENGTH", payWallArgs.courseLength)
                        intent.putExtra("EXTRA_PUBLISHER_ID", payWallArgs.publisherId)
                        intent.putExtra("EXTRA_PUBLISHER_NAME", payWallArgs.publisherName)
                        intent.putExtra("EXTRA_DAILY_INSIGHT_ID", payWallArgs.dailyInsightItemId)
                        intent.putExtra("EXTRA_DAILY_INSIGHT_NAME", payWallArgs.dailyInsightName)
                        ActivityNavigator.startPayWall(this@SleepFlutterActivity, intent)
                    }
                    else -> {
                        // Returning here stops the success reply below from being sent as a second
                        // answer.
                        result.notImplemented()
                        return
                    }
                }
                result.success(null)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing without finishing, as on rotation or switching apps, keeps night mode on for
        // when the activity comes back.
        if (!isFinishing) return //orientation changed...etc
        // If night mode was already on before this screen, it is left as is.
        if (initiallyInNightMode) return
        setNightMode(false)
    }

    /**
     * Changes the process-wide default, which applies to every AppCompat activity, not just this
     * one.
     */
    private fun setNightMode(isNight: Boolean) {
        AppCompatDelegate.setDefaultNightMode(
            if (isNight) AppCompatDelegate.MODE_NIGHT_YES
            else AppCompatDelegate.MODE_NIGHT_NO
        )
    }
}
