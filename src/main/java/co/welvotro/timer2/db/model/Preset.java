/*
 * Stores a timer preset as one row of the SQLite table presets and converts it to and from the
 * JSON objects used for sync records. The name, the four volumes and the sequence have their own
 * columns, while the duration, starting bell, intervals, ambient sound and ending bell are stored
 * as Gson JSON text and rebuilt in readFromCursor. Every save goes through saveWithSequence, which
 * gives a new unnumbered row the next free sequence, and getAllInSequence renumbers the live
 * presets 1..n and writes them back on each call. parseJson builds the settings from a JSON object
 * whose times are in seconds, and toJsonObject writes the same keys back, with
 * AdvancedIntervalType mapping each interval's numeric type or flag letters to a one-off or
 * repeating marker counted from the start or from the end.
 */
package co.welvotro.timer2.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import co.welvotro.timer2.backend.sync.SyncRecord;
import co.welvotro.timer2.backend.sync.SyncRecordType;
import co.welvotro.timer2.backend.sync.SyncStatus;
import co.welvotro.timer2.model.BellConfiguration;
import co.welvotro.timer2.model.BellsConfiguration;
import co.welvotro.timer2.model.Configuration;
import co.welvotro.timer2.model.DurationConfiguration;
import co.welvotro.timer2.model.Marker;
import co.welvotro.timer2.model.MeditationType;
import co.welvotro.timer2.model.Ring;
import co.welvotro.timer2.model.Sound;
import co.welvotro.timer2.timer.ui.configuration.ConfigurationFragment;
import co.welvotro.timer2.timer.ui.configuration.ambient_sounds.AmbientSoundActivity;
import co.welvotro.timer2.timer.ui.configuration.duration.DurationActivity;
import co.welvotro.timer2.timer.ui.configuration.ending_bell.EndingBellActivity;
import co.welvotro.timer2.timer.ui.configuration.interval_bells.IntervalBellsActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import unnamed.QueryBuilder;

/**
 * Represents a configuration of timer
 */
