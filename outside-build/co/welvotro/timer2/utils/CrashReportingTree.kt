package co.welvotro.timer2.utils

import Y5.n_2
import Y5.q_2

import U5.c_2

import android.util.Log

import java.util.Collections

class CrashReportingTree : Ja.c_2() {

  /**
   * A failure to obtain or use the tracker is logged and swallowed here, not rethrown to the
   * caller.
   */
  override fun f(priority: Int, tag: String?, message: String, t: Throwable?) {
    val tracker: c_2
    try {
      tracker = c_2.a()
      if (tag != null) {
        tracker.c("Tag", tag)
      }
    } catch (e: NoSuchMethodException) {
      Log.e("MeditationApp", "method doesn't exist", e)
      // Without a tracker nothing more can be reported, so stop here.
      return
    } catch (e: Exception) {
      Log.e("MeditationApp", "method doesn't exist", e)
      return
    }
    // Queue the message with its elapsed time on the reporter's core, then the throwable if any
    val core: q_2 = tracker.a
    try {
      val elapsed = System.currentTimeMillis() - core.d
      core.p.a.f(n_2(core, elapsed, message, 1))
      if (t != null) {
        core.p.a.f(B0.f(core, t, Collections.emptyMap(), 14))
      }
    } catch (e: NoSuchMethodException) {
      Log.e("MeditationApp", "method doesn't exist", e)
    } catch (e: Exception) {
      Log.e("MeditationApp", "method doesn't exist", e)
    }
  }
}
