/*
 * Checks the home_widgets method channel by registering HomeWidgetsChannel on a bare DartExecutor
 * and calling its methods as Dart would. Each call waits until the reply is done, then asserts on
 * its value. renderPreview answers PNG bytes for a named widget receiver, and requestPin answers
 * whether the launcher could be asked to pin it.
 */
package co.welvotro.timer2.channels

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import androidx.fragment.app.FragmentActivity
import co.welvotro.timer2.widgets.WidgetTestSupport
import co.welvotro.timer2.widgets.WidgetTestSupport.Reply
import co.welvotro.timer2.widgets.WidgetTestSupport.eventually
import co.welvotro.timer2.widgets.intention.small.IntentionSmallWidgetReceiver
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeWidgetsChannelTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val dart = DartExecutor()

    @Before
    fun setUp() {
        // Resets the shared widget state first, so each test starts from the same place.
        WidgetTestSupport.reset(activity)
        HomeWidgetsChannel().setUpChannel(activity, dart)
    }

    /**
     * Sends the call on the home_widgets channel and waits, through eventually, until the reply is
     * marked done.
     */
    private fun call(method: String, args: Map<String, Any?>) =
        Reply().also { dart.invokeMethod("home_widgets", method, args, it); eventually { it.done } }

    @Test
    fun renderPreviewAnswersAPngOfTheWidget() {
        val args = mapOf("identifier" to "IntentionSmallWidgetReceiver", "width" to 180.0, "height" to 180.0)
        val png = call("renderPreview", args).value as ByteArray
        // The first four bytes of any PNG file are 0x89 followed by the letters PNG.
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), png.copyOf(4))
    }

    @Test
    fun requestPinAsksTheLauncherForAnInstalledWidget() {
        val manager = shadowOf(AppWidgetManager.getInstance(activity))
        // With pinning unsupported and no provider installed, the answer is false.
        assertEquals(false, call("requestPin", mapOf("identifier" to "IntentionSmallWidgetReceiver")).value)
        manager.setRequestPinAppWidgetSupported(true)
        manager.addInstalledProvider(AppWidgetProviderInfo().apply {
            provider = ComponentName(activity, IntentionSmallWidgetReceiver::class.java)
        })
        // Once pinning is supported and the receiver is an installed provider, the answer becomes
        // true.
        assertEquals(true, call("requestPin", mapOf("identifier" to "IntentionSmallWidgetReceiver")).value)
    }
}
