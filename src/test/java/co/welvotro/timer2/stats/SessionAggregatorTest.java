/*
 * Feeds four sessions spread over days to the aggregator and checks streaks, minutes and active
 * days. Durations are in seconds: 600 + 300 + 1200 + 30 = 2130 s, 35.5 min, of which 35 whole
 * minutes are expected.
 */
package co.welvotro.timer2.stats;

import static org.junit.Assert.assertEquals;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.db.model.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class SessionAggregatorTest {
    /**
     * One day in milliseconds; sessions are placed whole days back from now.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void sessionsCountIntoDaysStreaksAndMinutes() {
        long now = System.currentTimeMillis();
        ArrayList<Session> sessions = new ArrayList<>();
        sessions.add(new Session(now - 5 * DAY, 600, "Yoga"));
        sessions.add(new Session(now - 2 * DAY, 300, "Yoga"));
        sessions.add(new Session(now - DAY, 1200, "Meditation"));
        // One second after the previous session, so it falls on the same day and adds no active
        // day.
        sessions.add(new Session(now - DAY + 1000, 30, "Meditation"));

        SessionAggregator aggregator = new SessionAggregator(sessions);
        // Days -2 and -1 make a run of 2 with nothing today, so the current streak still counts up
        // to yesterday; day -5 stands alone.
        assertEquals(2, aggregator.getCurrentStreak());
        assertEquals(2, aggregator.getLongestStreak());
        assertEquals(35, aggregator.getTotalMinutes(SessionAggregator.StatsType.BY_DAYS));
        // Four sessions on three distinct days give 3 active records.
        assertEquals(3, aggregator.getActiveRecordCount(SessionAggregator.StatsType.BY_DAYS));
    }
}
