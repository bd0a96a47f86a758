/*
 * Drives the insight_share plugin through LauncherActivity's Flutter engine. share sends a handler
 * module and function with their arguments, install registers a target app and the intent filter
 * it answers, and finish plays the target app's result back through the engine's plugins before
 * awaiting the reply. Replies carry resultCode as a Double: in these tests 1.0 comes with a
 * completed share, 2.0 with a cancelled or dropped share, and 3.0 and 4.0 with an installed and a
 * missing app. setUp advances the clock because shares less than a second apart are dropped, and
 * tests that share twice advance it again.
 */
package com.fenbevo.insight_share

import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.timer2.LauncherActivity
import co.welvotro.timer2.channels.Reply
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTelephony

@RunWith(RobolectricTestRunner::class)
class InsightSharePluginTest {
  /**
   * Built for each test instance, so every test has its own activity and engine.
   */
  private val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
  private val engine = activity.flutterEngine!!

  @Before
  fun setUp() {
    // Shares closer than a second apart are dropped; the clock starts near zero here.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
  }

  /**
   * Returns the Reply without awaiting it, so a share can stay open while other calls are made.
   */
  private fun call(method: String, arguments: Any?) = Reply().also { engine.dartExecutor.invokeMethod("insight_share", method, arguments, it) }

  private fun share(module: String, function: String, arguments: Map<String, String>) =
    call("share", mapOf("handler" to mapOf("module" to module, "function" to function), "arguments" to arguments))

  /**
   * By default registers the whatsapp package with an activity that answers ACTION_SEND for any
   * data type.
   */
  private fun install(app: ComponentName = ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"),
                      filter: IntentFilter = IntentFilter(Intent.ACTION_SEND).apply { addDataType("*/*") }) {
    val packages = shadowOf(activity.packageManager)
    // The package is installed before its activity and filter are added, so the package manager
    // can resolve the app.
    packages.installPackage(PackageInfo().apply { packageName = app.packageName; applicationInfo = ApplicationInfo().apply { packageName = app.packageName } })
    packages.addActivityIfNotPresent(app)
    packages.addIntentFilterForActivity(app, filter)
  }

  /** The share app's answer to the activity the share started; the reply Dart then gets. */
  private fun finish(reply: Reply, resultCode: Int = Activity.RESULT_OK): Any? {
    // The request code is taken from the intent the share started, so the result reaches that
    // share; taking the intent also removes it from the queue.
    engine.plugins.onActivityResult(shadowOf(activity).nextStartedActivityForResult.requestCode, resultCode, null)
    return reply.await()
  }

  // The only test here that shares a file: FileProvider keeps its roots in a static cache, and each
  // test has another cache dir.
  @Test
  fun share_toWhatsAppAndStories_sendsTheCachedImageThroughTheFileProvider() {
    install()
    File(activity.cacheDir, "quote.png").writeBytes(byteArrayOf(1, 2, 3))
    // The cached file is expected to be served under the cache root of the plugin's FileProvider
    // authority.
    val uri = "content://co.welvotro.insight_timer_prod_flutter.com.fenbevo.insight_share/cache/quote.png"
    val reply = share("whatsapp", "Image", mapOf("image_url" to "quote.png", "type" to "image/png"))
    shadowOf(Looper.getMainLooper()).idle()

    // peek leaves the intent in the queue, so finish can still take its request code.
    val sent = shadowOf(activity).peekNextStartedActivityForResult().intent
    assertEquals("com.whatsapp", sent.`package`)
    assertEquals(uri, sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
    assertEquals(mapOf("resultCode" to 1.0), finish(reply))

    for ((app, story) in listOf("facebook" to "com.facebook.stories.ADD_TO_STORY", "instagram" to "com.instagram.share.ADD_TO_STORY")) {
      install(ComponentName("com.$app", "com.$app.Story"), IntentFilter(story).apply { addDataType("image/*") })
      // Two seconds pass before each story share, so it is not dropped as too close to the share
      // before it.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
      val shared = share(app, "Story", mapOf("backgroundAssetName" to "quote.png", "backgroundMediaType" to "image/png"))
      // Each story intent carries its app's story action and the same cached image as its data.
      assertEquals(story to uri, shadowOf(activity).peekNextStartedActivityForResult().intent.let { it.action to it.dataString })
      assertEquals(mapOf("resultCode" to 1.0), finish(shared))
    }
  }

  @Test
  fun share_bySmsAndEmail_opensTheDefaultSmsAppAndTheMailClient() {
    ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms")
    install(ComponentName("com.sms", "com.sms.Compose"))
    // The mail app answers SENDTO with the mailto scheme, which is how the email share is expected
    // to resolve.
    install(ComponentName("com.mail", "com.mail.Compose"), IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto") })
    val sms = share("sms", "Text", mapOf("text" to "Breathe in", "type" to "text/plain"))
    assertEquals("com.sms" to "Breathe in", shadowOf(activity).peekNextStartedActivityForResult().intent.let { it.`package` to it.getStringExtra(Intent.EXTRA_TEXT) })
    // The SMS app's result code is not read: the share counts as done.
    assertEquals(mapOf("resultCode" to 1.0), finish(sms, Activity.RESULT_CANCELED))

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    val email = share("email", "Text", mapOf("recipients" to "ann@example.org", "subject" to "Calm"))
    // The recipient's @ is percent-encoded in the mailto URI, and the subject is added as a query.
    assertEquals("mailto:ann%40example.org?subject=Calm", shadowOf(activity).peekNextStartedActivityForResult().intent.dataString)
    assertEquals(mapOf("resultCode" to 1.0), finish(email))
  }

  @Test
  fun share_toAStoryWithNoAsset_isAnsweredOnceWithTheError() {
    for (app in listOf("facebook", "instagram")) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
      // With no background asset, the story share is answered with an error instead of starting an
      // activity; Reply records an error as "error " followed by the code.
      assertEquals("error IllegalArgumentException", share(app, "Story", mapOf("topBackgroundColor" to "#000000")).await())
    }
  }

  @Test
  fun share_bySmsWithAnEmptyImageName_sendsTheTextAlone() {
    ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms")
    install(ComponentName("com.sms", "com.sms.Compose"))
    val sms = share("sms", "Text", mapOf("text" to "Breathe in", "imageName" to "", "type" to "text/plain"))
    // The safe calls turn a missing started activity into null, which fails this check, so it
    // proves an activity was started and that it carries no stream.
    assertEquals(false, shadowOf(activity).peekNextStartedActivityForResult()?.intent?.hasExtra(Intent.EXTRA_STREAM))
    assertEquals(mapOf("resultCode" to 1.0), finish(sms))
  }

  @Test
  fun share_toSystem_showsTheShareSheet_whereCopyCopiesTheText() {
    val reply = share("system", "Text", mapOf("text" to "Breathe in", "type" to "text/plain"))
    pickCopy()

    // A pick from the sheet adds the picked item's name to the reply.
    assertEquals(mapOf("resultCode" to 1.0, "appName" to "Copy"), reply.await())
    val clipboard = activity.getSystemService(ClipboardManager::class.java)!!
    assertEquals("Breathe in", clipboard.primaryClip!!.getItemAt(0).text)
  }

  /** Picks Copy, the first item of the share sheet. */
  private fun pickCopy() {
    shadowOf(Looper.getMainLooper()).idle()
    // The list has no size until it is measured and laid out, and without that its first view
    // holder would not exist.
    val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerViewViewPager)!!
    list.measure(0, 0)
    list.layout(0, 0, 1000, 1000)
    list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
  }

