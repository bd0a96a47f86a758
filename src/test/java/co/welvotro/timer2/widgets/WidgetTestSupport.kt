package co.welvotro.timer2.widgets

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.compose
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.utils.AppLocalStorage
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Shared set-up of the widget tests: an empty preference store and a new WorkManager. */
object WidgetTestSupport {
    fun reset(context: Context) {
        // WorkManager is a static singleton that outlives each test's application: the earlier
        // test's instance, its context and its queued work are dropped for one on this test's.
        if (WorkManager.isInitialized()) WorkManager.getInstance(context).cancelAllWork().result.get()
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDelegatedInstance", null)
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
        WorkManager.initialize(context, Configuration.Builder().build())
        val storage = AppLocalStorage.getInstance(context)
        // An earlier test's LauncherActivity refresh job, late under load, would otherwise read
        // this test's takeover flag and clear its challenge; its edits land before the clear.
        val edits = ReflectionHelpers.getField<CoroutineScope>(storage, "scope").coroutineContext[Job]!!
        eventually { LauncherActivity.localeRefreshJobs.children.none() && edits.children.none() }
        val token = System.nanoTime().toString()
        storage.safeEdit { it.clear(); it[stringPreferencesKey("test_token")] = token }
        eventually { read(context, "test_token") == token }
    }

    fun read(context: Context, key: String): String? =
        runBlocking { AppLocalStorage.getInstance(context).safeReadNullable(stringPreferencesKey(key)) }

    /** Runs the main looper until [condition] holds (the app writes its preferences on IO). */
    fun eventually(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("condition not met in time", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** The texts a Glance widget shows when drawn from [state] at [size]. */
    fun render(context: Context, widget: GlanceAppWidget, state: Any?, size: DpSize = DpSize(300.dp, 180.dp)): List<String> {
        val views = runBlocking { widget.compose(context, size = size, state = state) }
        return texts(views.apply(context, FrameLayout(context)))
    }

    fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    class Reply : MethodChannel.Result {
        var value: Any? = null
        var error: String? = null
        var done = false
        override fun success(result: Any?) { value = result; done = true }
        override fun error(code: String, message: String?, details: Any?) { error = "$code $message"; done = true }
        override fun notImplemented() { error = "notImplemented"; done = true }
    }
}
