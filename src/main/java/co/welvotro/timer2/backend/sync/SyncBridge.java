/*
 * Static entry points that create, update, query and delete locally stored sessions and start
 * their upload. Most methods open a database from the shared databaseManager, find the session by
 * id through getSession, change fields and save. The duration updates then hand the session to
 * Synchronizer. A failure to open the database or a missing session is logged and turned into an
 * early return (false, null, "" or an empty list) rather than thrown.
 */
package co.welvotro.timer2.backend.sync;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import co.welvotro.android.player.med_friends.model.MedDays;
import co.welvotro.timer2.db.model.BaseEntity;
import co.welvotro.timer2.db.model.Session;
import co.welvotro.timer2.stats.SessionAggregator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import unnamed.DatabaseHelper;
import unnamed.Logger2;

public class SyncBridge {

    /**
     * Must be assigned from outside before any method here other than syncSessions runs, because
     * each of those methods dereferences it.
     */
    public static DatabaseHelper databaseManager;

    /**
     * Inserts a session with a fixed meditation type label and stores locationId in mediaId.
     * Returns the id that save assigns.
     */
    public static Long createSession(String locationId, long localStartTime) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        Session session = new Session();
        session.mediaId = locationId;
        session.meditationType = "Guided Meditation";
        session.startTime = localStartTime;
        return session.save(db).getId();
    }

    public static void clearSessions() {
        databaseManager.getWritableDatabase().delete("sessions", null, null);
    }

    public static void syncSessions() {
        Synchronizer.syncSessions();
    }

    /**
     * Overwrites the stored duration instead of adding to it, unlike addExtraTime, and sets the
     * flag from failedToConnect. It then saves and syncs only this session. Nothing is saved when
     * the database cannot be opened or the id is unknown.
     */
    public static void updateSessionListenTime(long sessionId, Integer duration, boolean failedToConnect) {
        SQLiteDatabase db;
        try {
            db = databaseManager.getWritableDatabase();
        } catch (SQLException e) {
            Logger2.log(e, "Try to get writable database for updating session but failed");
            return;
        }

        Session session = getSession(sessionId);
        if (session == null) {
            Logger2.log("Could not find session to update: " + sessionId);
            return;
        }
        session.duration = duration;
        session.setFlagged(failedToConnect).save(db);

        Synchronizer.syncSessions(session);
        Logger2.log("Updated and synced session: " + sessionId);
    }

    /**
     * Returns null both when the database cannot be opened and when no row matches, so callers
     * cannot tell the two cases apart.
     */
    private static Session getSession(long sessionId) {
        SQLiteDatabase db;
        try {
            db = databaseManager.getReadableDatabase();
        } catch (SQLException e) {
            Logger2.log(e, "Try to get readable database for getting session but failed");
            return null;
        }
        return BaseEntity.findById(sessionId, Session.class, db);
    }

    /**
     * Replaces the notes and increments the version before saving. Unlike the duration updates, it
     * does not start a sync.
     */
    public static void addNotes(long sessionId, String notes) {
        SQLiteDatabase db;
        try {
            db = databaseManager.getReadableDatabase();
        } catch (SQLException e) {
            Logger2.log(e, "Try to get readable database for adding notes but failed");
            return;
        }

        Session session = getSession(sessionId);
        if (session == null) {
            Logger2.log("Could not find session to add notes to: " + sessionId);
            return;
        }
        session.notes = notes;
        session = session.incrementVersion();
        session.save(db);

        Logger2.debug("Added notes to session: " + sessionId);
    }

    /**
     * Returns "" when the database cannot be opened but null when the session is missing, so
     * callers must handle both. This first open only checks that the database is available;
     * getSession opens its own.
     */
    public static String getNotes(long sessionId) {
        try {
            databaseManager.getReadableDatabase();
        } catch (SQLException e) {
            Logger2.log(e, "Try to get readable database for getting notes but failed");
            return "";
        }

        Session session = getSession(sessionId);
        if (session == null) {
            Logger2.log("Could not find session to retrieve notes from: " + sessionId);
            return null;
        }
        return session.notes;
    }

    /**
     * Returns null rather than an empty list when the database cannot be opened; sessions marked
     * deleted are excluded.
     */
    public static ArrayList<Session> getAllSessions() {
        SQLiteDatabase db;
        try {
            db = databaseManager.getReadableDatabase();
        } catch (SQLException e) {
            Logger2.log(e, "Try to get database for retrieving all sessions but failed");
            return null;
        }
        return Session.loadAllNotDeleted(db);
    }

    public static void deleteSessionIfEmpty(long sessionId) {
        SQLiteDatabase db;
        try {
            db = databaseManager.getReadableDatabase();
        } catch (SQLException e) {
            Logger2.log(e, "Try to get readable database for deleting empty session but failed");
            return;
        }

        Session session = getSession(sessionId);
        if (session == null) {
            Logger2.log("Could not find session to delete empty session from: " + sessionId);
            return;
        }
        // A session counts as empty only when its duration is zero and its notes are null or
        // empty. A session that has notes but no time is kept.
        if (session.duration == 0 && (session.notes == null || session.notes.isEmpty())) {
            session.delete(db);
        }
    }

    /**
     * Returns 0 when there are no sessions or loading failed; otherwise it reads the streak after
     * computeAll has run over all sessions.
     */
    public static int getConsecutiveDays() {
        ArrayList<Session> sessions = getAllSessions();
        int currentStreak = 0;
        if (sessions != null && sessions.size() > 0) {
            SessionAggregator aggregator = new SessionAggregator(sessions);
            aggregator.computeAll();
            currentStreak = aggregator.getCurrentStreak();
        }
        return currentStreak;
    }

    /**
     * Builds one entry for each day from Monday to Sunday of the current week. Each entry holds a
     * one-letter day label, whether any of this week's sessions falls on that day, and whether
     * that day is today. The list is empty when the database fails or there are no sessions this
     * week.
     */
    public static ArrayList<MedDays> getMeditatingDaysInCurrentWeek() {

        Calendar cal = Calendar.getInstance(Locale.getDefault());
        ArrayList<MedDays> weekMap = new ArrayList<>();

        Calendar newCal = (Calendar) cal.clone();
        newCal.setFirstDayOfWeek(Calendar.MONDAY);
        newCal.set(Calendar.HOUR_OF_DAY, 0);
        newCal.set(Calendar.MINUTE, 0);
        newCal.set(Calendar.SECOND, 0);
        newCal.set(Calendar.MILLISECOND, 0);
        // With Monday as the first day of the week, moves the copy (already truncated to midnight)
        // to this week's Monday. For example, on a Wednesday it moves back two days.
        newCal.set(Calendar.DAY_OF_WEEK, newCal.getFirstDayOfWeek());

        SQLiteDatabase db;
        try {
            db = databaseManager.getReadableDatabase();
        } catch (SQLException e) {
            Logger2.log(e, "Try to get database for retrieving all sessions but failed");
            return weekMap;
        }
        ArrayList<Session> weekSessions = Session.loadThisWeek(db);

        if (weekSessions.isEmpty()) return weekMap;
        for (int i = 0; i < 7; i++) {

            // The end of the same day, used as the exclusive upper bound of the window that starts
            // at newCal.
            Calendar daysCal = (Calendar) newCal.clone();
            daysCal.set(Calendar.HOUR_OF_DAY, 23);
            daysCal.set(Calendar.MINUTE, 59);
            daysCal.set(Calendar.SECOND, 59);
            daysCal.set(Calendar.MILLISECOND, 999);

            boolean todayFlag = false;
            // Compares only the day of the month. That value cannot repeat within seven
            // consecutive days, so at most one entry is flagged as today.
            todayFlag = newCal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH);

            boolean hasSession = false;
            for (Session session : weekSessions) {
                // Skips null entries and stops at the first session inside the day window, since
                // one match is enough.
                if (session != null &&
                        session.getLocalTimeMillis() >= newCal.getTimeInMillis() &&
                        session.getLocalTimeMillis() < daysCal.getTimeInMillis()) {
                    Logger2.debug("Session Found " + session.toString());
                    hasSession = true;
                    break;
                }
            }
            // Keeps only the first character of the localized short name; for example, "Mon"
            // becomes "M".
            weekMap.add(new MedDays(newCal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,
                    Locale.getDefault()).substring(0, 1), hasSession, todayFlag));

            // Advances newCal to the next day's midnight. Cloning at the top of each pass keeps
            // the end-of-day edits off newCal.
            newCal.add(Calendar.DAY_OF_WEEK, 1);
        }
        return weekMap;
    }

    public static int getDurationBySecondsFromSessionId(long id) {
        Session session = getSession(id);
        return session != null ? session.duration : 0;
    }

    /**
     * Adds duration to the stored total (for example, 300 plus 120 saves 420) and then syncs the
     * session. Returns false without saving when the database or the session is unavailable.
     */
    public static boolean addExtraTime(long sessionId, Integer duration) {
        SQLiteDatabase db;
        try {
            db = databaseManager.getWritableDatabase();
        } catch (SQLException e) {
            Logger2.log(e, "Try to get writable database for updating session but failed");
            return false;
        }

        Session session = getSession(sessionId);
        if (session == null) {
            Logger2.log("Could not find session to update: " + sessionId);
            return false;
        }

        session.duration = session.duration + duration;
        session.save(db);

        Synchronizer.syncSessions(session);
        Logger2.log("Updated and synced session: " + sessionId);
        return true;
    }
}
