/*
 * Hosts the Flutter engine as the app's Android activity and bridges it to native code.
 * configureFlutterEngine registers the generated plugins and the app's own channels, then opens
 * the "settings" method channel and a "settings/stream" event channel, both served by this
 * activity, plus a deep-link event channel. Launch and new intents pass through
 * handleLaunchIntent, which turns widget extras into deep-link strings pushed to deepLinkSink, or
 * logs widget-pinning analytics. Dart method calls open system settings, pin home-screen widgets,
 * report device values and manage files, and the do-not-disturb settings result comes back through
 * onActivityResult to eventSink. Lifecycle callbacks refresh widgets on locale change and on
 * resume, and onDestroy releases the plugins, the timer and the volume observer.
 */
package co.welvotro.timer2

import android.preference.PreferenceManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.WindowManager
import androidx.core.net.toUri
import androidx.core.view.WindowCompat
import co.welvotro.insight_timer_prod_flutter.timer.FenbeVoPlayerPlugin
import co.welvotro.insight_timer_prod_flutter.timer.timer.InsightPreciseTimer
import co.welvotro.insight_timer_prod_flutter.timer.timer.SettingsContentObserver
import co.welvotro.insight_timer_prod_flutter.timer.timer.VolumeChangeListener
import co.welvotro.insight_timer_prod_flutter.timer.timer.mixer.SleepMixerPlugin
import co.welvotro.insight_timer_prod_flutter.timer.timer.mixer.SoundMixerPlugin
import co.welvotro.insight_timer_prod_flutter.timer.utils.TimerSettingEventType
import co.welvotro.insight_timer_prod_flutter.timer.utils.buildStreamArgument
import co.welvotro.timer2.channels.HealthChannel
import co.welvotro.timer2.channels.HomeWidgetsChannel
import co.welvotro.timer2.channels.InstallAttributionChannel
import co.welvotro.timer2.channels.NativeAlertChannel
import co.welvotro.timer2.channels.UserSessionsChannel
import co.welvotro.timer2.widgets.refreshAllWidgets
import com.google.firebase.analytics.FirebaseAnalytics
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.io.File
import java.time.ZoneId
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import unnamed.ConsecutiveCounterMediumWidgetUpdater
import unnamed.ConsecutiveCounterSmallWidgetUpdater
import unnamed.DeepLinkStreamHandler
import unnamed.GuidedPlayerTickHandler
import unnamed.IntentionMediumWidgetUpdater
import unnamed.IntentionWidgetRefresher
import unnamed.LocaleWidgetRefreshJob
import unnamed.WidgetUpdater
import unnamed.updateIntentionWidget

class LauncherActivity : FlutterFragmentActivity(), MethodChannel.MethodCallHandler, EventChannel.StreamHandler, VolumeChangeListener {

    /**
     * Assigned in configureFlutterEngine. onActivityResult and the do-not-disturb method call read
     * it, so they depend on the engine having been configured first, or the lateinit access
     * throws.
     */
    lateinit var mNotificationManager: NotificationManager
    /**
     * Sink of the "settings/stream" channel, set in onListen and cleared in onCancel. While Dart
     * is not listening it is null, and the safe calls drop any event sent then.
     */
    var eventSink: EventChannel.EventSink? = null
    /**
     * handleLaunchIntent sends every widget deep link through this sink. No code in this class
     * assigns it, and while it is null those links are dropped without error.
     */
    var deepLinkSink: EventChannel.EventSink? = null
    /**
     * Replaced by the start-timer call after the previous instance is stopped, and stopped again
     * in onDestroy.
     */
    var preciseTimer: InsightPreciseTimer? = null

    /**
     * Each of these objects is wired to the engine's dart executor in configureFlutterEngine. The
     * four with dispose calls are released in onDestroy.
     */
    val playerPlugin = FenbeVoPlayerPlugin()
    val userSessionsChannel = UserSessionsChannel()
    val installAttributionChannel = InstallAttributionChannel()
    val healthChannel = HealthChannel()
    val homeWidgetsChannel = HomeWidgetsChannel()
    val nativeAlertChannel = NativeAlertChannel()
    val soundMixerPlugin = SoundMixerPlugin()
    val sleepMixerPlugin = SleepMixerPlugin()

