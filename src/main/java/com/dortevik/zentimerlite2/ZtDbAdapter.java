/*
 * Wraps one SQLite database with four tables: interval alerts, timer profiles with their child
 * interval rows, and journal log records. DatabaseHelper builds or upgrades the schema, and open()
 * must run before anything else because every other method uses the mDb handle it sets. The
 * private cursor readers turn rows into data objects, and the create and update methods write
 * those objects back through ContentValues. A profile row whose duration equals
 * specialProfileMarker is kept apart from normal profiles and holds the device id that the access
 * checks compare against.
 */
package com.dortevik.zentimerlite2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class ZtDbAdapter {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old number on existing installs.
     * Each increase needs a matching step there, and the create strings below must already hold
     * the new columns for fresh installs.
     */
    private static final int DATABASE_VERSION = 8;

    private static final String TAG = "ZtDbAdapter";

    private static final String DATABASE_NAME = "data.db";

    /**
     * Fresh installs get these four layouts directly from onCreate. An upgraded database must end
     * with the same columns, which the onUpgrade steps add one version at a time.
     */
    private static final String INTERVAL_ALERTS_CREATE =
        "create table interval_alerts (_id integer primary key autoincrement, "
        + " offset integer, sound integer, delay integer, flags text, volume integer, type integer, strikes integer, label text"
         + ");";

    /**
     * start_time is declared date but holds epoch milliseconds from Date.getTime, so ordering by
     * it compares numbers.
     */
    private static final String LOG_RECORDS_CREATE =
        "create table log_records (_id integer primary key autoincrement, "
        + "duration integer, flags text, notes text, profile_name text, start_time date, state integer, activity text"
         + ");";

    private static final String PROFILES_CREATE = 
        "create table profiles (_id integer primary key autoincrement, "
        + "name text, duration integer, sound integer, "
        + "strikes integer, flags text, bb_on integer, bb_delay integer, bb_sound integer, bb_strikes integer"
        + ", bb_volume integer, sequence integer);";

    private static final String PROFILE_INTERVALS_CREATE = 
    "create table profile_intervals (_id integer primary key autoincrement, "
    + " profile_id integer, "
	+ " offset integer, sound integer, volume integer, strikes integer, flags text, type integer, label text)";
    
    private final Context mCtx;
    /**
     * Duration value that marks the access row in profiles; getAllProfiles filters it out and the
     * access methods look only for it.
     */
    private final int specialProfileMarker = -9999;
    
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        	// Only new installs reach here, and all four tables are made at the current layout, so
        	// none of the onUpgrade steps apply to them.
        	db.execSQL(INTERVAL_ALERTS_CREATE);
        	db.execSQL(PROFILES_CREATE);
        	db.execSQL(PROFILE_INTERVALS_CREATE);
        	db.execSQL(LOG_RECORDS_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion);
            
            // The blocks apply cumulatively. For example, a version 4 database runs the 5, 6 and 7
            // steps in that order; the 5 and 6 steps make their tables whole.
            if (oldVersion < 3) {
                // Version 3 added volume and type to interval_alerts
            	db.execSQL("alter table interval_alerts add column volume integer");
            	db.execSQL("alter table interval_alerts add column type integer");
            	// ALTER TABLE leaves new columns NULL in existing rows. These updates give old
            	// alerts a volume of 100 and type 0, then type 3 for the alert at offset 0, which
            	// is the type that getBeginningInterval and deleteBeginningBell act on.
            	db.execSQL("update interval_alerts set volume = 100");
            	db.execSQL("update interval_alerts set type = 0");
            	db.execSQL("update interval_alerts set type = 3 where offset = 0");
            }

            if (oldVersion < 4)  {
            	// Version 4 added strikes to interval_alerts
            	db.execSQL("alter table interval_alerts add column strikes integer");
            	// Fills the new column so old alerts read back 1 strike rather than NULL.
            	db.execSQL("update interval_alerts set strikes = 1");
            }
            
            if (oldVersion < 5) {
                // Version 5 added profiles and profile_intervals
                db.execSQL(PROFILES_CREATE);
            	db.execSQL(PROFILE_INTERVALS_CREATE);
            }

            if (oldVersion < 6) {
                // Version 6 added log_records
                db.execSQL(LOG_RECORDS_CREATE);
            }

            if (oldVersion < 7) {
                // Version 7 added type and label to profile_intervals, label to interval_alerts and sequence to profiles
            	// Tables made by the version 5 step already have these columns.
            	if (oldVersion >= 5) {
            		// Existing interval rows keep NULL in type and label;
            		// getProfileIntervalDataFromCursor turns a NULL type into 0.
            		db.execSQL("alter table profile_intervals add column type integer");
            		db.execSQL("alter table profile_intervals add column label text");
            		db.execSQL("alter table profiles add column sequence integer");
            	}
            	db.execSQL("alter table interval_alerts add column label text");
            }

            // A log_records table made by the version 6 step already has state and activity.
            if (oldVersion >= 6 && oldVersion < 8) {
                // Version 8 added state and activity to log_records
            	db.execSQL("alter table log_records add column state integer");
            	// Existing records get state 0, which neither getLogRecordsToSend nor
            	// getLogRecordsBeingSent selects.
            	db.execSQL("update log_records set state = 0");
            	db.execSQL("alter table log_records add column activity text");
            	db.execSQL("update log_records set activity = ''");
            }

        }
    }

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    public ZtDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Must be called before any other data method, since they all use mDb. getWritableDatabase is
     * where onCreate or onUpgrade runs. Returns this so the call can be chained after the
     * constructor.
     */
    public ZtDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closes the database that open() set up; without a prior open() mDbHelper is still null.
        mDbHelper.close();
    }
    
    private LogRecordData getLogRecordDataFromCursor(Cursor c)
    {
    	LogRecordData rval = new LogRecordData();
    	
    	rval.duration = c.getInt(c.getColumnIndexOrThrow("duration"));
    	rval.flags = c.getString(c.getColumnIndexOrThrow("flags"));
    	rval.notes = c.getString(c.getColumnIndexOrThrow("notes"));
    	rval.profileName = c.getString(c.getColumnIndexOrThrow("profile_name"));
    	rval.activity = c.getString(c.getColumnIndexOrThrow("activity"));
    	rval.state = c.getInt(c.getColumnIndexOrThrow("state"));
    	// start_time is read back as a long of milliseconds; for example, 0 becomes the epoch
    	// start.
    	long msStart = c.getLong(c.getColumnIndexOrThrow("start_time"));
    	rval.startTime = new Date(msStart);
    	rval.id = c.getInt(c.getColumnIndexOrThrow("_id"));
    	
    	return rval;
    }
    
    private IntervalAlertData getIntervalAlertDataFromCursor(Cursor c)
    {
    	IntervalAlertData rval = new IntervalAlertData();
    	
    	rval.offset = c.getInt(c.getColumnIndexOrThrow("offset"));
    	rval.delay = c.getInt(c.getColumnIndexOrThrow("delay"));
    	rval.sound = c.getInt(c.getColumnIndexOrThrow("sound"));
    	rval.flags = c.getString(c.getColumnIndexOrThrow("flags"));
    	rval.volume = c.getInt(c.getColumnIndexOrThrow("volume"));
    	rval.type = c.getInt(c.getColumnIndexOrThrow("type"));
    	rval.strikes = c.getInt(c.getColumnIndexOrThrow("strikes"));
    	rval.label = c.getString(c.getColumnIndexOrThrow("label"));
    	rval.id = c.getInt(c.getColumnIndexOrThrow("_id"));
    	
    	return rval;
    }
    
    
    public boolean updateLogRecord(LogRecordData lr)
    {
    	boolean result = true;
    	
    	// Ids below 1 are treated as records not yet saved and are skipped without touching the
    	// database, returning false.
    	if (lr.id < 1) {
    		result = false;
    	} else {
	    	ContentValues values = new ContentValues();
	    	
	    	values.put("duration", lr.duration);
	    	values.put("notes", lr.notes);
	    	values.put("profile_name", lr.profileName);
	    	values.put("activity", lr.activity);
	    	values.put("state", lr.state);
	    	// startTime must not be null, since getTime is called on it.
	    	values.put("start_time", lr.startTime.getTime());
	    	values.put("flags", lr.flags);
	    	
	    	int nrows = mDb.update("log_records", values, "_id = " + lr.id, null);
	    	// True only when exactly one row matched the id; a missing record gives 0 rows and
	    	// false.
	    	result = (nrows == 1);
        }
    	
    	return result;
    }
    
    public boolean updateLogRecords(ArrayList list)
    {
    	//technically this should all be done in a transaction ...
    	boolean rval = true;
    	// Every record is tried even after a failure. The result is false if any update failed,
    	// and true for an empty list.
    	Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            LogRecordData lr = (LogRecordData)iterator.next();
	        boolean updated = updateLogRecord(lr);
	        if (!updated)
	        	rval = false;
        }
            
    	return rval;
    }
    
    public boolean updateIntervalAlert(IntervalAlertData ia)
    {
    	boolean result = true;
    	
    	// Same id rule as updateLogRecord: below 1 means false with no write.
    	if (ia.id < 1) {
    		result = false;
    	} else {
	    	ContentValues values = new ContentValues();
	    	
	    	values.put("offset", ia.offset);
	    	values.put("delay", ia.delay);
	    	values.put("sound", ia.sound);
	    	values.put("flags", ia.flags);
	    	values.put("volume", ia.volume);
	    	values.put("type", ia.type);
	    	values.put("strikes", ia.strikes);
	    	values.put("label", ia.label);
	    	
	    	int nrows = mDb.update("interval_alerts", values, "_id = " + ia.id, null);
	    	result = (nrows == 1);
        }
    	
    	return result;
    }
    
    public boolean updateProfile(ProfileData pd)
    {
    	boolean result = true;
    	
    	if (pd.id < 1) {
    		result = false;
    	} else {
	    	ContentValues initialValues = new ContentValues();
	
	        initialValues.put("name", pd.name);
	        initialValues.put("duration", pd.duration);
	        initialValues.put("sound", pd.sound);
	        initialValues.put("strikes", pd.strikes);
	        initialValues.put("flags", pd.flags);
	        initialValues.put("bb_delay", pd.bbDelay);
	        initialValues.put("bb_sound", pd.bbSound);
	        initialValues.put("bb_strikes", pd.bbStrikes);
	        initialValues.put("bb_volume", pd.bbVolume);
	        initialValues.put("sequence", pd.sequence);
	        // bb_on is stored as 1 or 0; getProfileDataFromCursor treats only 1 as on.
	        initialValues.put("bb_on", pd.bbOn ? 1 : 0);

	    	int nrows = mDb.update("profiles", initialValues, "_id = " + pd.id, null);
	    	if (nrows != 1)
	    		result = false;
	    	else {
	    		// The intervals are replaced rather than merged: all old rows for this id go
	    		// first, then each interval in pd.intervals is inserted again. A null list
	    		// therefore leaves the profile with none.
	    		mDb.delete("profile_intervals", "profile_id = " + pd.id, null);
	    		if (pd.intervals != null) {
			    	Iterator iterator = pd.intervals.iterator();
			        while (iterator.hasNext()) {
			            ProfileIntervalData pid = (ProfileIntervalData)iterator.next();
			            result = true;
			            
			            ContentValues pidValues = new ContentValues();
			            pidValues.put("type", pid.type);
			            pidValues.put("offset", pid.offset);
			            pidValues.put("sound", pid.sound);
			            pidValues.put("strikes", pid.strikes);
			            pidValues.put("volume", pid.volume);
			            pidValues.put("flags", pid.flags);
			            pidValues.put("label",  pid.label);
			            pidValues.put("profile_id", pd.id);
			            
			            long id = mDb.insert("profile_intervals", null, pidValues);
			            // insert returns -1 on error. The loop stops there and the method returns
			            // false, and intervals inserted before that row stay in the table.
			            if (id <= 0) {
			            	result = false;
			            	break;
			            }
			        }
	    		}
			}
        }
    	return result;
    }

    public boolean isAccessGranted(String deviceId)
    {
    	// Finds the marker row by its duration. Access counts only when exactly one such row
    	// exists and its name equals deviceId, so zero or several marker rows give false.
    	Cursor c = mDb.rawQuery("select * from profiles where duration = ?", new String[]{Integer.toString(specialProfileMarker)});
    	try {
    		if (c.getCount() == 1) {
    			c.moveToFirst();
    			ProfileData pd = getProfileDataFromCursor(c);
    			return pd.name.equals(deviceId);
    		} 
    	} catch (Exception e) {
    		// Any failure while reading is logged and reported as not granted. The finally block
    		// closes the cursor on every path, including the early return.
    		Log.i("22ZenTimer", "Exception in isAccessGranted: " + e);
    	} finally {
    		c.close();
    	}
    	return false;
    }
    
    public void setAccessGranted(String deviceId)
    {
    	// Adds a marker row holding deviceId only when the check fails, so repeated calls with the
    	// same id add no further rows.
    	if (!isAccessGranted(deviceId))  {
    		ProfileData pd = new ProfileData();
    		// createProfile stores this duration, which is how isAccessGranted finds the row and
    		// getAllProfiles skips it.
    		pd.duration = specialProfileMarker;
    		pd.name = deviceId;
    		createProfile(pd);
    	}
    	return;
    }
    
    private ProfileIntervalData getProfileIntervalDataFromCursor(Cursor c)
    {
    	ProfileIntervalData rval = new ProfileIntervalData();
    	// Interval rows that existed before the version 7 step have a NULL type, which is read
    	// here as 0.
    	if (c.isNull(c.getColumnIndexOrThrow("type")))
    		rval.type = 0;
    	else
    		rval.type = c.getInt(c.getColumnIndexOrThrow("type"));
        
    	rval.offset = c.getInt(c.getColumnIndexOrThrow("offset"));
    	rval.sound = c.getInt(c.getColumnIndexOrThrow("sound"));
    	rval.strikes = c.getInt(c.getColumnIndexOrThrow("strikes"));
    	rval.volume = c.getInt(c.getColumnIndexOrThrow("volume"));
    	rval.flags = c.getString(c.getColumnIndexOrThrow("flags"));
    	rval.label = c.getString(c.getColumnIndexOrThrow("label"));
    	rval.id = c.getInt(c.getColumnIndexOrThrow("_id"));
    	
    	return rval;
    }
    
    public boolean updateProfiles(ArrayList list)
    {
    	//technically this should all be done in a transaction ...
    	boolean rval = true;
    	// Like updateLogRecords, this continues past failures and returns false if any profile
    	// update failed.
    	Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ProfileData pd = (ProfileData)iterator.next();
	        boolean updated = updateProfile(pd);
	        if (!updated)
	        	rval = false;
        }
            
    	return rval;
    }

    public ArrayList getAllProfiles() throws SQLException {
    	// Excludes the marker row and orders by sequence, then by id when sequences are equal.
    	// Each profile also runs its own interval query through getProfileDataFromCursor.
    	Cursor c = mDb.rawQuery("select * from profiles where not duration = ? order by sequence,_id", new String[]{Integer.toString(specialProfileMarker)});
    	ArrayList rval = new ArrayList();
    	for (int i=0; i < c.getCount(); i++) {
    		c.moveToPosition(i);
    		rval.add(getProfileDataFromCursor(c));
    	}
    	c.close();
    	Log.i("22ZenTimer", "getAllProfiles: retrieved " + rval.size() + " profiles");
    	return rval;
    }
   
    public LogRecordData getLatestLogRecord() {
    	// The highest _id is the most recently inserted record, not necessarily the latest
    	// start_time. Returns null when the table is empty.
    	Cursor c = mDb.rawQuery("select * from log_records order by _id desc limit 1", null);
    	try {
	    	if (c.getCount() == 0)
	    		return null;
	    	else {
	    		c.moveToFirst();
	    		return getLogRecordDataFromCursor(c);
	    	}
    	} finally {
    		c.close();
    	}
    } 
 
    public LogRecordData getLogRecord(int id) {
    	Cursor c = mDb.rawQuery("select * from log_records where _id = ?", new String[]{Integer.toString(id)});
    	try {
	    	if (c.getCount() == 0)
	    		return null;
	    	else {
	    		c.moveToFirst();
	    		return getLogRecordDataFromCursor(c);
	    	}
    	} finally {
    		c.close();
    	}
    } 
    public ProfileData getProfileByName(String name) {
    	// When several profiles share the name, the first row the query returns is used. This
    	// lookup does not skip the marker row.
    	Cursor c = mDb.rawQuery("select * from profiles where name = ?", new String[]{name});
    	try {
	    	if (c.getCount() == 0)
	    		return null;
	    	else {
	    		c.moveToFirst();
	    		return getProfileDataFromCursor(c);
	    	}
    	} finally {
    		c.close();
    	}
    } 
 
    public IntervalAlertData getIntervalAlert(long id) {
    	Cursor c = mDb.rawQuery("select * from interval_alerts where _id = ?", new String[]{Long.toString(id)});
    	try {
	    	if (c.getCount() == 0)
	    		return null;
	    	else {
	    		c.moveToFirst();
	    		return getIntervalAlertDataFromCursor(c);
	    	}
    	} finally {
    		c.close();
    	}
    } 
 
    public ProfileData getProfile(int id) {
    	Cursor c = mDb.rawQuery("select * from profiles where _id = ?", new String[]{Integer.toString(id)});
    	try {
	    	if (c.getCount() == 0)
	    		return null;
	    	else {
	    		c.moveToFirst();
	    		return getProfileDataFromCursor(c);
	    	}
    	} finally {
    		c.close();
    	}
    } 
    
    public boolean deleteProfile(long rowId) {

    	// Child intervals are removed first, even when no profile has this id; the result reflects
    	// only the delete on profiles.
    	mDb.delete("profile_intervals", "profile_id = " + rowId, null);
        int rval = mDb.delete("profiles", "_id = ?", new String[] {Long.toString(rowId)});
        return (rval == 1);
    }
    
  
    private ProfileData getProfileDataFromCursor(Cursor c)
    {
    	ProfileData rval = new ProfileData();
    	rval.name = c.getString(c.getColumnIndexOrThrow("name"));
    	rval.duration = c.getInt(c.getColumnIndexOrThrow("duration"));
    	rval.sound = c.getInt(c.getColumnIndexOrThrow("sound"));
    	rval.strikes = c.getInt(c.getColumnIndexOrThrow("strikes"));
    	rval.sequence = c.getInt(c.getColumnIndexOrThrow("sequence"));
    	
    	// When bb_on is not 1, the four bb fields are not read and keep whatever a new ProfileData
    	// holds.
    	int bbOn = c.getInt(c.getColumnIndexOrThrow("bb_on"));
    	rval.bbOn = (bbOn == 1);
    	if (rval.bbOn) {
    		rval.bbDelay = c.getInt(c.getColumnIndexOrThrow("bb_delay"));
    		rval.bbSound = c.getInt(c.getColumnIndexOrThrow("bb_sound"));
    		rval.bbStrikes = c.getInt(c.getColumnIndexOrThrow("bb_strikes"));
    		rval.bbVolume = c.getInt(c.getColumnIndexOrThrow("bb_volume"));
    	}
    	
    	rval.flags = c.getString(c.getColumnIndexOrThrow("flags"));
    	rval.id = c.getInt(c.getColumnIndexOrThrow("_id"));
    	
    	
    	// Loads this profile's intervals sorted by offset into rval.intervals, which a new
    	// ProfileData must already provide because add is called on it.
    	Cursor c1 = mDb.rawQuery("select * from profile_intervals where profile_id = ? order by offset", 
    			new String[]{Long.toString(rval.id)});
    	for (int i=0; i < c1.getCount(); i++) {
			c1.moveToPosition(i);
    		rval.intervals.add(getProfileIntervalDataFromCursor(c1));
    	}
		c1.close();

    	return rval;
    }
    
    public long createProfile(ProfileData pd) {
        ContentValues initialValues = new ContentValues();

        initialValues.put("name", pd.name);
        initialValues.put("duration", pd.duration);
        initialValues.put("sound", pd.sound);
        initialValues.put("strikes", pd.strikes);
        initialValues.put("flags", pd.flags);
        initialValues.put("bb_delay", pd.bbDelay);
        initialValues.put("bb_sound", pd.bbSound);
        initialValues.put("bb_strikes", pd.bbStrikes);
        initialValues.put("bb_volume", pd.bbVolume);
        initialValues.put("sequence", pd.sequence);
        initialValues.put("bb_on", pd.bbOn ? 1 : 0);

        // insert returns the new row id, or -1 on error; each interval below is linked to this id.
        long id = mDb.insert("profiles", null, initialValues);
        if (pd.intervals != null) {
	    	Iterator iterator = pd.intervals.iterator();
	        while (iterator.hasNext()) {
	            ProfileIntervalData pid = (ProfileIntervalData)iterator.next();

	            ContentValues pidValues = new ContentValues();
	            pidValues.put("type", pid.type);
	            pidValues.put("offset", pid.offset);
	            pidValues.put("sound", pid.sound);
	            pidValues.put("strikes", pid.strikes);
	            pidValues.put("volume", pid.volume);
	            pidValues.put("flags", pid.flags);
	            pidValues.put("label", pid.label);
	            pidValues.put("profile_id", id);
	            
	            long rval = mDb.insert("profile_intervals", null, pidValues);
	            Log.i("22ZenTimer", "Adding profile_interval row. Flag = " + pid.flags);
	            // a failed interval insert reports the failing result instead of the profile id
	            if (rval <= 0)
	            	return rval;
	        }
		}
        Log.i("22ZenTimer","Created Profile id: " + id);
        return id;
    }
    
    public boolean deleteAllLogRecords() {
    	// Removes every log record whatever its state, and always reports true.
    	mDb.execSQL("delete from log_records");
        return true;
    }
  
    public long createLogRecord(LogRecordData lr) {

        ContentValues initialValues = new ContentValues();

        initialValues.put("duration", lr.duration);
        initialValues.put("notes", lr.notes);
        initialValues.put("profile_name", lr.profileName);
        initialValues.put("activity", lr.activity);
        initialValues.put("state", lr.state);
        initialValues.put("start_time", lr.startTime.getTime());
        initialValues.put("flags", lr.flags);
        
        // Returns the new row id, or -1 on error. startTime must be non-null.
        return mDb.insert("log_records", null, initialValues);
    }
 
    public long createIntervalAlert(IntervalAlertData ia) {
        ContentValues initialValues = new ContentValues();

        initialValues.put("offset", ia.offset);
        initialValues.put("delay", ia.delay);
        initialValues.put("sound", ia.sound);
        initialValues.put("flags", ia.flags);
        initialValues.put("volume", ia.volume);
        initialValues.put("type", ia.type);
        initialValues.put("strikes", ia.strikes);
        initialValues.put("label", ia.label);

        long id = mDb.insert("interval_alerts", null, initialValues);
        
        return id;
    } 
    
    public void deleteBeginningBell() {
    	// Removes all type 3 rows, the ones kept out of getAllIntervalAlerts and
    	// deleteAllIntervalAlerts.
    	mDb.execSQL("delete from interval_alerts where type = 3");
    	return;
    }
    
    public boolean deleteLogRecord(int id) {
    	
        int rval = mDb.delete("log_records", "_id = ?", new String[] {Integer.toString(id)});
        return (rval == 1);
    }
 
    public boolean deleteIntervalAlert(long rowId) {
    	
    	Log.i("22ZenTimer", "in deleteIntervalAlert: " + rowId);
        int rval = mDb.delete("interval_alerts", "_id = ?", new String[] {Long.toString(rowId)});
        return (rval == 1);
    }

    public IntervalAlertData getBeginningInterval() throws SQLException {
    	
    	// If several type 3 rows exist, only the first in query order is returned; none gives
    	// null.
    	Cursor c = mDb.rawQuery("select * from interval_alerts where type = 3", null);

    	IntervalAlertData rval;
    	if (c.getCount() == 0) {
    		c.close();
    		rval = null;
    	} else {
    		c.moveToPosition(0);
    		rval = getIntervalAlertDataFromCursor(c);
    		c.close();
    	}
    	
    	return rval;
    }

    public ArrayList getLogRecordsToSend() throws SQLException {
    	// Returns rows in states 1 and 2, while getLogRecordsBeingSent returns only state 2. Rows
    	// in state 0 appear in neither list.
    	Cursor c = mDb.rawQuery("select * from log_records where state = 1 or state = 2", null);
    	ArrayList rval = new ArrayList();
    	for (int i=0; i < c.getCount(); i++) {
    		c.moveToPosition(i);
    		rval.add(getLogRecordDataFromCursor(c));
    	}
    	c.close();
    	return rval;
    }

    public ArrayList getLogRecordsBeingSent() throws SQLException {
    	Cursor c = mDb.rawQuery("select * from log_records where state = 2", null);
    	ArrayList rval = new ArrayList();
    	for (int i=0; i < c.getCount(); i++) {
    		c.moveToPosition(i);
    		rval.add(getLogRecordDataFromCursor(c));
    	}
    	c.close();
    	return rval;
    }
  
   public ArrayList getAllLogRecords() throws SQLException {
    	// Newest start time first, compared as milliseconds.
    	Cursor c = mDb.rawQuery("select * from log_records order by start_time desc", null);
    	ArrayList rval = new ArrayList();
    	for (int i=0; i < c.getCount(); i++) {
    		c.moveToPosition(i);
    		rval.add(getLogRecordDataFromCursor(c));
    	}
    	c.close();
    	return rval;
    }
   
   public boolean deleteAllIntervalAlerts() {
   	// Type 3 rows survive this; deleteBeginningBell removes those separately.
   	mDb.execSQL("delete from interval_alerts where not type = 3");
       return true;
   }
  

    public ArrayList getAllIntervalAlerts() throws SQLException {
    	
    	// Uses the same type 3 exclusion as deleteAllIntervalAlerts and sorts by offset.
    	Cursor c = mDb.rawQuery("select * from interval_alerts where not type = 3 order by offset", null);
    	ArrayList rval = new ArrayList();
    	for (int i=0; i < c.getCount(); i++) {
    		c.moveToPosition(i);
    		rval.add(getIntervalAlertDataFromCursor(c));
    	}
    	c.close();
    	return rval;
    }
}
