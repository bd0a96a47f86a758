/*
 * Models one meditation session, both as a row of the sessions table and as a sync payload. The
 * static loaders query rows that are not deleted, ordered by start time, and fill one Session per
 * row through readFromCursor; toContentValues writes the same columns back. parseJson and
 * toJsonObject convert to and from the server shape. In that shape the start time travels in
 * seconds, the local wall-clock date as a seven-number array, and non-empty notes encrypted with a
 * key read from preferences. Flags are a string of one-letter keys kept by setFlags, addFlag and
 * removeFlag, and the local date is derived lazily from startTime when absent.
 */
package co.welvotro.timer2.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import co.welvotro.TextCipher;
import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.backend.sync.SyncRecord;
import co.welvotro.timer2.backend.sync.SyncRecordType;
import co.welvotro.timer2.backend.sync.SyncStatus;
import co.welvotro.timer2.model.MeditationType;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.PreferenceStore;
import unnamed.QueryBuilder;

public final class Session extends SynchronizableEntity<Session> {

    /**
     * Gson writes these fields under the short keys given here, while the server payload built in
     * toJsonObject uses its own longer key names.
     */
    @SerializedName("a")
    public long startTime;

    @SerializedName("b")
    public int duration;

    @SerializedName("c")
    public String notes;

    @SerializedName("d")
    public String presetName;

    @SerializedName("e")
    public String flags;

    @SerializedName("f")
    public String meditationType;

    /**
     * Wall-clock parts of the start time; null until parseJson or readFromCursor sets them, or
     * until getLocalDate fills them from startTime.
     */
    @SerializedName("g")
    private LocalSessionDate localDate;

    @SerializedName("h")
    public String mediaId;

    /** The bell a guided session ended with, as GuidedService hands it; not stored. */
    public transient String bellUri;

    /**
     * Cache for getLocalTimeMillis, where 0 means not yet computed.
     */
    private long cachedMillis = 0;

    public Session() {
        // Passing a null record leaves the sync fields at their defaults and skips JSON parsing.
        this(null);
    }

    public Session(SyncRecord record) throws InstantiationError {
        // A non-null record is parsed through parseJson; data that can't be converted or parsed
        // throws InstantiationError.
        super(Session.class, record);
    }

    /**
     * Create a session, with the most important properties
     *
     * @param startTime When the session started, in milliseconds
     * @param duration  How long the session is
     */
    public Session(long startTime, int duration, String meditationType) {
        this();
        this.startTime = startTime;
        this.duration = duration;
        this.meditationType = meditationType;
    }

    /**
     * Returns every row whose sync_status is not DELETED, oldest start first, with DELETED bound
     * as the argument for the placeholder.
     */
    public static ArrayList<Session> loadAllNotDeleted(SQLiteDatabase db) {
        Session model = new Session();
        QueryBuilder builder = new QueryBuilder(model);
        builder.selection = String.format("%s != ?", "sync_status");
        Cursor res = builder
                .where(SyncStatus.DELETED)
                .orderBy("start_time")
                .query(db);

        ArrayList<Session> list = new ArrayList<>();
        while (res.moveToNext()) {
            model.readFromCursor(db, res);
            list.add(model);
            // A fresh Session is made only when more rows follow, so each list entry is a distinct
            // object and no spare instance is created after the last row; an empty cursor gives an
            // empty list.
            if (!res.isLast())
                model = new Session();
        }
        res.close();
        return list;
    }

    public static ArrayList<Session> loadNotDeletedWithDuration(SQLiteDatabase db) {
        Session model = new Session();
        QueryBuilder builder = new QueryBuilder(model);
        // Same as loadAllNotDeleted, but also drops rows whose duration is 0 or less.
        builder.selection = String.format("%s != ? and %s > 0", "sync_status", "duration");
        Cursor res = builder
                .where(SyncStatus.DELETED)
                .orderBy("start_time")
                .query(db);

        ArrayList<Session> list = new ArrayList<>();
        while (res.moveToNext()) {
            model.readFromCursor(db, res);
            list.add(model);
            if (!res.isLast())
                model = new Session();
        }
        res.close();
        return list;
    }

