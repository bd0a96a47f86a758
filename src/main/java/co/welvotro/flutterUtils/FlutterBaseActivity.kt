package co.welvotro.flutterUtils

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import io.flutter.embedding.android.FlutterEngineConfigurator
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import unnamed.LibraryItemFragment
import unnamed.R

/**
 * A screen whose page is drawn by Flutter (on the engine stand-in): it opens the page's channel
 * with the handler the screen provides, and shows the native pages the Dart side asks for in its
 * fragment holder, over the Flutter page. The Flutter page is a [FlutterFragment] in an
 * AppCompatActivity, the host the native pages' lifecycle views need.
 */
abstract class FlutterBaseActivity : AppCompatActivity(), FlutterEngineConfigurator {

    /** The page's channel, and the Dart route the page starts at. */
    data class ChannelRouteInfo(val channelName: String, val routeName: String)

    /** The native pages the Dart side opens, by the method name of its call. */
    enum class NativePages { LibraryItem, CourseItem, TeacherProfile, DailyInsightDetails, PayWall }

    lateinit var channel: MethodChannel

    abstract fun provideChannelRouteInfo(): ChannelRouteInfo

    abstract fun provideMethodCallHandler(): MethodChannel.MethodCallHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.flutter_base_activity)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.flutterOverlay, FlutterFragment.withNewEngine().initialRoute(getInitialRoute()).build<FlutterFragment>(), FLUTTER_PAGE)
            .commitNow()
    }

    /** The Flutter page's engine. */
    val flutterEngine: FlutterEngine?
        get() = (supportFragmentManager.findFragmentByTag(FLUTTER_PAGE) as FlutterFragment?)?.flutterEngine

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        channel = MethodChannel(flutterEngine.dartExecutor, provideChannelRouteInfo().channelName)
        channel.setMethodCallHandler(provideMethodCallHandler())
    }

    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) = channel.setMethodCallHandler(null)

    /** The Dart route the page starts at. */
    fun getInitialRoute(): String = provideChannelRouteInfo().routeName

    fun showLibraryItem(args: Map<String, Any?>) {
        val id = args["libraryItemId"] as String? ?: return
        val fragment = LibraryItemFragment()
        fragment.arguments = LibraryItemFragment.Companion().createArguments(id)
        supportFragmentManager.beginTransaction().replace(R.id.containerFragmentHolder, fragment).commit()
        dismissOverlay()
    }

    fun showCourseItem(args: Map<String, Any?>) {
        val id = args["courseId"] as String? ?: return
        // The course screen is opened by its class name, with the extras it reads.
        startActivity(Intent().setClassName(this, "co.welvotro.android.courses.view.details.CourseDetailsActivity")
            .putExtra("BK_COURSE_ID", id).putExtra("BK_BACKGROUND_IMAGE_URL", "").putExtra("closed_when_begin_pressed", false))
    }

    /** Hides the Flutter page's overlay, so the native page shows. */
    fun dismissOverlay() {
        findViewById<View>(R.id.flutterOverlay)!!.visibility = View.GONE
    }

    companion object {
        private const val FLUTTER_PAGE = "flutter_page"
    }
}
