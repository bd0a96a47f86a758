package co.welvotro.timer2.channels

import android.os.Looper
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** The Dart side of method calls and event streams: keeps every reply or event it gets. */
class Reply : MethodChannel.Result {
  val replies = mutableListOf<Any?>()

  override fun success(result: Any?) {
    replies += result
  }

  override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
    replies += "error $errorCode"
  }

  override fun notImplemented() {
    replies += "notImplemented"
  }

  /** Runs the main looper until the single reply has come (replies may come from other threads). */
  fun await(): Any? {
    repeat(500) {
      shadowOf(Looper.getMainLooper()).idle()
      if (replies.isNotEmpty()) return replies.single()
      Thread.sleep(10)
    }
    fail("no reply")
    return null
  }
}