  @Test
  fun share_afterAPickFromTheSheet_opensTheNextSheetUnanswered_andEachShareGetsOneReply() {
    val first = share("system", "Text", mapOf("text" to "Breathe in", "type" to "text/plain"))
    pickCopy()
    assertEquals(mapOf("resultCode" to 1.0, "appName" to "Copy"), first.await())
    // The clock moves past the one-second gap, so the second share opens its own sheet after the
    // first was answered.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    val second = share("system", "Text", mapOf("text" to "Breathe out", "type" to "text/plain"))
    pickCopy()
    assertEquals(mapOf("resultCode" to 1.0, "appName" to "Copy"), second.await())
  }

  @Test
  fun share_isAnsweredByItsSheet_whileAShareWithinTheSecondAndOtherCallsAreAnsweredOnTheirOwn() {
    val first = share("system", "Text", mapOf("text" to "Breathe in", "type" to "text/plain"))
    shadowOf(Looper.getMainLooper()).idle()
    // A second share within the second is answered at once with 2.0, while the first share stays
    // open until its sheet is used.
    assertEquals(mapOf("resultCode" to 2.0), share("system", "Text", mapOf("text" to "Breathe out", "type" to "text/plain")).await())
    assertEquals("Android 15", call("getPlatformVersion", null).await())
    // No app is installed in this test, so the query answers 4.0 even while the share is pending.
    assertEquals(mapOf("resultCode" to 4.0), call("isInstalled", mapOf("handler" to mapOf("module" to "whatsapp"))).await())
    pickCopy()
    assertEquals(mapOf("resultCode" to 1.0, "appName" to "Copy"), first.await())
  }

  @Test
  fun cancelShare_cancelsTheOpenShareSheet_whoseShareIsAnsweredCancelled() {
    val shared = share("system", "Text", mapOf("text" to "Breathe in", "type" to "text/plain"))
    shadowOf(Looper.getMainLooper()).idle()
    // cancelShare itself answers null; the cancelled share is then answered with 2.0.
    assertEquals(null, call("cancelShare", null).await())
    assertEquals(mapOf("resultCode" to 2.0), shared.await())
  }

  @Test
  fun share_toMessenger_handsItTheLink() {
    install(ComponentName("com.facebook.orca", "com.facebook.orca.ShareActivity"))
    // This share is answered at once, with appName "text", without any activity result being
    // played back.
    assertEquals(mapOf("resultCode" to 1.0, "appName" to "text"), share("facebookMessenger", "Text", mapOf("url" to "https://example.org/q/1")).await())
    val sent = shadowOf(activity).nextStartedActivityForResult.intent
    assertEquals("com.facebook.orca", sent.`package`)
    assertEquals("https://example.org/q/1", sent.getStringExtra(Intent.EXTRA_TEXT))
  }

  @Test
  fun isInstalled_andPlatformVersion() {
    val handler = mapOf("handler" to mapOf("module" to "whatsapp"))
    assertEquals(mapOf("resultCode" to 4.0), call("isInstalled", handler).await())
    install()
    // Once the app is installed, the same query answers 3.0.
    assertEquals(mapOf("resultCode" to 3.0), call("isInstalled", handler).await())
    assertEquals("Android 15", call("getPlatformVersion", null).await())
  }

  @Test
  fun callsAreAnsweredAgainOnceTheActivityIsBack() {
    // After the plugins are detached from the activity and attached again, the channel must still
    // answer calls.
    engine.plugins.detachFromActivity()
    engine.plugins.attachToActivity(activity)
    assertEquals("Android 15", call("getPlatformVersion", null).await())
  }
}
