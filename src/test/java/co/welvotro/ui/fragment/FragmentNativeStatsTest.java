/*
 * Checks that the native stats screen charts the sessions stored in the local database. Setup
 * starts the loopback AppServer, marks the app as launched in default preferences and writes two
 * meditation sessions. The test then opens FragmentNativeStats inside ActivityFragment and polls
 * the main looper until the sessions chart holds data. It sums the chart's bars, and the server is
 * stopped after each test.
 */
package co.welvotro.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import co.welvotro.android.InsightApplication;
import co.welvotro.insight_timer_prod_flutter.R;
import co.welvotro.timer.ui.activity.ActivityFragment;
import co.welvotro.timer2.LauncherActivity;
import co.welvotro.timer2.backend.AppServer;
import co.welvotro.timer2.db.model.Session;
import co.welvotro.ui.views.chart.StatsChart;
import unnamed.DatabaseHelper;

/** The native stats show the sessions the database holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class FragmentNativeStatsTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // IS_LAUNCHED is written with commit(), which stores it synchronously, so the flag is in
        // place before any screen under test starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(LauncherActivity.IS_LAUNCHED, true).commit();
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        for (int minutes : new int[]{10, 20}) {
            Session session = new Session();
            // Durations are stored as minutes times 60: the 10- and 20-minute sessions become 600
            // and 1200.
            session.duration = minutes * 60;
            session.meditationType = "Meditation";
            session.notes = "";
            session.presetName = "";
            // Each session starts three times its length before now: the 10-minute one 30 minutes
            // ago and the 20-minute one 60 minutes ago. Both therefore end in the past.
            session.startTime = System.currentTimeMillis() - minutes * 60_000L * 3;
            session.save(db);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void todaysSessionsAreCharted() throws Exception {
        Bundle args = new Bundle();
        args.putString("intent_toolbar_previous_title", "Profile");
        // The toolbar title extra is added to the intent that ActivityFragment.createIntent builds
        // for FragmentNativeStats.
        android.content.Intent intent = ActivityFragment.createIntent(RuntimeEnvironment.getApplication(), FragmentNativeStats.class).putExtras(args);
        FragmentActivity activity = Robolectric.buildActivity(ActivityFragment.class, intent).setup().get();
        BarChart chart = null;
        // Chart data can arrive after background work. Each try idles the main looper, looks the
        // views up anew and sleeps 50 ms, for up to 600 tries, about 30 seconds.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            StatsChart sessions = activity.findViewById(R.id.stats_sessions_chart);
            chart = sessions == null ? null : sessions.findViewById(R.id.stats_chart);
            if (chart != null && chart.getData() != null) break;
            Thread.sleep(50);
        }
        assertNotNull(chart.getData());
        BarData data = chart.getData();
        float sessions = 0;
        // The test treats each bar's y value as a session count, so the two sessions from setup
        // must add up to 2 across the first data set's bars.
        for (BarEntry entry : data.getDataSets().get(0).getEntries()) sessions += entry.getY();
        assertEquals(2f, sessions, 0f);
    }
}
