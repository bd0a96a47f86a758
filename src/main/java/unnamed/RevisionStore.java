package unnamed;

import android.content.Context;

import co.welvotro.android.InsightApplication;

/** Revisions of the server's synced data, kept in the timer's preferences (ZenTimerPrefs). */
public final class RevisionStore {
    private RevisionStore() {
    }

    /** The sessions' revision: the next session sync starts from it. */
    public static final class Revision {
        private static final String KEY = "sk_sessions_revision";

        public static void saveRevision(int revision) {
            InsightApplication.m.getSharedPreferences(InsightApplication.getPrefsName(), Context.MODE_PRIVATE)
                    .edit().putInt(KEY, revision).apply();
        }

        public static int getRevision() {
            return InsightApplication.m.getSharedPreferences(InsightApplication.getPrefsName(), Context.MODE_PRIVATE)
                    .getInt(KEY, 0);
        }
    }
}
