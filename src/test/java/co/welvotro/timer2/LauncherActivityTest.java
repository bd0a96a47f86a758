/*
 * Drives LauncherActivity from the Dart side of its Flutter engine in Robolectric tests. Each test
 * launches the activity with `start`, which subscribes list-backed sinks to the "settings/stream"
 * and "android_deeplink_channel" event channels. The test then invokes "settings" methods with
 * `call` and checks the reply alongside what followed: started intents, collected events,
 * analytics log lines, pinned widgets or redrawn widget views. Several tests call `start` more
 * than once. Each launch replaces `controller`, `activity` and `dart`, while the two event lists
 * keep collecting across the launches.
 */
package co.welvotro.timer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import co.welvotro.insight_timer_prod_flutter.R;
import co.welvotro.timer2.widgets.consecutive_day_counter.medium.ConsecutiveDayCounterMediumWidgetReceiver;
import co.welvotro.timer2.widgets.consecutive_day_counter.small.ConsecutiveDayCounterSmallWidgetReceiver;
import co.welvotro.timer2.widgets.intention.large.IntentionLargeWidgetReceiver;
import co.welvotro.timer2.widgets.intention.medium.IntentionMediumWidgetReceiver;
import co.welvotro.timer2.widgets.WidgetTextSizeKt;
import co.welvotro.timer2.widgets.intention.small.IntentionSmallWidgetReceiver;
import co.welvotro.timer2.widgets.quote.QuoteSmallWidgetProvider;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** The settings channel and its event channels, reached as Dart reaches them: through the engine
 *  that LauncherActivity configured. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * Reassigned by every `start`, so after a relaunch these point at the newest activity and its
     * engine only.
     */
    private ActivityController<LauncherActivity> controller;
    private LauncherActivity activity;
    private DartExecutor dart;
    /**
     * Each element is whatever the sink received: a Map event, or an "error CODE" string from
     * `sink`.
     */
    private final List<Object> settingsEvents = new ArrayList<>();
    private final List<Object> deepLinks = new ArrayList<>();

    private void start(Intent intent) {
        // `setup()` takes the activity through create, start, resume and visible, so the engine
        // exists before `getFlutterEngine()` is read.
        controller = Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        activity = controller.get();
        dart = activity.getFlutterEngine().getDartExecutor();
        dart.listen("settings/stream", null, sink(settingsEvents));
        dart.listen("android_deeplink_channel", null, sink(deepLinks));
    }

    /**
     * A launch with no extras: the baseline for "no widget, no link" cases.
     */
    private void start() {
        start(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
    }

    private static EventChannel.EventSink sink(List<Object> into) {
        // An error is stored as a string in the same list, so an unexpected error makes the list
        // assertions fail instead of going unnoticed.
        return new EventChannel.EventSink() {
            @Override public void success(Object event) { into.add(event); }
            @Override public void error(String code, String message, Object details) { into.add("error " + code); }
            @Override public void endOfStream() { }
        };
    }

    /** The reply to a settings call: its value, "error CODE", "notImplemented" or "no reply". */
    private Object call(String method, Object arguments) {
        // A one-element array lets the anonymous Result write the reply; "no reply" is left if no
        // callback ran by the time the looper idles.
        Object[] reply = {"no reply"};
        dart.invokeMethod("settings", method, arguments, new MethodChannel.Result() {
            @Override public void success(Object result) { reply[0] = result; }
            @Override public void error(String code, String message, Object details) { reply[0] = "error " + code + ": " + message; }
            @Override public void notImplemented() { reply[0] = "notImplemented"; }
        });
        // Runs the main looper's pending tasks, so a reply posted there has arrived before
        // `reply[0]` is read.
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    private Intent nextStarted() {
        // Pops the next activity the activity started; each call consumes one intent, and it
        // returns null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void timezoneIsTheSystemZoneId() {
        // The default zone is JVM-wide, so it is restored in `finally` even when the assertion
        // fails.
        TimeZone previous = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            start();
            assertEquals("Europe/Paris", call("timezone", null));
        } finally {
            TimeZone.setDefault(previous);
        }
    }

    @Test
    public void databasePathIsUnderTheAppDatabases() {
        start();
        assertEquals(activity.getDatabasePath("insight.db").getAbsolutePath(), call("database_path", "insight.db"));
        assertTrue(((String) call("database_path", "insight.db")).endsWith("/databases/insight.db"));
        // A non-String argument gets an error reply, formatted by `call` as "error CODE: message",
        // hence the prefix check.
        assertTrue(((String) call("database_path", 3)).startsWith("error"));
    }

    @Test
    public void frameRefreshRateIsTheDisplayRate() {
        start();
        // `assertEquals(Object, Object)` compares boxed types as well, so the reply must be the
        // Integer 60, not a Float or Double 60.0.
        assertEquals(60, call("frame_refresh_rate", null));
    }

    @Test
    public void minimiseMovesTheTaskBack() {
        start();
        assertEquals("success", call("minimise", null));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void handleDeepLinkInAppRestartsTheActivityWithTheLink() {
        start();
        assertEquals("success", call("handle_deep_link_in_app", "insight://homepage"));
        Intent intent = nextStarted();
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("insight://homepage", intent.getStringExtra("branch"));
        assertTrue(intent.getBooleanExtra("branch_force_new_session", false));
    }

    @Test
    public void openAppPermissionOpensThisAppsDetails() {
        start();
        call("open_app_permission", null);
        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void openNotificationSettingsOpensThisAppsChannelSettings() {
        start();
        call("open_notification_settings", null);
        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(activity.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void notificationPolicyAccessIsReportedOnTheSettingsStream() {
        start();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // Access starts out denied, so the first call opens the policy-access screen for a result.
        shadowOf(manager).setNotificationPolicyAccessGranted(false);
        call("open_notification_policy_access_settings", null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, request.intent.getAction());
        // Access is granted before the result arrives, and the result code is CANCELED, so the
        // reported value comes from the manager, not from the result code.
        shadowOf(manager).setNotificationPolicyAccessGranted(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        call("open_notification_policy_access_settings", null);
        // No false event appears, so the call made while access was denied sent nothing. The two
        // true events come from the returned result and from the second call.
        assertEquals(List.of(Map.of("event_type", 0, "value", true), Map.of("event_type", 0, "value", true)), settingsEvents);
    }

    @Test
    public void openAppByWidgetAnswersTheWidgetsLink() {
        Context context = RuntimeEnvironment.getApplication();
        start(new Intent(context, LauncherActivity.class).putExtra("quote", "Be here").putExtra("author", "Anon").putExtra("origin", "quote_small"));
        // The space in the quote is encoded as %20, and the query order is quote, widget_origin,
        // author.
        assertEquals("insight://quote?quote=Be%20here&widget_origin=quote_small&author=Anon", call("open_app_by_widget", null));
        start(new Intent(context, LauncherActivity.class).putExtra("deep_link", "insight://set-intention").putExtra("origin", "intention_small"));
        // A "deep_link" extra is returned as is; the "origin" extra beside it is not added.
        assertEquals("insight://set-intention", call("open_app_by_widget", null));
        start(new Intent(context, LauncherActivity.class).putExtra("origin", "intention_small"));
        assertEquals("insight://app?widget_origin=intention_small", call("open_app_by_widget", null));
        start();
        // With none of the widget extras, the reply is null.
        assertNull(call("open_app_by_widget", null));
    }

    @Test
    public void initializeAndNewIntentsSendWidgetLinksOnTheDeepLinkChannel() {
        Context context = RuntimeEnvironment.getApplication();
        start(new Intent(context, LauncherActivity.class).putExtra("origin", "challenge"));
        // Dart's "initialize" is what sends the launch intent's link, built from "origin" as in
        // the test above.
        call("initialize", null);
        // A later intent reaches the same channel through `onNewIntent`, after the launch link, as
        // the list order shows.
        controller.newIntent(new Intent(context, LauncherActivity.class).putExtra("deep_link", "insight://challenge/7"));
        assertEquals(List.of("insight://app?widget_origin=challenge", "insight://challenge/7"), deepLinks);
    }

    @Test
    public void isWidgetAddedWhenLaunchedByAPinnedWidget() {
        Context context = RuntimeEnvironment.getApplication();
        // Both size and type extras are present, as on the pin callback's relaunch that
        // `assertPins` checks.
        start(new Intent(context, LauncherActivity.class).putExtra("EXTRA_WIDGET_SIZE", "small").putExtra("EXTRA_WIDGET_TYPE", "intention"));
        assertEquals(true, call("is_widget_added", null));
        start();
        assertEquals(false, call("is_widget_added", null));
    }

    @Test
    public void aPinCallbackLaunchLogsTheSmallAndMediumPinsOnly() {
        Context context = RuntimeEnvironment.getApplication();
        start(new Intent(context, LauncherActivity.class).putExtra("EXTRA_WIDGET_SIZE", "medium").putExtra("EXTRA_WIDGET_TYPE", "consecutive_day_counter"));
        start(new Intent(context, LauncherActivity.class).putExtra("EXTRA_WIDGET_SIZE", "large").putExtra("EXTRA_WIDGET_TYPE", "intention"));
        // Of the two launches only the medium one left a log line; the large intention launch
        // logged nothing.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertEquals(1, events.size());
        assertTrue(events.get(0).msg, events.get(0).msg.startsWith("event service_event")
                && events.get(0).msg.contains("service_event_name=consecutive_day_counter_widget_pinned")
                && events.get(0).msg.contains("widget_type=medium"));
    }

    /** A pin request pins the receiver's widget; the callback relaunches the app with size and type. */
    private void assertPins(String method, Class<?> receiver, String size, String type) {
        start();
        // The shadow manager takes pin requests only for an installed provider, and only once
        // pinning is marked supported.
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        AppWidgetProviderInfo installed = new AppWidgetProviderInfo();
        installed.provider = new ComponentName(activity, receiver);
        shadowOf(manager).addInstalledProvider(installed);
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        assertEquals(true, call(method, null));
        // Exactly one widget id for that receiver shows the request pinned one widget, and one
        // only.
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(activity, receiver)).length);
        // The callback relaunch is started from the application context, not from the activity, so
        // it is read from the application's shadow.
        Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(size, callback.getStringExtra("EXTRA_WIDGET_SIZE"));
        assertEquals(type, callback.getStringExtra("EXTRA_WIDGET_TYPE"));
    }

    @Test
    public void pinsTheSmallIntentionWidget() {
        assertPins("request_to_pinned_intention_small_widget", IntentionSmallWidgetReceiver.class, "small", "intention");
    }

    @Test
    public void pinsTheMediumIntentionWidget() {
        assertPins("request_to_pinned_intention_medium_widget", IntentionMediumWidgetReceiver.class, "medium", "intention");
    }

    @Test
    public void pinsTheLargeIntentionWidget() {
        assertPins("request_to_pinned_intention_large_widget", IntentionLargeWidgetReceiver.class, "large", "intention");
    }

    @Test
    public void pinsTheSmallConsecutiveDayCounterWidget() {
        assertPins("request_to_pinned_consecutive_day_counter_small_widget", ConsecutiveDayCounterSmallWidgetReceiver.class, "small", "consecutive_day_counter");
    }

    @Test
    public void pinsTheMediumConsecutiveDayCounterWidget() {
        assertPins("request_to_pinned_consecutive_day_counter_medium_widget", ConsecutiveDayCounterMediumWidgetReceiver.class, "medium", "consecutive_day_counter");
    }

    @Test
    public void extraTimerTicksOnTheSettingsStreamUntilStopped() {
        start();
        // Argument false; the ticks carry elapsed milliseconds.
        call("start_guided_player_extra_timer", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        call("stop_guided_player_extra_timer", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Worked trace: value 0 at start, 1000 after one second, 2000 after two. The 2000 ms idled
        // after the stop adds no tick.
        assertEquals(List.of(Map.of("event_type", 1, "value", 0), Map.of("event_type", 1, "value", 1000),
                Map.of("event_type", 1, "value", 2000)), settingsEvents);
    }

    @Test
    public void deletesOnePersistedInstallationFile() throws Exception {
        start();
        // Matches the "PersistedInstallation.<id>.json" name in the app's files directory.
        File file = new File(activity.getFilesDir(), "PersistedInstallation.abc.json");
        assertTrue(file.createNewFile());
        assertEquals(true, call("delete_persisted_installation_file", null));
        assertFalse(file.exists());
        // Once the file is gone, the reply is false.
        assertEquals(false, call("delete_persisted_installation_file", null));
    }

    @Test
    public void aSettingsChangeCallsVolumeChangedOnDart() {
        start();
        List<String> calls = new ArrayList<>();
        // Records each call the Android side makes to Dart, as "channel method".
        dart.setDartSide((channel, call, reply) -> calls.add(channel + " " + call.method));
        // A change notified on this system volume URI must produce exactly one "volume_changed"
        // call.
        activity.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("settings volume_changed"), calls);
    }

    @Test
    public void aLocaleChangeRedrawsTheWidgetsInTheNewLanguage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File cache = new File(context.getFilesDir(), "quotes_cache");
        assertTrue(cache.mkdirs());
        // A French quotes cache holding one quote, so the redraw in French has known text to show.
        Files.writeString(new File(cache, "quotes_fr.json").toPath(), "[{\"quote\":\"Respire\",\"author\":\"Anonyme\"}]");
        // Called before the widget is created and the activity starts.
        WidgetTextSizeKt.consumeWidgetFontScaleChange(context);
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(QuoteSmallWidgetProvider.class, R.layout.small_widget_quote);
        start();
        RuntimeEnvironment.setQualifiers("fr");
        // The French qualifier takes effect only through a configuration change pushed to the
        // activity.
        controller.configurationChange(context.getResources().getConfiguration());
        // The loop polls for up to 10 s. It sleeps in real time as well as idling the looper, so a
        // redraw finished on another thread and posted back still runs. The assertion fails once
        // the deadline passes.
        for (long end = System.currentTimeMillis() + 10_000; !"Respire".equals(quoteShown(id)); Thread.sleep(20)) {
            assertTrue("quote not redrawn in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static CharSequence quoteShown(int id) {
        // Reads the widget's inflated view from the shadow manager; the text is null when that
        // view has no quote text field.
        TextView text = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id).findViewById(R.id.widget_quote_text);
        return text == null ? null : text.getText();
    }
}