    /**
     * Kept so onVolumeChanged can call into Dart. It is null until configureFlutterEngine runs,
     * and until then volume callbacks do nothing.
     */
    var methodChannel: MethodChannel? = null

    /**
     * Held so onDestroy unregisters the same observer instance that was registered.
     */
    private var settingsObserver: SettingsContentObserver? = null

    /**
     * Comma-joined locale tags of the last seen configuration, for example "en-US,fr-FR". onCreate
     * seeds it so the first configuration change has something to compare against.
     */
    @Volatile
    var localeTag: String? = null

    @Volatile
    var lastDeepLink: String? = null

    /**
     * Flutter calls this once the engine exists. handleLaunchIntent runs last so the intent that
     * started the activity is handled only after all channels are in place.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)

        playerPlugin.setUpChannel(this, flutterEngine.dartExecutor)
        soundMixerPlugin.setUpChannel(this, flutterEngine.dartExecutor)
        sleepMixerPlugin.setUpChannel(this, flutterEngine.dartExecutor)
        userSessionsChannel.setUpChannel(this, flutterEngine.dartExecutor)
        installAttributionChannel.setUpChannel(this, flutterEngine.dartExecutor)
        healthChannel.setUpChannel(this, flutterEngine.dartExecutor)
        homeWidgetsChannel.setUpChannel(this, flutterEngine.dartExecutor)
        nativeAlertChannel.setUpChannel(this, flutterEngine.dartExecutor)

        // Must be assigned before any "settings" call or settings result can arrive, which is why
        // it comes ahead of the channel setup below.
        mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        methodChannel = MethodChannel(
            flutterEngine.dartExecutor,
            "settings",
        ).also { it.setMethodCallHandler(this) }

        // Dart subscribes to launch deep links here. The handler receives this activity, and
        // handleLaunchIntent writes to deepLinkSink.
        EventChannel(flutterEngine.dartExecutor, "android_deeplink_channel").setStreamHandler(DeepLinkStreamHandler(this))

        // This activity is the stream handler, so Dart's subscribe and cancel reach onListen and
        // onCancel and set or clear eventSink.
        EventChannel(flutterEngine.dartExecutor, "settings/stream").setStreamHandler(this)

        /* Register observer to listen for volume changes */
        val handler = Handler()
        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // the observer's callbacks are posted there.
        val observer = SettingsContentObserver(
            handler,
            this,
        )
        settingsObserver = observer
        // notifyForDescendants is true, so a change to any individual Settings.System entry, such
        // as a volume key, reaches the observer. The observer was given this activity as its
        // VolumeChangeListener.
        contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            observer,
        )

        /* Handle deep link uri received */
        handleLaunchIntent(intent)
    }

    /**
     * Forwards widget deep links from the launch intent to Flutter and logs widget pinning events.
     */
    fun handleLaunchIntent(intent: Intent?) {
        // An intent with no extras, such as a plain launcher tap, leaves the method at once.
        val launchIntent = intent?.extras ?: return

        /* Widget clicked and is a daily quote widget */
        if (launchIntent.containsKey("id") && launchIntent.containsKey("forum_id")
            && launchIntent.containsKey("visibility_date")
            && launchIntent.containsKey("author") && launchIntent.containsKey("quote")
            && launchIntent.getString("id") != null && launchIntent.getString("forum_id") != null
            && launchIntent.getString("visibility_date") != null && launchIntent.getString("author") != null
            && launchIntent.getString("quote") != null
        ) {
            deepLinkSink?.success(
                "insight://quote".toUri().buildUpon().appendQueryParameter("id", launchIntent.getString("id"))
                    .appendQueryParameter("forum_id", launchIntent.getString("forum_id"))
                    .appendQueryParameter("widget_origin", launchIntent.getString("origin"))
                    .appendQueryParameter("visibility_date", launchIntent.getString("visibility_date"))
                    .appendQueryParameter("author", launchIntent.getString("author"))
                    .appendQueryParameter("quote", launchIntent.getString("quote")).build().toString(),
            )
            return
        }

        /* Widget clicked and is a daily quote widget without id */
        if (launchIntent.containsKey("quote") && launchIntent.containsKey("author")
            && launchIntent.getString("quote") != null && launchIntent.getString("author") != null
        ) {
            deepLinkSink?.success(
                "insight://quote".toUri().buildUpon()
                    .appendQueryParameter("widget_origin", launchIntent.getString("origin"))
                    .appendQueryParameter("quote", launchIntent.getString("quote"))
                    .appendQueryParameter("author", launchIntent.getString("author")).build().toString(),
            )
            return
        }

        /* Widget clicked and carries a deep link */
        if (launchIntent.containsKey("deep_link") && launchIntent.getString("deep_link") != null) {
            deepLinkSink?.success(launchIntent.getString("deep_link"))
            return
        }

        /* Widget clicked */
        if (launchIntent.containsKey("origin") && launchIntent.getString("origin") != null) {
            deepLinkSink?.success(
                "insight://app".toUri().buildUpon().appendQueryParameter("widget_origin", launchIntent.getString("origin"))
                    .build().toString(),
            )
            return
        }

        /* for pinning event */
        if (launchIntent.containsKey("EXTRA_WIDGET_TYPE") && launchIntent.getString("EXTRA_WIDGET_TYPE") != null) {
            // Pinning intents are built by the request_to_pinned_* calls below. Any type other
            // than "intention" is logged as the consecutive-day counter.
            val eventName = if (launchIntent.getString("EXTRA_WIDGET_TYPE") == "intention")
                "intention_widget_pinned"
            else
                "consecutive_day_counter_widget_pinned"

            // Only "small" and "medium" sizes are logged. A "large" size, or any other value, logs
            // nothing.
            val size = launchIntent.getString("EXTRA_WIDGET_SIZE")
            if (size == "small") {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                firebaseAnalytics.logEvent("service_event", Bundle().apply {
                    putString("service_event_name", eventName)
                    putString("widget_type", "small")
                })
            } else if (size == "medium") {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                firebaseAnalytics.logEvent("service_event", Bundle().apply {
                    putString("service_event_name", eventName)
                    putString("widget_type", "medium")
                })
            }
        }
    }

    /**
     * Request code 100 pairs with the startActivityForResult in
     * open_notification_policy_access_settings. resultCode is ignored, and the grant state is read
     * again from NotificationManager instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 100) {
            // With no Dart listener, the outcome is not kept and is lost.
            if (eventSink != null) {
                if (mNotificationManager.isNotificationPolicyAccessGranted) {
                    // Dart receives the enum's ordinal, so reordering TimerSettingEventType
                    // changes the number it sees.
                    eventSink?.success(
                        buildStreamArgument(
                            "event_type" to TimerSettingEventType.DND_SETTING_CHANGED.ordinal,
                            "value" to true,
                        ),
                    )
                } else {
                    eventSink?.success(
                        buildStreamArgument(
                            "event_type" to TimerSettingEventType.DND_SETTING_CHANGED.ordinal,
                            "value" to false,
                        ),
                    )
                }
            }
        }
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    /**
     * Switching from "en-US" to "de-DE" changes the tag and refreshes every widget on the IO
     * dispatcher. A rotation keeps the same tag and returns early.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val id = newConfig.locales.toLanguageTags()
        if (id == localeTag) {
            return
        }

        localeTag = id
        CoroutineScope(Dispatchers.IO).launch { applicationContext.refreshAllWidgets() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window is set to draw edge to edge before any
        // content is attached.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)

        localeTag = resources.configuration.locales.toLanguageTags()
        // The older screens (the G2 BaseActivity) send the user here until this flag is set.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(IS_LAUNCHED, true).apply()
    }

    override fun onDestroy() {
        // Plugins are disposed and the volume observer is unregistered before super.onDestroy,
        // while the content resolver is still usable.
        playerPlugin.dispose()
        soundMixerPlugin.dispose()
        sleepMixerPlugin.dispose()
        homeWidgetsChannel.dispose()
        preciseTimer?.stop()
        settingsObserver?.let { contentResolver.unregisterContentObserver(it) }
        settingsObserver = null
        super.onDestroy()
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        // A new subscription replaces any earlier sink. Events then go only to the latest
        // listener.
        eventSink = events
    }

    /**
     * The suppression covers defaultDisplay and startActivityForResult. Each branch answers
     * through result, except those that send nothing back.
     */
    @Suppress("DEPRECATION")
    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        when (methodCall.method) {
            "initialize" -> {
                /* Handle deep link uri received */
                handleLaunchIntent(intent)
            }
            "frame_refresh_rate" -> {
                val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
                // The float refresh rate is truncated, not rounded, so 59.94 Hz reports 59 and
                // 90.0 reports 90.
                result.success(windowManager.defaultDisplay.refreshRate.toInt())
            }
            "minimise" -> {
                // Sends the whole task to the background even if this activity is not its root.
                // The activity is not finished.
                moveTaskToBack(true)
                result.success("success")
            }
            "handle_deep_link_in_app" -> {
                // The arguments must be the URI string, otherwise the cast throws.
                val deeplinkUri: String = methodCall.arguments as String

                // Restarts this activity with the link in the "branch" extra and a
                // force-new-session flag. Whether onNewIntent or a new instance receives it
                // depends on the activity's launch mode.
                val intent = Intent(this@LauncherActivity, LauncherActivity::class.java).apply {
                    putExtra("branch", deeplinkUri)
                    putExtra("branch_force_new_session", true)
                }
                startActivity(intent)

                result.success("success")
            }
            "open_app_permission" -> {
                // A package:<packageName> URI opens this app's own details page. NEW_TASK is added
                // to the intent.
                val uri: Uri = Uri.fromParts("package", packageName, null)
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    uri,
                ).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
            }
            "open_app_by_widget" -> {
                // Mirrors the first four cases of handleLaunchIntent but answers through result,
                // and returns null when none match. Pinning extras are not considered here.
                val intent: Bundle? = intent?.extras

                when {
                    // Widget clicked and is a daily quote widget
                    intent?.getString("id") != null && intent.getString("forum_id") != null
                        && intent.getString("visibility_date") != null
                        && intent.getString("author") != null && intent.getString("quote") != null
                    -> {
                        val deepLinkUri = "insight://quote".toUri().buildUpon()
                            .appendQueryParameter("id", intent.getString("id"))
                            .appendQueryParameter("forum_id", intent.getString("forum_id"))
                            .appendQueryParameter("widget_origin", intent.getString("origin"))
                            .appendQueryParameter("visibility_date", intent.getString("visibility_date"))
                            .appendQueryParameter("author", intent.getString("author"))
                            .appendQueryParameter("quote", intent.getString("quote")).build().toString()
                        result.success(deepLinkUri)
                    }

                    // Widget clicked and is a daily quote widget without id
                    intent?.getString("quote") != null && intent.getString("author") != null -> {
                        val deepLinkUri = "insight://quote".toUri().buildUpon()
                            .appendQueryParameter("quote", intent.getString("quote"))
                            .appendQueryParameter("widget_origin", intent.getString("origin"))
                            .appendQueryParameter("author", intent.getString("author")).build().toString()
                        result.success(deepLinkUri)
                    }

                    // Widget clicked and carries a deep link
                    intent?.getString("deep_link") != null -> {
                        result.success(intent.getString("deep_link"))
                    }

                    // Widget clicked
                    intent?.getString("origin") != null -> {
                        val deepLinkUri = "insight://app".toUri().buildUpon()
                            .appendQueryParameter("widget_origin", intent.getString("origin")).build().toString()
                        result.success(deepLinkUri)
                    }

                    // For else case
                    else -> result.success(null)
                }
            }
            "open_notification_settings" -> {
                // API 26 and later have a per-app notification settings screen. Older versions
                // fall back to the app details page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val intent = Intent(
                        Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                    ).putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } else {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.data = Uri.fromParts("package", packageName, null)
                    startActivity(intent)
                }
            }

            /* Do not disturb access */
            "open_notification_policy_access_settings" -> {
                // If access is already granted, true is streamed immediately and no screen opens.
                // Otherwise the answer arrives later through onActivityResult.
                if (mNotificationManager.isNotificationPolicyAccessGranted) {
                    eventSink?.success(
                        buildStreamArgument(
                            "event_type" to TimerSettingEventType.DND_SETTING_CHANGED.ordinal,
                            "value" to true,
                        ),
                    )
                } else {
                    startActivityForResult(
                        Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS),
                        100,
                    )
                }
            }

            /* Widget Listener */
            "is_widget_added" -> {
                // Answers true only when the current intent carries string values for both
                // EXTRA_WIDGET_SIZE and EXTRA_WIDGET_TYPE, as the pin-request intents below set.
                val intent: Bundle? = intent?.extras

                if (intent?.get("EXTRA_WIDGET_SIZE") != null && intent.getString("EXTRA_WIDGET_SIZE") != null
                    && intent.get("EXTRA_WIDGET_TYPE") != null && intent.getString("EXTRA_WIDGET_TYPE") != null
                ) {
                    result.success(true)
                } else {
                    result.success(false)
                }
            }
            "request_to_pinned_intention_small_widget" -> {
                // Every pin request builds a PendingIntent back to this activity that carries size
                // and type. Intent matching ignores extras, so all five requests share request
                // code 0, and FLAG_UPDATE_CURRENT makes the latest request's extras replace
                // earlier ones.
                val widgetUpdater = WidgetUpdater(this)

                val likeIntent = Intent(this, LauncherActivity::class.java).apply {
                    putExtra("EXTRA_WIDGET_SIZE", "small")
                    putExtra("EXTRA_WIDGET_TYPE", "intention")
                }

                val likePendingIntent: PendingIntent = PendingIntent.getActivity(
                    this, 0, likeIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )

                // runBlocking holds the main thread until the suspend update finishes. The result
                // is passed on so the updater answers Dart itself.
                runBlocking { updateIntentionWidget(widgetUpdater, likePendingIntent, result) }
            }
            "request_to_pinned_intention_medium_widget" -> {
                val widgetUpdater = WidgetUpdater(this)

                val likeIntent = Intent(this, LauncherActivity::class.java).apply {
                    putExtra("EXTRA_WIDGET_SIZE", "medium")
                    putExtra("EXTRA_WIDGET_TYPE", "intention")
                }

                val likePendingIntent: PendingIntent = PendingIntent.getActivity(
                    this, 0, likeIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )

                runBlocking {
                    // Same pattern as the small widget, with a "medium" size extra and the medium
                    // updater class.
                    IntentionMediumWidgetUpdater(
                        this@LauncherActivity,
                        widgetUpdater,
                        likePendingIntent,
                        result,
                    ).update()
                }
            }
            "request_to_pinned_intention_large_widget" -> {
                val widgetUpdater = WidgetUpdater(this)

                val likeIntent = Intent(this, LauncherActivity::class.java).apply {
                    putExtra("EXTRA_WIDGET_SIZE", "large")
                    putExtra("EXTRA_WIDGET_TYPE", "intention")
                }

                val likePendingIntent: PendingIntent = PendingIntent.getActivity(
                    this, 0, likeIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )

                runBlocking {
                    // The large intention widget uses a refresher object and refresh() rather than
                    // an updater, but it takes the same arguments.
                    IntentionWidgetRefresher(
                        this@LauncherActivity,
                        widgetUpdater,
                        likePendingIntent,
                        result,
                    ).refresh()
                }
            }
            "request_to_pinned_consecutive_day_counter_small_widget" -> {
                val widgetUpdater = WidgetUpdater(this)

                val likeIntent = Intent(this, LauncherActivity::class.java).apply {
                    putExtra("EXTRA_WIDGET_SIZE", "small")
                    putExtra("EXTRA_WIDGET_TYPE", "consecutive_day_counter")
                }

                val likePendingIntent: PendingIntent = PendingIntent.getActivity(
                    this, 0, likeIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )

                runBlocking {
                    // The counter variants differ from the intention ones only in the type extra
                    // and the updater class.
                    ConsecutiveCounterSmallWidgetUpdater(
                        this@LauncherActivity,
                        widgetUpdater,
                        likePendingIntent,
                        result,
                    ).update()
                }
            }
            "request_to_pinned_consecutive_day_counter_medium_widget" -> {
                val widgetUpdater = WidgetUpdater(this)

                val likeIntent = Intent(this, LauncherActivity::class.java).apply {
                    putExtra("EXTRA_WIDGET_SIZE", "medium")
                    putExtra("EXTRA_WIDGET_TYPE", "consecutive_day_counter")
                }

                val likePendingIntent: PendingIntent = PendingIntent.getActivity(
                    this, 0, likeIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )

                runBlocking {
                    ConsecutiveCounterMediumWidgetUpdater(
                        this@LauncherActivity,
                        widgetUpdater,
                        likePendingIntent,
                        result,
                    ).update()
                }
            }

            /* Start & stop extra timer when guide player session plays */
            "start_guided_player_extra_timer" -> {
                // Any running timer is stopped before it is replaced, so this activity keeps at
                // most one live timer.
                preciseTimer?.stop()

                preciseTimer = InsightPreciseTimer(-1, 1000, GuidedPlayerTickHandler(this))
                val isBackground = methodCall.arguments as Boolean
            }
            "stop_guided_player_extra_timer" -> {
                // The stopped instance stays in preciseTimer, so later stop calls, including the
                // one in onDestroy, reach it again.
                preciseTimer?.stop()
            }

            /* Deletes the first PersistedInstallation.*.json file in the app's files directory */
            "delete_persisted_installation_file" -> {
                try {
                    val filesDir = applicationContext.filesDir
                    var targetFile: File? = null

                    // listFiles returns null on an I/O error, and orEmpty treats that as an empty
                    // directory. Only the first match in listing order is taken, and that order is
                    // not defined.
                    for (file in filesDir.listFiles().orEmpty()) {
                        if (file.name.startsWith("PersistedInstallation.") && file.name.endsWith(".json")) {
                            targetFile = file
                            break
                        }
                    }

                    // Answers false both when no file matched and when deletion failed.
                    if (targetFile?.delete() == true) {
                        result.success(true)
                    } else {
                        result.success(false)
                    }
                } catch (e: Exception) {
                    // Only the exception message is passed to Dart as the error details.
                    result.error("DELETE_ERROR", "Failed to delete persisted installation file", e.message)
                }
            }

            /* Handle timezone */
            "timezone" -> {
                // Both branches give a region ID such as "Europe/Berlin". java.time is used only
                // on API 26 and later.
                val timezone = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ZoneId.systemDefault().id
                } else {
                    TimeZone.getDefault().id
                }
                result.success(timezone)
            }
            "database_path" -> {
                try {
                    val filePath: String = methodCall.arguments as String
                    val context: Context = applicationContext
                    // A plain name such as "app.db" resolves to that file in the app's databases
                    // directory. The file does not have to exist.
                    val databasePath: File = context.getDatabasePath(filePath)
                    result.success("${databasePath.absolutePath}")
                } catch (e: Exception) {
                    // The exception message serves as both code and message, and the exception
                    // itself goes as details.
                    result.error("${e.message}", e.message, e)
                }
            }
            else -> {
                // do nothing here!
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        // Runs when the running activity receives an intent, for example a widget tap or the
        // restart from handle_deep_link_in_app. The activity's intent property is not replaced
        // here, so open_app_by_widget and is_widget_added keep reading the earlier intent.
        super.onNewIntent(intent)

        /* Handle deep link uri received */
        handleLaunchIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        // Each resume starts a new job as a child of localeRefreshJobs on the IO dispatcher.
        // Because the parent is a supervisor, one failed run does not cancel the others.
        CoroutineScope(Dispatchers.IO + localeRefreshJobs).launch { LocaleWidgetRefreshJob(this@LauncherActivity).run() }
    }

    override fun onVolumeChanged() {
        // Sends null arguments. Nothing is sent before configureFlutterEngine has set
        // methodChannel.
        methodChannel?.invokeMethod("volume_changed", null)
    }

    companion object {
        // The parent of the refresh jobs started in onResume (a supervisor, so each still runs
        // and fails on its own); tests wait for its children before resetting the shared store.
        internal val localeRefreshJobs = SupervisorJob()

        // The sound bundles bought in the store. Billing has no store here (see the IAB helper's
        // stand-in): nothing is bought, so each answers false.
        @JvmStatic
        fun isBellBundle1Purchased(context: Context): Boolean = false

        @JvmStatic
        fun isAmbientBundle1Purchased(context: Context): Boolean = false

        @JvmStatic
        fun isAmbientBundle2Purchased(context: Context): Boolean = false
        /** Default-preferences flag: the launcher has run, so the older screens may open. */
        const val IS_LAUNCHED = "is_launched"

        /** The old home has opened (the experience screen's way out): the older screens may open from now on. */
        @JvmStatic
        fun onHomeOpened(context: Context) {
            // Writes the same flag as onCreate, so either the launcher starting or the old home
            // opening allows the older screens.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_LAUNCHED, true).apply()
        }
    }
}
