package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import co.welvotro.timer2.db.model.Preset;
import co.welvotro.timer2.db.model.Session;

/**
 * The G2 timer's SQLite database: the sittings ("sessions") and the timer presets ("presets").
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String NAME = "timer.db";
    public static final String DATABASE_NAME = NAME;
    private static final int VERSION = 2;

    public DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Session.CREATE_TABLE);
        db.execSQL(Preset.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /** Opens the database for writing (JournalFragment); close() closes it. */
    public DatabaseHelper open() {
        getWritableDatabase();
        return this;
    }
}
