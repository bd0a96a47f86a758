package co.welvotro.timer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import co.welvotro.android.network.api.ApiServer;
import co.welvotro.timer2.backend.AppServer;
import co.welvotro.timer2.backend.sync.Synchronizer;
import co.welvotro.timer2.db.model.Session;
import com.dortevik.zentimerlite2.ZenTimer;
import io.flutter.plugin.common.MethodChannel;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStartedServices.class, ShadowAppSounds.class, ShadowBackPress.class, ShadowBackPress.Tabs.class, ShadowPlatformTabs.Host.class, ShadowPlatformTabs.Spec.class})
public class ScreenConsoleTest {
    private final List<String> out = new ArrayList<>();
    private final ScreenConsole screens = new ScreenConsole(out::add);

    private String text() {
        return String.join("\n", out);
    }

    /** Runs the app on for that long on the wall clock (its timers run on their own threads). */
    private static void runFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Repeats the line (harmless while its view is not there yet) until what it prints holds the expected text. */
    private void until(String line, String expected) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            int from = out.size();
            screens.handle(line);
            if (String.join("\n", out.subList(from, out.size())).contains(expected)) return;
            runFor(50);
        }
        fail(text());
    }

    /** The old app's servers and the launcher's first run done, as the G2 and old screens need. */
    private static AutoCloseable servers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(LauncherActivity.IS_LAUNCHED, true).commit();
        AppServer appServer = AppServer.start();
        ApiServer apiServer = ApiServer.start();
        apiServer.addUser("tok-ana", "u-ana", "Ana", "ana@example.org");
        co.welvotro.android.InsightApplication.appComponent.get(unnamed.LoggedInUserRepository.class)
                .saveLoggedInUser("tok-ana", new co.welvotro.android.users.User("u-ana", "u-ana", "Ana", null));
        return () -> {
            appServer.stop();
            apiServer.stop();
        };
    }

    /**
     * The lite timer from its start: the launcher hands over to its home page, a tap opens the next
     * screen, back returns (also from a tab screen, its log); a tab's label opens its page; the
     * connect screen's dialog (signed out: no server) is not its log's, nor left once it closed.
     */
    @Test
    public void startsTheLiteTimerAndWalksItsScreens() {
        screens.handle("am start com.dortevik.zentimerlite2.ZtLauncher");
        screens.handle("tap home_btn_options");
        screens.handle("back");
        screens.handle("am start com.dortevik.zentimerlite2.ZtLogList");
        screens.handle("am start com.dortevik.zentimerlite2.ZtConnect");
        screens.handle("tap Account");
        screens.handle("am start com.dortevik.zentimerlite2.ZtLogList");
        screens.handle("back");
        screens.handle("tap ztc_done");
        screens.handle("tap Statistics");
        screens.handle("back");
        screens.handle("am start com.dortevik.zentimerlite2.Nothing");
        String text = text();
        assertTrue(text, text.contains("WebView ztc_web url=") && text.contains("/devweb/showinfo?d1=2&p1=4\n  dialog over it:"));
        String log = text.substring(text.indexOf("finished ZtConnect"), text.lastIndexOf("finished ZtLogList"));
        assertFalse(text, text.substring(text.lastIndexOf("Starting: com.dortevik.zentimerlite2.ZtLogList"), text.indexOf("finished ZtLogList")).contains("dialog over it"));
        assertFalse(text, log.contains("dialog over it"));
        assertTrue(text, log.substring(log.lastIndexOf("screen ")).contains("ListView ll_stats") && !log.substring(log.lastIndexOf("screen ")).contains("ll_list"));
        assertTrue(text, text.contains("started com.dortevik.zentimerlite2.ZtHome\nfinished ZtLauncher\n"
                + "screen com.dortevik.zentimerlite2.ZtHome\n  TextView home_title_lite \"Lite Timer\"\n"
                + "  WebView home_web url=https://meditation-app.example/devweb/showhome?r1=&d1=2&v1=F\n  Button home_btn_timer"));
        assertTrue(text, text.contains("started com.dortevik.zentimerlite2.ZtFunctions\nscreen com.dortevik.zentimerlite2.ZtFunctions"));
        assertTrue(text, text.contains("finished ZtFunctions\nscreen com.dortevik.zentimerlite2.ZtHome"));
        assertTrue(text, text.contains("finished ZtLogList\nscreen com.dortevik.zentimerlite2.ZtHome"));
        assertTrue(text, text.endsWith("Error: Activity class {co.welvotro.insight_timer_prod_flutter/com.dortevik.zentimerlite2.Nothing} does not exist."));
    }

    /**
     * The lite timer's controls as the user sets them, read back from the listing: a toggle, a
     * spinner, a slider, a gallery, a section that answers touches only (one touch, one prompt), a
     * help page's address.
     */
    @Test
    public void setsTheLiteTimersControls() {
        screens.handle("am start com.dortevik.zentimerlite2.ZtNewBeginning");
        screens.handle("tap active");
        screens.handle("tap seconds 4");
        screens.handle("tap volume 7");
        screens.handle("am start com.dortevik.zentimerlite2.ZenTimer");
        screens.handle("tap bell_gallery 1");
        screens.handle("tap bell_gallery 2");
        screens.handle("tap duration_section");
        screens.handle("am start com.dortevik.zentimerlite2.ZtHelp");
        String text = text();
        assertTrue(text, text.contains("ToggleButton active \"ON\" on\n"));
        assertTrue(text, text.contains("Spinner seconds\n  TextView text1 \"20 Second Delay\""));
        assertTrue(text, text.contains("SeekBar volume 7/100\n"));
        assertTrue(text, text.contains("TextView config_sound \"Wood Block\""));
        assertTrue(text, text.contains("no item 2 in bell_gallery"));
        assertEquals(text, 1, text.split("started com.dortevik.zentimerlite2.ZtTimePrompt", -1).length - 1);
        assertTrue(text, text.contains("WebView help url=file:///android_asset/help.html"));
    }

    /**
     * A screen that the app starts between lines (the lite timer's done dialog, at a sitting's end)
     * takes the next line; the timer under the dialog (a dialog's theme) is paused and stays in view,
     * not stopped, so all three ending strikes sound under it.
     */
    @Test
    public void aScreenStartedBetweenLinesTakesTheNextLine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> timer = new ArrayList<>();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) { if (activity instanceof ZenTimer) timer.add("resumed"); }
            @Override public void onActivityPaused(Activity activity) { if (activity instanceof ZenTimer) timer.add("paused"); }
            @Override public void onActivityStopped(Activity activity) { if (activity instanceof ZenTimer) timer.add("stopped"); }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
        app.getSharedPreferences("ZenTimerPrefs", 0).edit().putInt("duration", 1).putInt("num_strikes", 3).commit();
        screens.handle("am start com.dortevik.zentimerlite2.ZenTimer");
        screens.handle("tap start");
        int from = out.size();
        until("tap text", "started com.dortevik.zentimerlite2.ZtDoneDialog {MSG=Timer Done}");
        runFor(4500);
        screens.handle("tap dd_ok");
        assertTrue(text(), text().contains("finished ZtDoneDialog\n"));
        assertEquals(text(), 3, out.subList(from, out.size()).stream().filter(l -> l.startsWith("sound ")).count());
        assertEquals(timer.toString(), List.of("resumed", "paused", "resumed"), timer.subList(0, 3)); // then it may go to the start page
    }

    /** native_alert: the dialog shows over the Dart host with no screen open, and the button tapped answers Dart with its word. */
    @Test
    public void aDialogOverTheHostAnswersDartWithTheButtonTapped() {
        LauncherActivity host = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        screens.host = host;
        List<Object> replies = new ArrayList<>();
        host.getFlutterEngine().getDartExecutor().invokeMethod("native_alert", "show",
                Map.of("title", "Leave?", "primaryText", "Stay", "secondaryText", "Leave"), new MethodChannel.Result() {
                    @Override public void success(Object result) { replies.add(result); }
                    @Override public void error(String code, String message, Object details) { replies.add("error " + code); }
                    @Override public void notImplemented() { replies.add("notImplemented"); }
                });
        shadowOf(Looper.getMainLooper()).idle();
        screens.afterHostCall();
        screens.handle("tap button2");
        assertTrue(text(), text().startsWith("dialog title=\"Leave?\" button=\"Stay\" button=\"Leave\"\nscreen co.welvotro.timer2.LauncherActivity"));
        assertEquals(List.of("secondary"), replies);
    }

    /**
     * The G2 configuration's controls: a choice of its bottom menu tapped by its text, a bell beyond
     * the ones laid out, the volume sliders (a silent bell's row takes no touch).
     */
    @Test
    @Config(application = co.welvotro.android.InsightApplication.class)
    public void reachesTheG2ConfigurationsMenuBellsAndSliders() throws Exception {
        try (AutoCloseable servers = servers()) {
            screens.handle("am start co.welvotro.timer2.timer.ui.configuration.ConfigurationActivity");
            screens.handle("tap configuration_more");
            screens.handle("tap Save preset");
            screens.handle("back");
            screens.handle("tap bell_selector 3");
            screens.handle("tap volume_area");
            screens.handle("tap volume_starting_row 40");
            screens.handle("tap volume_ending_row 40");
            String text = text();
            assertTrue(text, text.contains("  popup over it:\n    RecyclerView options_list\n    AppCompatTextView - \"Save preset\""));
            assertTrue(text, text.contains("AppCompatButton save_button \"Save preset\""));
            assertTrue(text, text.contains("AppCompatTextView text \"BELL 4\""));
            assertTrue(text, text.substring(text.lastIndexOf("\nscreen ")).contains("  AppCompatSeekBar volume_row_seek 40/100\n  AppCompatTextView text \"40%\"\n  LinearLayout volume_ending_row\n"
                    + "  AppCompatTextView volume_row_title \"Ending bell\"\n  AppCompatSeekBar volume_row_seek 0/100\n"));
        }
    }

    /** The G2 configuration (with its menu) and the lite timer's timer and registration show words: no shown text is a resource's own name. */
    @Test
    @Config(application = co.welvotro.android.InsightApplication.class)
    public void screensShowWordsNotResourceNames() throws Exception {
        try (AutoCloseable servers = servers()) {
            screens.handle("am start co.welvotro.timer2.timer.ui.configuration.ConfigurationActivity");
            screens.handle("tap configuration_more");
            screens.handle("am start com.dortevik.zentimerlite2.ZenTimer");
            screens.handle("am start com.dortevik.zentimerlite2.ZtLogin");
            Context app = RuntimeEnvironment.getApplication();
            java.util.regex.Matcher shown = Pattern.compile(" \"([^\"]+)\"").matcher(text());
            int n = 0;
            for (; shown.find(); n++) {
                for (String type : new String[] {"string", "id"}) {
                    assertEquals(shown.group(1), 0, app.getResources().getIdentifier(shown.group(1), type, app.getPackageName()));
                }
            }
            assertTrue(text(), n > 30);
        }
    }

    /**
     * A sitting started from the G2 configuration, its length set on the duration screen's wheels:
     * its service, started and bound, is created once and starts the timer, which counts on, also
     * while another screen is over it (a started service outlives its last binding); the time sat
     * shows at the end.
     */
    @Test
    @Config(application = co.welvotro.android.InsightApplication.class)
    public void aG2SittingCountsFromItsStart() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        try (AutoCloseable servers = servers()) {
            screens.handle("am start co.welvotro.timer2.timer.ui.configuration.ConfigurationActivity");
            screens.handle("tap duration_configuration");
            screens.handle("tap duration_timed");
            screens.handle("tap view_time_picker_minute 12");
            screens.handle("tap alarm_configuration_save_timer");
            screens.handle("tap start");
            runFor(1500);
            screens.handle("am start co.welvotro.timer2.timer.ui.timer.PostMeditationActivity");
            screens.handle("back");
            runFor(1500);
            screens.handle("tap timer_time");
            screens.handle("tap timer_end");
            String text = text();
            assertEquals(text, 1, text.split("\nservice co.welvotro.timer2.timer.ui.timer.TimerService", -1).length - 1);
            assertEquals(text, 1, text.split("\nnotification \"\" \"Meditation timer running\"", -1).length - 1);
            assertTrue(text, text.contains("started co.welvotro.timer2.timer.ui.timer.TimerActivity {arg_exec_duration=720000, "));
            assertTrue(text, Pattern.compile("timer_time \"11:5[0-7]\"").matcher(text).find());
            assertTrue(text, Pattern.compile("completion_summary \"00:0[3-9]\"").matcher(text).find());
            screens.handle("tap completion_done");
            // The session's sync ends before its server stops: one left running is never done, and no later sync in this JVM starts.
            for (int i = 0; i < 600 && Synchronizer.attachSyncListener(Session.class, new Synchronizer.OnSyncListener() {}); i++) runFor(50);
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    /** An open-ended sitting shows the time sat, counting up from its start. */
    @Test
    @Config(application = co.welvotro.android.InsightApplication.class)
    public void anOpenEndedSittingShowsTheTimeSat() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        try (AutoCloseable servers = servers()) {
            screens.handle("am start co.welvotro.timer2.timer.ui.configuration.ConfigurationActivity");
            screens.handle("tap duration_configuration");
            screens.handle("tap duration_none");
            screens.handle("tap alarm_configuration_save_timer");
            screens.handle("tap start");
            runFor(2500);
            screens.handle("tap timer_time");
            screens.handle("tap timer_end");
            String text = text();
            assertTrue(text, text.contains("TimerActivity {arg_exec_duration=-1,"));
            assertTrue(text, Pattern.compile("timer_time \"00:0[2-9]\"").matcher(text).find());
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    /** A guided sitting started without a media: its screen shows its error, and back closes both. */
    @Test
    @Config(application = co.welvotro.android.InsightApplication.class)
    public void aGuidedSittingWithoutMediaShowsItsErrorThatBackCloses() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        try (AutoCloseable servers = servers()) {
            screens.handle("am start co.welvotro.timer2.timer.ui.guided.GuidedActivity --ei arg_duration 5 --es arg_title Evening");
            screens.handle("back");
            String text = text();
            assertTrue(text, Pattern.compile("guided_begin.*\n  dialog over it:\n").matcher(text).find());
            assertTrue(text, text.contains("\nfinished GuidedActivity"));
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    /**
     * The old app's buttons: the "Thank you" dialog's OK (no id) tapped by its text, a poll's
     * forward button disabled until answered; a push message and a course reminder sent as `am`
     * sends them notify the user.
     */
    @Test
    @Config(application = co.welvotro.android.InsightApplication.class)
    public void reachesTheOldAppsButtonsServicesAndBroadcasts() throws Exception {
        try (AutoCloseable servers = servers()) {
            screens.handle("am start co.welvotro.android.courses.view.details.CourseDetailsActivity --es BK_COURSE_ID c1");
            runFor(2000);
            screens.handle("tap courseDetailsInfoLayoutBeginCourseButton");
            screens.handle("tap courseBeginConfirmButton");
            until("tap OK", "started co.welvotro.android.courses.view.days.CourseDaysActivity {BK_COURSE_ID=c1}");
            screens.handle("am start co.welvotro.android.courses.view.polls.CoursePollActivity --es BK_COURSE_ID c1 --es BK_COURSE_DAY_ID c1-d1");
            runFor(2000);
            screens.handle("tap coursePollForwardButton");
            assertTrue(text(), text().contains("coursePollForwardButton is disabled: not tapped\nscreen co.welvotro.android.courses.view.polls.CoursePollActivity"));
            out.clear();
            screens.handle("am startservice co.welvotro.gcm.GCMMessageListener --es title Bo --es message Thanks --es meta {\"type\":\"DAILY_REMINDER\"}");
            screens.handle("am broadcast -n co.welvotro.android.notifications.CourseDailyReminderAlarmReceiver --es courseId c1");
            runFor(1000); // the reminder names the course once the courses API answers
            screens.handle("am startservice co.welvotro.Nothing");
            String text = text();
            assertTrue(text, text.contains("notification \"Bo\" \"Thanks\"\nservice co.welvotro.gcm.GCMMessageListener"));
            assertTrue(text, text.contains("notification \"Time for today's course day\" \"Learning to Meditate\""));
            assertTrue(text, text.contains("Error: Not found; no service started."));
        }
    }

    /** A screen that asks for a picture gets the file that `pick` names, as a gallery app answers. */
    @Test
    @Config(application = co.welvotro.android.InsightApplication.class)
    public void aPictureAskedForIsPicked() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lake.png");
        try (FileOutputStream png = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (AutoCloseable servers = servers()) {
            screens.handle("am start co.welvotro.timer2.image_editor.ImageEditorActivity");
            screens.handle("pick " + picture + ".missing");
            screens.handle("pick " + picture);
            until("tap imageRotate", "AppCompatTextView - \"Crop the picture\"");
            screens.handle("pick " + picture);
        }
        String text = text();
        assertTrue(text, text.contains("started act=android.intent.action.PICK typ=image/*\n(the gallery: pick <image file> answers it, back cancels)"));
        assertTrue(text, text.contains("no file " + picture + ".missing\npicked " + picture + " as content://console.gallery/images/"));
        assertTrue(text, text.endsWith("no screen asks for a picture"));
    }
}