public final class Preset
    extends SynchronizableEntity<Preset> {
    private static final String TABLE_NAME = "presets";

    private static final String NAME = "name";
    private static final String DURATION = "duration";
    private static final String STARTING = "starting";
    private static final String INTERVALS = "intervals";
    private static final String AMBIENT = "ambient";
    private static final String ENDING = "ending";

    private static final String STARTING_VOLUME = "starting_volume";
    private static final String ENDING_VOLUME = "ending_volume";
    private static final String AMBIENT_VOLUME = "ambient_volume";
    private static final String INTERVALS_VOLUME = "intervals_volume";

    private static final String SEQUENCE = "sequence";

    /**
     * The 16 placeholders are filled in order: table name, _id, seven TEXT columns ending with
     * sync_status, then seven INTEGER columns ending with version, remote_id and sequence; adding
     * a column means adding both a %s in the pattern and an argument at the matching position.
     */
    public static final String CREATE_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s (" +
            "%s INTEGER PRIMARY KEY AUTOINCREMENT," +
            "%s TEXT," +
            "%s TEXT," +
            "%s TEXT," +
            "%s TEXT," +
            "%s TEXT," +
            "%s TEXT," +
            " %s TEXT," +
            "%s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER);",
        TABLE_NAME,
        "_id",
        NAME,
        DURATION,
        STARTING,
        INTERVALS,
        AMBIENT,
        ENDING,
        "sync_status",
        STARTING_VOLUME,
        ENDING_VOLUME,
        AMBIENT_VOLUME,
        INTERVALS_VOLUME,
        "version",
        "remote_id",
        SEQUENCE);

    public String name;
    public DurationConfiguration duration;
    public BellConfiguration starting;
    public Configuration intervals; // Can have more than one subtype.
    public BellsConfiguration ambient;
    public BellConfiguration ending;
    public int sequence; // Set to the current maximum + 1 on first save when still zero.

    /**
     * parseJson sets each volume to 100 when its key is absent, and intervalsVolume becomes the
     * largest per-interval volume found in the JSON.
     */
    public int startingVolume;
    public int endingVolume;
    public int ambientVolume;
    public int intervalsVolume;

    /**
     * The ordinals are written to and read from the JSON "type" key, so reordering these constants
     * changes how stored intervals are read.
     */
    public enum AdvancedIntervalType {
        FROM_START,
        BEFORE_END,
        FROM_START_REPEATING,
        BEFORE_END_REPEATING;


        /**
         * Maps a JSON type code to the constant with that ordinal; for example 3 gives
         * BEFORE_END_REPEATING, while -1 or 4 give null, which makes parseJson fall back to the
         * flag letters.
         */
        public static AdvancedIntervalType parse(int type) {
            return type >= 0 && type < AdvancedIntervalType
                .values().length ? AdvancedIntervalType.values()[type] : null;
        }

        /**
         * Decides from the letters S, E and R: null, "" and "S" give FROM_START, "E" gives
         * BEFORE_END, "ER" gives BEFORE_END_REPEATING, and "SR" or "R" give FROM_START_REPEATING;
         * a string with none of the three letters skips both inner branches and reaches the final
         * FROM_START.
         */
        public static AdvancedIntervalType parse(String flags) {
            if (flags == null) {
                return FROM_START;
            } else if (flags.contains("S") && !flags.contains("R")) {
                // From start
                return FROM_START;

            } else if ((!flags.contains("S")) && ((!flags.contains("R")) || flags.contains("E"))) {
                // Before end
                if (flags.contains("E") && !flags.contains("R")) {
                    return BEFORE_END;

                } else if (flags.contains("E") && flags.contains("R")) {
                    return BEFORE_END_REPEATING;
                }

            } else {
                // From start repeating
                return FROM_START_REPEATING;
            }

            // Fallback
            return FROM_START;
        }
    }

    @Override
    public final String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Instantiates a new Preset with a null SyncRecord.
     */
    public Preset() {
        this(null);
    }

    /**
     * Instantiates a new Preset with the given SyncRecord.
     */
    public Preset(SyncRecord syncRecord) throws InstantiationError {
        super(Preset.class, syncRecord);
    }

    /**
     * Returns the presets other than row 0 and deleted ones, ordered by sequence, and also
     * renumbers them 1..n in the database, so each call writes every returned row.
     */
    public static List<Preset> getAllInSequence(final SQLiteDatabase database) {
        Preset dummy = new Preset();

        final QueryBuilder builder = new QueryBuilder(dummy);
        // The two placeholders are paired in order with the where arguments 0L and
        // SyncStatus.DELETED.
        builder.selection = String.format("%s != ? AND %s != ?", "_id", "sync_status");
        final Cursor cursor = builder
            .where(0L, SyncStatus.DELETED)
            .orderBy(SEQUENCE)
            .query(database);

        List<Preset> result = new ArrayList<>();
        // Each row is read into the current object, and a fresh Preset is made only when more rows
        // follow, so no spare object is left after the last row and an empty cursor returns an
        // empty list.
        while (cursor.moveToNext()) {
            dummy.readFromCursor(database, cursor);
            result.add(dummy);
            if (!cursor.isLast()) {
                dummy = new Preset();
            }
        }

        // Fix sequence.
        int i = 0;
        // Closes gaps and ties in the stored order; for example sequences 2, 5, 5 become 1, 2, 3
        // in cursor order. Because each sequence is now non-zero, saveWithSequence does not look
        // up the maximum here.
        for (Preset preset : result) {
            preset.sequence = ++i;
            preset.saveWithSequence(database);
        }

        cursor.close();
        return result;
    }

    /**
     * Unlike getAllInSequence, this keeps rows marked DELETED, applies no ordering and writes
     * nothing back; only row 0 is skipped.
     */
    public static List<Preset> getAll(final SQLiteDatabase database) {
        Preset dummy = new Preset();
        final QueryBuilder builder = new QueryBuilder(dummy);
        builder.selection = String.format("%s != ?", "_id");
        final Cursor cursor = builder
            .where(0L)
            .query(database);

        List<Preset> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            dummy.readFromCursor(database, cursor);
            result.add(dummy);
            if (!cursor.isLast()) {
                dummy = new Preset();
            }
        }

        cursor.close();
        return result;
    }

    /**
     * The MAX aggregate always yields one row; on an empty table its value is SQL NULL, which the
     * Android cursor reads as 0, so the first new preset gets sequence 1.
     */
    private static int getMaxSequence(SQLiteDatabase database) {
        final QueryBuilder builder = new QueryBuilder(new Preset());
        builder.projection = new String[]{String.format("MAX(%s) AS %s", SEQUENCE, SEQUENCE)};
        final Cursor cursor = builder.query(database);

        int maxSequence = 0;
        if (cursor.moveToFirst()) {
            maxSequence = cursor.getInt(cursor.getColumnIndexOrThrow(SEQUENCE));
        }
        cursor.close();
        return maxSequence;
    }

    /**
     * Adds this class's columns to the base values; the five settings objects become JSON strings
     * that readFromCursor parses back with the matching classes.
     */
    @Override
    protected final ContentValues toContentValues() {
        final ContentValues contentValues = super.toContentValues();
        final Gson gson = getGson();

        contentValues.put(NAME, this.name);
        contentValues.put(STARTING_VOLUME, this.startingVolume);
        contentValues.put(ENDING_VOLUME, this.endingVolume);
        contentValues.put(AMBIENT_VOLUME, this.ambientVolume);
        contentValues.put(INTERVALS_VOLUME, this.intervalsVolume);
        contentValues.put(SEQUENCE, this.sequence);
        contentValues.put(DURATION, gson.toJson(this.duration));
        contentValues.put(STARTING, gson.toJson(this.starting));
        // The declared type Configuration is given explicitly, matching readFromCursor, which also
        // parses this column as Configuration.class.
        contentValues.put(INTERVALS, gson.toJson(this.intervals, Configuration.class));
        contentValues.put(AMBIENT, gson.toJson(this.ambient));
        contentValues.put(ENDING, gson.toJson(this.ending));

        return contentValues;
    }

    @Override
    protected final void readFromCursor(SQLiteDatabase databaseReadable, Cursor cursor) {
        super.readFromCursor(databaseReadable, cursor);

        try {
            this.name = cursor.getString(cursor.getColumnIndexOrThrow(NAME));
            this.startingVolume = cursor.getInt(cursor.getColumnIndexOrThrow(STARTING_VOLUME));
            this.endingVolume = cursor.getInt(cursor.getColumnIndexOrThrow(ENDING_VOLUME));
            this.ambientVolume = cursor.getInt(cursor.getColumnIndexOrThrow(AMBIENT_VOLUME));
            this.intervalsVolume = cursor.getInt(cursor.getColumnIndexOrThrow(INTERVALS_VOLUME));
            this.sequence = cursor.getInt(cursor.getColumnIndexOrThrow(SEQUENCE));

            String data = cursor.getString(cursor.getColumnIndexOrThrow(DURATION));
            this.duration = getGson().fromJson(data, DurationConfiguration.class);

            data = cursor.getString(cursor.getColumnIndexOrThrow(STARTING));
            this.starting = getGson().fromJson(data, BellConfiguration.class);

            data = cursor.getString(cursor.getColumnIndexOrThrow(INTERVALS));
            this.intervals = getGson().fromJson(data, Configuration.class);

            data = cursor.getString(cursor.getColumnIndexOrThrow(AMBIENT));
            this.ambient = getGson().fromJson(data, BellsConfiguration.class);

            data = cursor.getString(cursor.getColumnIndexOrThrow(ENDING));
            this.ending = getGson().fromJson(data, BellConfiguration.class);

        } catch (IllegalArgumentException ignored) {
            // Thrown when a column is missing; the remaining fields are left as they are.
        }
    }

    @Override
    public final SyncRecordType getRecordType() {
        return SyncRecordType.PRESET;
    }

    /**
     * Routing save through saveWithSequence means every save path gets a sequence number for new
     * rows.
     */
    @Override
    public final Preset save(SQLiteDatabase databaseWritable) {
        return saveWithSequence(databaseWritable);
    }

    /**
     * A sequence is assigned only to a row not yet in the table and still at zero; existing rows
     * keep whatever sequence they hold, and a new preset with a preset sequence keeps it.
     */
    public final Preset saveWithSequence(SQLiteDatabase database) {
        if (!this.exists(database) && this.sequence == 0) {
            this.sequence = getMaxSequence(database) + 1;
        }

        return super.save(database);
    }

    /**
     * Keys read with json.get have no default, so a missing version, remote_id, name, sequence,
     * sync, duration, sound or strikes key makes Gson return null and the call throws a
     * NullPointerException; unknown sound ids throw IllegalStateException.
     */
    @Override
    protected final void parseJson(JsonObject json)
        throws ClassCastException, NullPointerException, IllegalStateException {

        this.version = json.get("version").getAsInt();
        this.remoteId = json.get("remote_id").getAsLong();

        this.name = json.get("name").getAsString();

        this.sequence = json.get("sequence").getAsInt();
        this.syncStatus = SyncStatus.parse(json.get("sync").getAsString());

        // JSON times are in seconds and are stored in milliseconds; for example bbDelay 10 and
        // duration 1200 give 10000 ms of preparation and 1200000 ms of activity.
        int prepDelay = 1000 * getInt(json, "bbDelay", 0);
        int activityDuration = 1000 * json.get("duration").getAsInt();

        MeditationType type = MeditationType.parse(getString(json, "activity"));
        this.duration = DurationActivity.buildConfiguration(this.duration,
            (long) prepDelay,
            (long) activityDuration,
            type);

        // Starting bell.
        BellConfiguration bell = this.starting != null ? this.starting : ConfigurationFragment.createDefaultBell();
        if (getFlag(json, "bbOn", true)) {
            int soundId = json.get("bbSound").getAsInt();
            Sound sound = Sound.findBellById(soundId);

            if (sound == null) {
                throw new IllegalStateException("Sound not found with id: " + soundId);
            }

            int count = json.get("bbStrikes").getAsInt();
            boolean vibrate = getFlag(json, "bbVibrate", false);
            bell.ring = new Ring(sound, count, vibrate);
        }
        this.starting = bell;

        this.startingVolume = getInt(json, "bbVolume", 100);

        // Unlike the starting bell, the ending bell has no on/off flag here, so sound and strikes
        // must be present and the sound id must be known.
        int soundId = json.get("sound").getAsInt();
        Sound sound = Sound.findBellById(soundId);
        if (sound == null) {
            throw new IllegalStateException("Sound not found with id: " + soundId);
        }
        int count = json.get("strikes").getAsInt();
        boolean vibrate = getFlag(json, "endVibrate", false);
        this.ending = EndingBellActivity.buildConfiguration(this.ending, sound, count, vibrate);
        this.endingVolume = getInt(json, "endVolume", 100);

        // Ambient sound.
        BellsConfiguration ambientSound = this.ambient;
        // A missing or empty ambient name keeps the current ambient configuration instead of
        // clearing it.
        String ambientSoundName = getString(json, "ambient");
        if (!TextUtils.isEmpty(ambientSoundName)) {
            sound = Sound.findAmbientSoundById(ambientSoundName);
            if (sound == null) {
                throw new IllegalStateException("Ambient sound wasn't " +
                    "found with name: " + ambientSoundName);
            }

            ambientSound = AmbientSoundActivity.createBellsConfiguration(sound);
        }
        this.ambient = ambientSound;
        this.ambientVolume = getInt(json, "ambientVolume", 100);

        // Intervals.
        JsonArray intervals = null;
        if (json.has("intervals")) {
            intervals = json.get("intervals").getAsJsonArray();
        }
        // With no intervals, intervals is cleared and the method returns early; intervalsVolume
        // keeps its previous value.
        if (intervals == null || intervals.size() == 0 /* No intervals */) {
            this.intervals = null;
            return;
        }
        // The first element decides the mode; in random mode the other elements of the array are
        // not read.
        JsonObject o1 = intervals.get(0).getAsJsonObject();
        final String mode = getString(o1, "mode");

        if ("random".equals(mode)) {
            BellConfiguration random = new BellConfiguration();
            random.randomCount = o1.get("rCount").getAsInt();

            soundId = o1.get("rSound").getAsInt();
            sound = Sound.findBellById(soundId);
            if (sound == null) {
                throw new IllegalStateException("Sound not found with id: " + soundId);
            }

            // Vibration for random bells is set exactly when the chosen sound is silent.
            vibrate = sound.isSilent();
            count = o1.get("rStrikes").getAsInt();
            random.ring = new Ring(sound, count, vibrate);

            this.intervals = IntervalBellsActivity.createForDuration(random, this.duration);
            this.intervalsVolume = getInt(o1, "rVolume", 100);

        } else {
            // If it isn't random then it must be defined sound.
            BellsConfiguration bells = new BellsConfiguration();
            // Elements are read from last to first, so the markers list holds them in reverse of
            // the JSON array order.
            bells.markers = new ArrayList<>(intervals.size());

            int currentVolume = 0;
            for (int i = intervals.size() - 1; i >= 0; i--) {
                JsonObject element = intervals.get(i).getAsJsonObject();
                soundId = element.get("sound").getAsInt();
                sound = Sound.findBellById(soundId);
                if (sound == null) {
                    throw new IllegalStateException("Sound not found with id: " + soundId);
                }
                count = element.get("strikes").getAsInt();
                vibrate = getFlag(element, "vibrate", false);

                Ring ring = new Ring(sound, count, vibrate);
                String label = element.get("label").getAsString();
                // startAtOffset wins when present; without it the "offset" value is used, so
                // offset 30 alone gives a start of 30000 ms, and the same value also feeds the
                // repeat delay below.
                int offset = getInt(element, "startAtOffset", -1);
                int repeatOffset = getInt(element, "offset", 0);
                if (offset == -1) {
                    offset = repeatOffset;
                }

                offset *= 1000;
                int localVolume = element.get("volume").getAsInt();
                // Only one interval volume is stored, so the loudest element wins; volumes 40, 80
                // and 60 give intervalsVolume 80.
                currentVolume = Math.max(localVolume, currentVolume);

                // A valid numeric type is preferred; a missing or out-of-range type falls back to
                // the flags string, which itself defaults to FROM_START.
                AdvancedIntervalType advType = null;
                if (element.has("type")) {
                    int advTypeInt = element.get("type").getAsInt();
                    advType = AdvancedIntervalType.parse(advTypeInt);
                }
                if (advType == null) {
                    advType = AdvancedIntervalType.parse(getString(element, "flags"));
                }

                Marker marker;
                switch (advType) {
                case FROM_START:
                    marker = new Marker(label, localVolume, offset, ring, 0, 0);
                    break;

                case BEFORE_END:
                    marker = new Marker(label, localVolume, offset, true, ring, 0, 0);
                    break;

                case FROM_START_REPEATING:
                case BEFORE_END_REPEATING:
                    // A repeats value of 0 or no key at all means endless repeats, passed on as
                    // -1; the repeat delay is the "offset" seconds times 1000.
                    int repeats = getInt(element, "repeats", 0);
                    repeats = repeats == 0 ? -1 : repeats; // -1 => infinite repeats

                    marker = new Marker(label,
                        localVolume,
                        offset,
                        advType == AdvancedIntervalType.BEFORE_END_REPEATING,
                        ring,
                        repeats,
                        1000 * repeatOffset);
                    break;

                default:
                    throw new IllegalStateException("Unexpected interval " +
                        "type: " + element.toString());
                }
                bells.markers.add(marker);
            }

            this.intervalsVolume = currentVolume;
            this.intervals = IntervalBellsActivity.createForDuration(bells, this.duration);
        }
    }

    /**
     * Accepts a JSON boolean or a number, where only 1 counts as true; a missing key gives the
     * default, and a string such as "1", an array or an object throws IllegalStateException.
     */
    private static boolean getFlag(JsonObject element, String key, boolean defaultValue)
        throws IllegalStateException {

        if (!element.has(key)) {
            return defaultValue;
        }

        JsonElement primitive = element.get(key);
        if (!primitive.isJsonPrimitive()) {
            throw new IllegalStateException("Flag is neither a boolean nor an int!");
        }

        JsonPrimitive p = primitive.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();

        } else if (p.isNumber()) {
            return p.getAsInt() == 1;
        }

        throw new IllegalStateException("Flag is neither a boolean nor an int!");
    }

    /**
     * Returns null when the key is absent, which MeditationType.parse, AdvancedIntervalType.parse
     * and TextUtils.isEmpty receive in their callers.
     */
    private static String getString(JsonObject element, String key)
        throws ClassCastException, NullPointerException, IllegalStateException {

        if (!element.has(key)) {
            return null;
        }
        return element.get(key).getAsString();
    }

    /**
     * The default applies only when the key is absent; a present value that is not numeric makes
     * Gson throw.
     */
    private static int getInt(JsonObject element, String key, int defaultValue)
        throws ClassCastException, NullPointerException, IllegalStateException {

        if (!element.has(key)) {
            return defaultValue;
        }
        return element.get(key).getAsInt();
    }

    @Override
    public final String toString() {
        return "Preset{" +
            "name='" + name + '\'' +
            ", duration=" + duration +
            ", starting=" + starting +
            ", ending=" + ending +
            ", \nambient=" + ambient +
            ", \nintervals=" + intervals +
            ", \nsequenceNo=" + sequence +
            ", startingVolume=" + startingVolume +
            ", endingVolume=" + endingVolume +
            ", ambientVolume=" + ambientVolume +
            ", intervalsVolume=" + intervalsVolume +
            '}';
    }

    @Override
    public final Object toJsonObject() {
        JsonObject result = new JsonObject();

        result.addProperty("version", version);
        // The local row id is written as localId and again as profileID in each interval element.
        result.addProperty("localId", getId());
        result.addProperty("remote_id", remoteId);

        result.addProperty("sync", syncStatus.toString());
        result.addProperty("activity", duration.meditationType.toString());
        result.addProperty("name", name);

        result.addProperty("flags", "");
        result.addProperty("sequence", sequence);

        // A zero duration is written as -1 seconds; otherwise milliseconds are cut to whole
        // seconds, so 1200000 ms becomes 1200.
        if (duration.isZeroDuration()) {
            result.addProperty("duration", -1);

        } else {
            result.addProperty("duration", duration.executionDuration / 1000);
        }


        // Starting bell.
        boolean ringing = starting != null &&
            (starting.ring.mSound.isSilent() == false || starting.ring.mVibrate
                || duration.preparationDuration > 0
            );

        // The starting bell counts as on when it has an audible sound, vibrates, or a preparation
        // delay exists; flags are written as 1 or 0, which getFlag reads back as booleans.
        if (ringing) {
            result.addProperty("bbOn", 1);

            result.addProperty("bbDelay", duration.preparationDuration / 1000);

            // The bell's sound name is looked up and its id string parsed to an int, so the sound
            // must have a numeric id in the Sound tables.
            int soundId = Integer.parseInt(Sound.findBellIdByName(starting.ring.mSound.name));
            result.addProperty("bbSound", soundId);
            result.addProperty("bbStrikes", starting.ring.mCount);
            result.addProperty("bbVibrate", starting.ring.mVibrate ? 1 : 0);

        } else {
            // When off, placeholder values are written: no delay, sound -1, one strike and no
            // vibration.
            result.addProperty("bbOn", 0);

            result.addProperty("bbDelay", 0);

            result.addProperty("bbSound", -1);
            result.addProperty("bbStrikes", 1);
            result.addProperty("bbVibrate", 0);
        }

        result.addProperty("bbVolume", this.startingVolume);

        // Ending bell.
        ringing = ending != null && duration.executionDuration > 0 &&
            (ending.ring.mSound.isSilent() == false || ending.ring.mVibrate);

        // The ending bell is written only when there is a non-zero activity time and the bell
        // makes sound or vibrates; otherwise the same placeholders as the starting bell are used.
        if (ringing) {
            final int soundId = Integer.parseInt(Sound.findBellIdByName(ending.ring.mSound.name));

            result.addProperty("sound", soundId);
            result.addProperty("strikes", ending.ring.mCount);
            result.addProperty("endVibrate", ending.ring.mVibrate ? 1 : 0);

        } else {
            result.addProperty("sound", -1);
            result.addProperty("strikes", 1);
            result.addProperty("endVibrate", 0);
        }

        result.addProperty("endVolume", this.endingVolume);


        // Ambient sound.
        if (ambient != null) {
            // Only the first ambient marker is examined, and its tag must be a Sound; otherwise no
            // ambient key is written and parseJson will keep its existing ambient setting.
            Marker m = ambient.markers.get(0);

            if (m.mTag instanceof Sound) {
                Sound sound = (Sound) m.mTag;
                result.addProperty("ambient", sound.uniqueId);
            }
        }
        result.addProperty("ambientVolume", ambientVolume);


        // Intervals.
        JsonArray array = new JsonArray();
        // Random intervals become a single element with mode "random", the shape parseJson checks
        // for in the first element.
        if (this.intervals instanceof BellConfiguration) {

            BellConfiguration config = (BellConfiguration) this.intervals;
            JsonObject intElement = new JsonObject();

            int soundId = Integer.parseInt(Sound.findBellIdByName(config.ring.mSound.name));

            intElement.addProperty("rSound", soundId);
            intElement.addProperty("mode", "random");
            intElement.addProperty("rCount", config.randomCount);
            intElement.addProperty("rStrikes", config.ring.mCount);
            intElement.addProperty("profileID", getId());
            intElement.addProperty("rVolume", intervalsVolume);

            array.add(intElement);
            result.add("intervals", array);

        } else if (this.intervals instanceof BellsConfiguration) {
            final BellsConfiguration bells = (BellsConfiguration) this.intervals;

            // Each marker becomes one element with its sound, strikes and vibration taken from its
            // Ring tag; a marker with another tag gets no sound, strikes or vibrate keys.
            for (Marker marker : bells.markers) {
                JsonObject element = new JsonObject();

                if (marker.mTag instanceof Ring) {
                    Ring ring = (Ring) marker.mTag;
                    int soundId = Integer.parseInt(Sound.findBellIdByName(ring.mSound.name));

                    element.addProperty("sound", soundId);
                    element.addProperty("vibrate", ring.mVibrate ? 1 : 0);
                    element.addProperty("strikes", ring.mCount);
                }
                // Every element gets the single shared intervalsVolume, which parseJson reads back
                // as the maximum of equal values.
                element.addProperty("volume", intervalsVolume);
                element.addProperty("flags", "");
                element.addProperty("profileID", getId());
                element.addProperty("label", marker.getLabel());
                // Start times are cut to whole seconds, and the type is written as an ordinal so
                // parseJson takes the numeric path instead of the empty flags.
                element.addProperty("startAtOffset", marker.mStartTime / 1000);

                // Repeating markers write their delay in seconds as offset; infinite ones write
                // repeats 0, which parseJson turns back into -1.
                if (marker.hasRepeats()) {
                    element.addProperty("offset", marker.mRepeatDelay / 1000);
                    if (marker.mBeforeEnd) {
                        element.addProperty("type", AdvancedIntervalType
                            .BEFORE_END_REPEATING.ordinal());
                    } else {
                        element.addProperty("type", AdvancedIntervalType
                            .FROM_START_REPEATING.ordinal());
                    }

                    if (marker.isInfinite()) {
                        element.addProperty("repeats", 0);

                    } else if (marker.isRepeating()) {
                        element.addProperty("repeats", marker.mRepeatCount);
                    }

                } else {
                    // One-off markers write offset 0, so parseJson relies on startAtOffset for
                    // their start time.
                    if (marker.mBeforeEnd) {
                        element.addProperty("type", AdvancedIntervalType.BEFORE_END.ordinal());
                    } else {
                        element.addProperty("type", AdvancedIntervalType.FROM_START.ordinal());
                    }

                    element.addProperty("offset", 0);
                }

                array.add(element);
            }
        }
        // The array is always added, so a preset with no intervals carries an empty array, which
        // parseJson treats as no intervals.
        result.add("intervals", array);

        return result.toString();
    }
}
