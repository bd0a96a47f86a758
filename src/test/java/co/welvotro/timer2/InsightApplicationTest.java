/*
 * Checks what InsightApplication sets up at start under Robolectric, which runs it as the
 * application since no other is configured. Timber errors reach the "FirebaseCrashlytics" log tag
 * as a tag key, then the message, then the throwable. The default uncaught-exception handler is a
 * LogcatCrashHandler that logs and then hands the crash to the previous handler. A font-scale
 * change redraws a quote widget from the quotes cache. Crash output is read back through
 * ShadowLog.
 */
package co.welvotro.timer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.widget.TextView;
import co.welvotro.insight_timer_prod_flutter.R;
import co.welvotro.timer2.widgets.WidgetTextSizeKt;
import co.welvotro.timer2.widgets.quote.QuoteSmallWidgetProvider;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import timber.log.Timber;

/** What InsightApplication sets up at start: crash reporting and the widget refresh on a font-scale
 *  change. */
@RunWith(RobolectricTestRunner.class)
public class InsightApplicationTest {
    /**
     * Messages logged under the "FirebaseCrashlytics" tag, in the order they were logged.
     */
    private static List<String> crashlytics() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrashlytics")) messages.add(item.msg);
        return messages;
    }

    @Test
    public void timberLogsGoToCrashlyticsWithTheirTag() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof InsightApplication);
        RuntimeException failure = new RuntimeException("boom");
        Timber.tag("Player").e(failure, "could not play");
        List<ShadowLog.LogItem> report = ShadowLog.getLogsForTag("FirebaseCrashlytics");
        // Scans for the "key Tag = Player" entry. The message sits one entry after it and the
        // throwable two after. If the entry is not found, at equals the size and get throws.
        int at = 0;
        while (at < report.size() && !"key Tag = Player".equals(report.get(at).msg)) at++;
        assertTrue(report.get(at + 1).msg.startsWith("could not play"));
        assertSame(failure, report.get(at + 2).throwable);
    }

    /**
     * The handler in place before this class runs, restored afterwards so that later test classes
     * see it again.
     */
    private static Thread.UncaughtExceptionHandler before;
    private static final List<Throwable> passedOn = new ArrayList<>();

    /** The handler in place before this class's applications install theirs (each test starts one). */
    @BeforeClass
    public static void recordPassedOnCrashes() {
        before = Thread.getDefaultUncaughtExceptionHandler();
        // A recording handler becomes the previous handler for the application of each test, so a
        // crash passed on lands in passedOn.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
    }

    @AfterClass
    public static void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void anUncaughtExceptionSendsLogcatToCrashlyticsThenReachesThePreviousHandler() {
        // By the time the test runs, the application has installed its own handler over the
        // recording one.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof LogcatCrashHandler);
        RuntimeException crash = new RuntimeException("crash");
        installed.uncaughtException(Thread.currentThread(), crash);
        // The crash reaches the previous handler exactly once, after the application's handler has
        // logged it.
        assertEquals(List.of(crash), passedOn);
        String last = crashlytics().get(crashlytics().size() - 1);
        // The last crash-log entry is either the logcat text, which starts with "|| ", or the
        // fallback message when logcat could not be read.
        assertTrue(last, last.startsWith("|| ") || last.equals("No log available, an error occurred while getting it"));
    }

    @Test
    public void aFontScaleChangeRedrawsTheWidgets() throws Exception {
        InsightApplication app = (InsightApplication) RuntimeEnvironment.getApplication();
        WidgetTextSizeKt.consumeWidgetFontScaleChange(app);
        File cache = new File(app.getFilesDir(), "quotes_cache");
        // mkdirs returns true only when it creates the directory, so this asserts the cache
        // directory did not exist yet.
        assertTrue(cache.mkdirs());
        Files.writeString(new File(cache, "quotes_en.json").toPath(), "[{\"quote\":\"Breathe\",\"author\":\"Anon\"}]");
        // Creating the widget makes the provider draw it from the cached file, so "Breathe" is
        // expected first.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(QuoteSmallWidgetProvider.class, R.layout.small_widget_quote);
        awaitQuote(id, "Breathe");
        // The cache is rewritten before the font change, so seeing "Rest" afterwards shows the
        // widget was drawn again.
        Files.writeString(new File(cache, "quotes_en.json").toPath(), "[{\"quote\":\"Rest\",\"author\":\"Anon\"}]");
        RuntimeEnvironment.setFontScale(1.3f);
        // The app's callback is called by hand with the resources' configuration, which now
        // carries scale 1.3.
        app.onConfigurationChanged(app.getResources().getConfiguration());
        awaitQuote(id, "Rest");
    }

    private static void awaitQuote(int id, String quote) throws InterruptedException {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // Polls every 20 ms for up to 10 seconds of wall time, idling the main looper each round.
        for (long end = System.currentTimeMillis() + 10_000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView text = shadowOf(manager).getViewFor(id).findViewById(R.id.widget_quote_text);
            // The text view can be null until the widget has been drawn, so null counts as not yet
            // drawn.
            if (text != null && quote.contentEquals(text.getText())) return;
            assertTrue(quote + " not drawn in time", System.currentTimeMillis() < end);
        }
    }
}
