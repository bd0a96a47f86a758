/*
 * Sends Timber log calls to Firebase Crashlytics and ignores priority, so every level reaches the
 * reporter. The tag, if any, is set as a custom key, then the message is logged and any throwable
 * is recorded. Errors from either step are written to Logcat rather than thrown.
 */
package co.welvotro.timer2.utils

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import timber.log.Timber

class CrashReportingTree : Timber.Tree() {

  override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
    val tracker: FirebaseCrashlytics
    try {
      tracker = FirebaseCrashlytics.getInstance()
      if (tag != null) {
        tracker.setCustomKey("Tag", tag)
      }
    } catch (e: NoSuchMethodException) {
      Log.e("MeditationApp", "method doesn't exist", e)
      // Without an instance there is nothing to log to, so the message is dropped.
      return
    } catch (e: Exception) {
      Log.e("MeditationApp", "method doesn't exist", e)
      return
    }
    // Queue the message on the reporter, then the throwable if any
    try {
      tracker.log(message)
      if (t != null) {
        tracker.recordException(t)
      }
    } catch (e: NoSuchMethodException) {
      Log.e("MeditationApp", "method doesn't exist", e)
    } catch (e: Exception) {
      Log.e("MeditationApp", "method doesn't exist", e)
    }
  }
}
