/*
 * Supplies a channel name, route name and method-call handler to FlutterBaseActivity, which
 * decides when they are used. The route name ends in "|true" only when the default night mode
 * equals 2, and in "|false" otherwise. The handler matches each method name against NativePages
 * names and replies once per call: success for handled or skipped calls, notImplemented for
 * unknown names.
 */
package co.welvotro.flutterUtils

import androidx.appcompat.app.AppCompatDelegate
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import unnamed.R
import unnamed.TeacherProfileFragment

class BeginnerKitsFlutterActivity: FlutterBaseActivity() {
    override fun provideChannelRouteInfo() = ChannelRouteInfo(
        channelName = "Flutter-beginnerKits_Android_channel",
        routeName = "beginnerKits|${AppCompatDelegate.getDefaultNightMode() == 2}"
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
                    NativePages.TeacherProfile.name -> {
                        // A missing or null teacherId answers the call with success and returns
                        // before any fragment transaction, so the Flutter side still gets its
                        // reply.
                        val profileFragment = TeacherProfileFragment.newInstance(args["teacherId"] as String? ?: return result.success(null), true)
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.containerFragmentHolder, profileFragment)
                            .commit()
                        dismissOverlay()
                    }
                    else -> {
                        // Returning here stops the shared success reply below from being sent as a
                        // second answer to the same call.
                        result.notImplemented()
                        return
                    }
                }
                result.success(null)
            }
        }
    }

}