    public static ArrayList<Session> loadThisWeek(SQLiteDatabase db) {
        Session model = new Session();

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Midnight is set first, then the day moves to Monday of the current week, counted from
        // Monday; on a Wednesday at 15:00 this yields that week's Monday at 00:00.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

        // The status and the start bound are written straight into the selection with no bound
        // arguments; Locale.ENGLISH keeps the number in ASCII digits.
        String query = String.format(Locale.ENGLISH, "%s != '%s' AND %s >= %d",
                "sync_status", SyncStatus.DELETED, "start_time",
                calendar.getTimeInMillis());

        QueryBuilder builder = new QueryBuilder(model);
        builder.selection = query;
        Cursor res = builder
                .orderBy("start_time")
                .query(db);

        ArrayList<Session> list = new ArrayList<>();
        while (res.moveToNext()) {
            model.readFromCursor(db, res);
            list.add(model);
            if (!res.isLast())
                model = new Session();
        }
        res.close();
        return list;
    }

    /**
     * Twelve columns, the id and four integer columns followed by seven text columns; the names
     * match the keys used in toContentValues and readFromCursor.
     */
    public static final String CREATE_TABLE =
            String.format("CREATE TABLE IF NOT EXISTS %s (" +
                            "%s INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "%s INTEGER, " +
                            "%s INTEGER, " +
                            "%s INTEGER, " +
                            "%s INTEGER," +
                            "%s TEXT, " +
                            "%s TEXT, " +
                            "%s TEXT, " +
                            "%s TEXT, " +
                            "%s TEXT, " +
                            "%s TEXT, " +
                            "%s TEXT);",
                    "sessions",
                    "_id",
                    "start_time",
                    "duration",
                    "version",
                    "remote_id",
                    "notes",
                    "flags",
                    "preset_name",
                    "sync_status",
                    "local_date",
                    "meditation_type",
                    "media_id"
            );

