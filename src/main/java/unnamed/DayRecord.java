package unnamed;

import java.util.ArrayList;

import co.welvotro.timer2.db.model.Session;

/**
 * One calendar day of the statistics (timestamp: its local midnight) with the sessions sat on it.
 */
public final class DayRecord {
    public final long timestamp;
    public final ArrayList<Session> sessions = new ArrayList<>();

    public DayRecord(long timestamp) {
        this.timestamp = timestamp;
    }

    public void addSession(Session session) {
        sessions.add(session);
    }

    public int getSessionCount() {
        return sessions.size();
    }

    /** The time sat this day, in seconds (the sessions' durations). */
    public int getDuration() {
        int seconds = 0;
        for (Session session : sessions) seconds += session.duration;
        return seconds;
    }

    /** The whole minutes sat this day, each session counted in whole minutes. */
    public int getLength() {
        int minutes = 0;
        for (Session session : sessions) minutes += session.duration / 60;
        return minutes;
    }

    /** The time sat this day, in milliseconds. */
    public int getPeriodMillis() {
        int millis = 0;
        for (Session session : sessions) millis += session.duration * 1000;
        return millis;
    }

    /** The sessions sat this day beyond the first. */
    public int getExtraCount() {
        return Math.max(0, sessions.size() - 1);
    }

    // One series of the native stats: the timer's or the guided sessions (StatsChart's
    // labelOne and labelTwo; a guided session plays a media), else a meditation type by its label.
    private static boolean inSeries(Session session, String label) {
        if (label.equals(co.welvotro.ui.views.chart.StatsChart.labelOne)) return session.mediaId == null;
        if (label.equals(co.welvotro.ui.views.chart.StatsChart.labelTwo)) return session.mediaId != null;
        return label.equalsIgnoreCase(session.getMeditationType());
    }

    public int getSessionCount(String label) {
        int count = 0;
        for (Session session : sessions) if (inSeries(session, label)) count++;
        return count;
    }

    public int getDuration(String label) {
        int seconds = 0;
        for (Session session : sessions) if (inSeries(session, label)) seconds += session.duration;
        return seconds;
    }
}
