/*
 * Checks that BeginnerKitsFlutterActivity turns Dart method calls on its channel into native
 * fragments. Each call is sent through the engine's dart executor, the main looper is idled so the
 * fragment transaction runs, and the fragment in the holder is checked for its type and arguments.
 * Two calls in a row show that the later page takes the holder after the earlier one.
 */
package co.welvotro.flutterUtils

import android.os.Looper
import android.view.View
import co.welvotro.android.InsightApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.LibraryItemFragment
import unnamed.R
import unnamed.TeacherProfileFragment

@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class BeginnerKitsFlutterActivityTest {

    /** The Dart page asks for native pages on its channel: each shows in the fragment holder over the Flutter page. */
    @Test
    fun dartCallsOpenNativePages() {
        val activity = Robolectric.buildActivity(BeginnerKitsFlutterActivity::class.java).setup().get()
        val dart = activity.flutterEngine!!.dartExecutor
        val channel = "Flutter-beginnerKits_Android_channel"
        val errors = object : io.flutter.plugin.common.MethodChannel.Result {
            override fun success(result: Any?) {}
            // Any error or notImplemented reply fails the test, carrying the code and message.
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = throw AssertionError("$errorCode $errorMessage")
            override fun notImplemented() = throw AssertionError("not implemented")
        }

        dart.invokeMethod(channel, "TeacherProfile", mapOf("teacherId" to "t1"), errors)
        // Fragment transactions run on the main looper, which Robolectric keeps paused, so the
        // fragment cannot be found before this idle.
        shadowOf(Looper.getMainLooper()).idle()
        val profile = activity.supportFragmentManager.findFragmentById(R.id.containerFragmentHolder) as TeacherProfileFragment
        assertEquals("t1", profile.requireArguments().getString("teacher_id"))
        // The flutterOverlay view is expected to be GONE once a native page is in the holder.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.flutterOverlay)!!.visibility)

        dart.invokeMethod(channel, "LibraryItem", mapOf("libraryItemId" to "l1"), errors)
        shadowOf(Looper.getMainLooper()).idle()
        val item = activity.supportFragmentManager.findFragmentById(R.id.containerFragmentHolder) as LibraryItemFragment
        // The Dart key libraryItemId reaches the fragment as library_item_id, just as teacherId
        // became teacher_id.
        assertEquals("l1", item.requireArguments().getString("library_item_id"))
    }
}
