/*
 * Checks the native_alert channel. show opens an AlertDialog from the title and button texts and
 * answers Dart once the user acts: a tap on the secondary button answers "secondary", and a cancel
 * answers null. Any other method answers notImplemented. The helper returns the latest dialog
 * together with its Reply, so a test can act on the dialog first and then await.
 */
package co.welvotro.timer2.channels

import android.app.AlertDialog
import android.content.DialogInterface
import co.welvotro.timer2.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class NativeAlertChannelTest {
  private val dart = Robolectric.buildActivity(LauncherActivity::class.java).setup().get().flutterEngine!!.dartExecutor

  private fun show(arguments: Map<String, Any>): Pair<AlertDialog, Reply> {
    val reply = Reply()
    dart.invokeMethod("native_alert", "show", arguments, reply)
    return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog to reply
  }

  @Test
  fun show_answersWithTheTappedButtonOnce() {
    val (dialog, reply) = show(mapOf("title" to "Saved", "primaryText" to "OK", "secondaryText" to "Undo"))
    // The secondary text is placed on the negative button.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
    assertEquals("secondary", reply.await())
  }

  @Test
  fun show_cancelAnswersNull_andOtherMethodsAreNotImplemented() {
    val (dialog, reply) = show(mapOf("title" to "Saved", "primaryText" to "OK"))
    dialog.cancel()
    assertEquals(null, reply.await())
    val other = Reply()
    dart.invokeMethod("native_alert", "dismiss", null, other)
    assertEquals("notImplemented", other.await())
  }
}