    /**
     * These ALTER statements add columns that CREATE_TABLE already includes, for tables created
     * without them.
     */
    public static final String ADD_MEDITATION_TYPE_COLUMN =
            String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
                    "sessions",
                    "meditation_type");

    public static final String ADD_LOCAL_DATE_COLUMN =
            String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
                    "sessions",
                    "local_date");

    public static final String ADD_MEDIA_ID_COLUMN =
            String.format("ALTER TABLE %s ADD COLUMN %s TEXT;",
                    "sessions",
                    "media_id");

    @Override
    protected final ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("start_time", startTime);
        values.put("duration", duration);
        values.put("notes", notes);
        values.put("flags", flags);
        values.put("preset_name", presetName);
        // local_date is stored as Gson JSON; getLocalDate derives it from startTime first if it
        // was never set, so a value is always written.
        values.put("local_date", getGson().toJson(getLocalDate()));
        values.put("media_id", mediaId);
        // The normalized type is stored, so an empty value is saved as MEDITATION and Reiki as
        // HEALING.
        values.put("meditation_type", getMeditationType());
        return values;
    }

    @Override
    protected final void readFromCursor(SQLiteDatabase db, Cursor cursor) {
        super.readFromCursor(db, cursor);

        String localDateJson;
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column; the catch
        // then returns, keeping the fields read so far and leaving the later ones unchanged.
        try {
            startTime = cursor.getLong(cursor.getColumnIndexOrThrow("start_time"));
            duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
            notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
            // Going through setFlags applies the J rule to stored values too.
            setFlags(cursor.getString(cursor.getColumnIndexOrThrow("flags")));
            presetName = cursor.getString(cursor.getColumnIndexOrThrow("preset_name"));
            meditationType = cursor.getString(cursor.getColumnIndexOrThrow("meditation_type"));
            mediaId = cursor.getString(cursor.getColumnIndexOrThrow("media_id"));
            localDateJson = cursor.getString(cursor.getColumnIndexOrThrow("local_date"));
            localDate = getGson().fromJson(localDateJson, LocalSessionDate.class);
        } catch (IllegalArgumentException e) {
            return;
        }
    }

    public final long getLocalTimeMillis() {
        // The first call builds the time from localDate in the default time zone and caches it,
        // and later calls return the cached value; localDate must be non-null here, and its month
        // 1 for January becomes Calendar's 0.
        if (cachedMillis == 0) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.SECOND, localDate.second);
            c.set(Calendar.MINUTE, localDate.minute);
            c.set(Calendar.HOUR_OF_DAY, localDate.hour);
            c.set(Calendar.DATE, localDate.day);
            c.set(Calendar.MONTH, localDate.month - 1);
            c.set(Calendar.YEAR, localDate.year);
            cachedMillis = c.getTimeInMillis();
        }
        return cachedMillis;
    }

    public final String getMeditationType() {
        // A null or empty type counts as MEDITATION and Reiki in any letter case maps to HEALING;
        // any other value passes through unchanged.
        if (TextUtils.isEmpty(meditationType)) return MeditationType.MEDITATION.toString();
        else if (meditationType.equalsIgnoreCase("Reiki")) return MeditationType.HEALING.toString();
        else return meditationType;
    }

    /**
     * Set session flags
     * E.g. 'A'
     */
    public final Session setFlags(String flags) {
        this.flags = flags;

        // A "J" flag replaces all other flags
        if (flags != null && flags.length() > 1 && hasFlag("J")) {
            // Clearing first lets addFlag write J as the only flag, so "AJ" becomes "J"; a lone
            // "J" is kept as given because of the length check.
            this.flags = null;
            addFlag("J");
        }

        return this;
    }

    public final Session setFlagged(boolean value) {
        // A marks a flagged session; adding it when already present has no effect.
        if (value)
            addFlag("A");
        else
            removeFlag("A");
        return this;
    }

    public final boolean hasFlag(String key) {
        // Matches by substring, so a multi-letter key is found anywhere in the string.
        return flags != null && flags.contains(key);
    }

    public final void addFlag(String key) {
        if (flags == null)
            flags = key;
        else {
            // Keys already present are skipped, so adding "A" to "A" leaves "A", while adding it
            // to "J" gives "JA".
            if (flags.contains(key))
                return;
            flags = flags.concat(key);
        }
    }

    private void removeFlag(String key) {
        if (flags == null)
            return;
        if (!flags.contains(key))
            return;
        // replaceAll treats the key as a regular expression and removes every occurrence, so
        // removing A from "AJA" gives "J"; an emptied string stays "" rather than null.
        flags = flags.replaceAll(key, "");
    }

    private LocalSessionDate getLocalDate() {
        // Computed once from startTime in the default time zone and then kept, so later changes to
        // startTime no longer affect it.
        if (localDate == null) {
            final long sessionTime =startTime;
            GregorianCalendar todayCV = new GregorianCalendar();
            todayCV.setTime(new Date(sessionTime));

            LocalSessionDate date = new LocalSessionDate();

            date.year = todayCV.get(Calendar.YEAR);
            // Calendar months start at 0, so January is stored as 1.
            date.month = todayCV.get(Calendar.MONTH) + 1;
            date.day = todayCV.get(Calendar.DAY_OF_MONTH);
            date.hour = todayCV.get(Calendar.HOUR_OF_DAY);
            date.minute = todayCV.get(Calendar.MINUTE);
            date.second = todayCV.get(Calendar.SECOND);
            // Calendar gives Sunday as 1, and the stored value is one higher: Sunday becomes 2 and
            // Saturday 8.
            date.dayOfWeek = todayCV.get(Calendar.DAY_OF_WEEK) + 1;

            localDate = date;
        }
        return localDate;
    }

    /**
     * Holder for the wall-clock parts, with month running 1 to 12; Gson stores it in the
     * local_date column, and the sync JSON carries it as an array.
     */
    public static class LocalSessionDate {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;
        public int second;
        public int dayOfWeek;

        @Override
        public String toString() {
            return "LocalSessionDate{" +
                    "year=" + year +
                    ", month=" + month +
                    ", day=" + day +
                    ", hour=" + hour +
                    ", minute=" + minute +
                    ", second=" + second +
                    ", dayOfWeek=" + dayOfWeek +
                    '}';
        }
    }

    // Synchronizable
    // ////////////

    @Override
    public final SyncRecordType getRecordType() {
        return SyncRecordType.SESSION;
    }

    @Override
    protected final void parseJson(JsonObject json) throws ClassCastException, NullPointerException, IllegalStateException {
        // activity, preset and media_ref may be absent because they go through AppUtils.optString;
        // flags, duration, start_offset, local_date and description must be present, or the call
        // throws and the constructor turns that into InstantiationError.
        meditationType = AppUtils.optString(json, "activity");

        setFlags(json.get("flags").getAsString());
        duration = json.get("duration").getAsInt();
        // start_offset is in seconds, so 1700 becomes 1,700,000 milliseconds.
        startTime = json.get("start_offset").getAsInt() * 1000L;
        presetName = AppUtils.optString(json, "preset");

        // The array holds year, month, day, hour, minute, second and day of week in that order,
        // the same order toJsonObject writes.
        JsonArray localDateJSON = json.get("local_date").getAsJsonArray();
        LocalSessionDate localDate = new LocalSessionDate();
        localDate.year = localDateJSON.get(0).getAsInt();
        localDate.month = localDateJSON.get(1).getAsInt();
        localDate.day = localDateJSON.get(2).getAsInt();
        localDate.hour = localDateJSON.get(3).getAsInt();
        localDate.minute = localDateJSON.get(4).getAsInt();
        localDate.second = localDateJSON.get(5).getAsInt();
        localDate.dayOfWeek = localDateJSON.get(6).getAsInt();
        this.localDate = localDate;

        mediaId = AppUtils.optString(json, "media_ref");

        String encryptedSummary;
        // A JSON null description is treated as empty and stored without decryption.
        if (json.get("description").isJsonNull()) encryptedSummary = "";
        else encryptedSummary = json.get("description").getAsString();

        if (TextUtils.isEmpty(encryptedSummary)) {
            this.notes = encryptedSummary;
        } else {
            // The same preference key supplies the key for encrypting in toJsonObject; the second
            // TextCipher argument is false here and true there.
            String sessionsKey = new PreferenceStore(InsightApplication.instance).getString("sk_token", (String) null);
            TextCipher cipher = new TextCipher(sessionsKey, false);

            String descriptionPlainText;
            try {
                descriptionPlainText = cipher.decrypt(encryptedSummary);
            } catch (Exception e) {
                e.printStackTrace();
                descriptionPlainText = encryptedSummary;
            }
            this.notes = descriptionPlainText;
        }
    }

    @Override
    public final String toString() {
        return "Session{" +
                "startTime=" + startTime +
                ", duration=" + duration +
                ", notesLen='" + ((notes != null) ? notes.length() : -1) + '\'' +
                ", presetName='" + presetName + '\'' +
                ", flags='" + flags + '\'' +
                ", meditationType='" + meditationType + '\'' +
                ", syncStatus='" + syncStatus+ '\'' +
                ", version='" + version+ '\'' +
                '}';
    }

    @Override
    public final Object toJsonObject() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("activity", getMeditationType());
        jsonObject.addProperty("flags", flags);
        jsonObject.addProperty("duration", duration);
        // Integer division drops the sub-second part, so 1999 ms is sent as 1.
        jsonObject.addProperty("start_offset", startTime / 1000L);

        // Falls back to a date derived from startTime when none was parsed or read.
        LocalSessionDate timezoneAdjustedTime = getLocalDate();
        JsonArray localDate = new JsonArray();
        localDate.add(timezoneAdjustedTime.year);
        localDate.add(timezoneAdjustedTime.month);
        localDate.add(timezoneAdjustedTime.day);
        localDate.add(timezoneAdjustedTime.hour);
        localDate.add(timezoneAdjustedTime.minute);
        localDate.add(timezoneAdjustedTime.second);
        localDate.add(timezoneAdjustedTime.dayOfWeek);
        jsonObject.add("local_date", localDate);

        jsonObject.addProperty("preset", presetName);
        jsonObject.addProperty("media_ref", mediaId);

        // Null or empty notes are sent as they are; any other text is encrypted with the key from
        // preferences.
        if (TextUtils.isEmpty(notes)) {
            jsonObject.addProperty("description", notes);
        } else {
            String sessionsKey = new PreferenceStore(InsightApplication.instance).getString("sk_token", (String) null);
            TextCipher cipher = new TextCipher(sessionsKey, true);
            jsonObject.addProperty("description", cipher.encrypt(notes));
        }

        return jsonObject;
    }

    @Override
    public final String getTableName() {
        return "sessions";
    }
}
