package co.welvotro.timer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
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
        assertEquals("key Tag = Player", report.get(0).msg);
        assertTrue(report.get(1).msg.startsWith("could not play"));
        assertSame(failure, report.get(2).throwable);
    }

    @Test
    public void anUncaughtExceptionSendsLogcatToCrashlyticsThenReachesThePreviousHandler() {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof ScopeUpdater);
        List<Throwable> passedOn = new ArrayList<>();
        RuntimeException crash = new RuntimeException("crash");
        new ScopeUpdater((thread, e) -> passedOn.add(e)).uncaughtException(Thread.currentThread(), crash);
        assertEquals(List.of(crash), passedOn);
        String last = crashlytics().get(crashlytics().size() - 1);
        assertTrue(last, last.startsWith("|| ") || last.equals("No log available, an error occurred while getting it"));
    }

    @Test
    public void aFontScaleChangeIsRecordedForTheWidgets() {
        InsightApplication app = (InsightApplication) RuntimeEnvironment.getApplication();
        Configuration configuration = new Configuration(app.getResources().getConfiguration());
        configuration.fontScale = 1.3f;
        RuntimeEnvironment.setFontScale(1.3f);
        app.onConfigurationChanged(configuration);
        assertEquals(1.3f, app.getSharedPreferences("widget_text_size", 0).getFloat("font_scale", 0f), 0.001f);
    }
}
