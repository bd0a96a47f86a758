// Temporary stand-in for the host activity co.welvotro.timer2.LauncherActivity (part "start"), so
// that the widgets part builds on its own: the widgets open it from their taps, and
// LocaleWidgetRefreshJob and the intention pin helper take it. Delete this file when the real
// LauncherActivity moves from outside-build/ into src/main/java.
package co.welvotro.timer2

import io.flutter.embedding.android.FlutterFragmentActivity

class LauncherActivity : FlutterFragmentActivity() {
    @Volatile
    var localeTag: String? = null

    @Volatile
    var lastDeepLink: String? = null
}
