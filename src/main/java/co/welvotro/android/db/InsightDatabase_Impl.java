/*
 * Implements the app's Room database over nine SQLite tables: library items, player positions,
 * courses with their days, question options and progress, current and historical purchases, and
 * unsynced donations. createOpenHelper places a RoomOpenHelper delegate between the configured
 * SQLite helper factory and this class. Through that delegate the schema is created, dropped and
 * checked against expected TableInfo values, and on open the database is stored in mDatabase,
 * change tracking is set up and registered callbacks are notified. The nine table names appear in
 * the CREATE, DROP, validation, invalidation-tracker and DELETE lists, and these lists have to
 * agree. Each DAO implementation is built lazily, once per database instance, behind
 * double-checked locking on this object.
 */
package co.welvotro.android.db;


import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import co.welvotro.android.billing.CurrentPurchasedItemsDao;
import co.welvotro.android.billing.CurrentPurchasedItemsDao_Impl;
import co.welvotro.android.billing.HistoricalPurchasedItemsDao;
import co.welvotro.android.billing.HistoricalPurchasedItemsDao_Impl;
import co.welvotro.android.courses.model.CoursesDao;
import co.welvotro.android.courses.model.CoursesDao_Impl;
import co.welvotro.android.donations.DonationsDao;
import co.welvotro.android.donations.DonationsDao_Impl;
import co.welvotro.android.libraryItem.LibraryItemDao;
import co.welvotro.android.libraryItem.LibraryItemDao_Impl;
import co.welvotro.android.libraryItem.PlayerSessionsDao;
import co.welvotro.android.libraryItem.PlayerSessionsDao_Impl;

/**
 * Apart from the six DAO fields, the state this class uses lives in the superclass: mDatabase,
 * assigned in onOpen, and mCallbacks, read in onCreate and onOpen, where a null list simply skips
 * notification.
 */
public final class InsightDatabase_Impl extends InsightDatabase {
    /**
     * Each of the six DAO fields starts null and is assigned at most once, inside its getter's
     * synchronized block. Because the fields are volatile, the unsynchronized fast-path read in a
     * getter sees either null or a fully constructed instance.
     */
    private volatile CoursesDao coursesDao;
    private volatile CurrentPurchasedItemsDao currentPurchasedItemsDao;
    private volatile DonationsDao donationsDao;
    private volatile HistoricalPurchasedItemsDao historicalPurchasedItemsDao;
    private volatile LibraryItemDao libraryItemDao;
    private volatile PlayerSessionsDao playerSessionsDao;

    /**
     * Builds the open helper from the schema callbacks below plus the two hash strings, then
     * passes it on with the configuration's context and the value of configuration.name.
     */
    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 12 is the version argument of RoomOpenHelper.Delegate. The first hash string passed
        // after the delegate must equal the identity hash that createAllTables writes into
        // room_master_table. If the two drift apart, the stored and expected identities of a
        // database created by this code no longer agree.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(12) {
            // Creates all tables and indices of the schema.
            @Override
            public final void createAllTables(SupportSQLiteDatabase db) {
                // The column set, types and NOT NULL flags here must match libraryItemsColumns in
                // validateMigration exactly. Adding or changing a column in one place without the
                // other makes validation throw, and it also means a new identity hash.
                db.execSQL("CREATE TABLE IF NOT EXISTS `library_items` (`id` TEXT NOT NULL, `cover_image_url` TEXT, `rectangular_image_url` TEXT, `cover_image_local_path` TEXT, `rectangular_image_local_path` TEXT, `media_file_url` TEXT, `media_file_url_low_quality` TEXT, `media_local_path` TEXT, `duration` INTEGER NOT NULL, `name` TEXT NOT NULL, `is_bookmarked` INTEGER NOT NULL, `is_listen_privately` INTEGER NOT NULL, `is_sleep_play` INTEGER NOT NULL, `is_repeat_play` INTEGER NOT NULL, `publisher_id` TEXT NOT NULL, `publisher_image_url` TEXT, `publisher_image_local_path` TEXT, `publisher_name` TEXT NOT NULL, `created_at` TEXT, `updated_at` TEXT, `last_played_at` TEXT, `download_task_id` INTEGER, `download_state` INTEGER, `vanity_url` TEXT, `rating` REAL NOT NULL, `public_url` TEXT, `short_description` TEXT, `long_description` TEXT, `play_count` INTEGER NOT NULL, `audio_tag_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // This unique index on id sits beside the PRIMARY KEY on the same column.
                // validateMigration expects it by this exact name, so it cannot be removed or
                // renamed on its own.
                db.execSQL("CREATE UNIQUE INDEX `index_library_items_id` ON `library_items` (`id`)");
                // These three non-unique single-column indices on duration, last_played_at and
                // name complete the four index entries that libraryItemsIndices expects.
                db.execSQL("CREATE  INDEX `index_library_items_duration` ON `library_items` (`duration`)");
                db.execSQL("CREATE  INDEX `index_library_items_last_played_at` ON `library_items` (`last_played_at`)");
                db.execSQL("CREATE  INDEX `index_library_items_name` ON `library_items` (`name`)");
                // uid is an AUTOINCREMENT INTEGER primary key, so SQLite assigns it when a row is
                // inserted without one. purchased_date and expiration_date may be NULL in this
                // table.
                db.execSQL("CREATE TABLE IF NOT EXISTS `current_purchased_items` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `packs` TEXT NOT NULL, `purchased_date` INTEGER, `expiration_date` INTEGER)");
                // The primary key here is purchased_date, so at most one row can exist per
                // purchased_date value. Whether a second insert with the same value fails or
                // replaces depends on the DAO's conflict strategy.
                db.execSQL("CREATE TABLE IF NOT EXISTS `historical_insight_purchased_item_requests` (`purchased_date` INTEGER NOT NULL, `receipt_token` TEXT NOT NULL, `type` TEXT NOT NULL, `packs` TEXT NOT NULL, `synced` INTEGER NOT NULL, PRIMARY KEY(`purchased_date`))");
                // course_id is the primary key, so the table holds at most one progress row per
                // course.
                db.execSQL("CREATE TABLE IF NOT EXISTS `courses_progress` (`course_id` TEXT NOT NULL, `current_day_id` TEXT NOT NULL, `current_position_by_seconds` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL, `finished` INTEGER NOT NULL, PRIMARY KEY(`course_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `courses` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `title_html` TEXT NOT NULL, `description` TEXT, `day_count` INTEGER NOT NULL, `language` TEXT, `languageIso6391` TEXT, `image_url` TEXT NOT NULL, `rating` REAL, `rating_count` INTEGER, `graduate_count` INTEGER, `publisher_id` TEXT NOT NULL, `publisher_name` TEXT NOT NULL, `publisher_first_name` TEXT, `publisher_image_url` TEXT, `category` TEXT NOT NULL, `minutes_per_day` INTEGER, `reviews_thread_id` TEXT NOT NULL, `questions_thread_id` TEXT NOT NULL, `share_url` TEXT, `media_intro_url` TEXT, `purchase_tier` INTEGER NOT NULL, `brand_color` TEXT NOT NULL, `title_color` TEXT NOT NULL, `image_local_path` TEXT, `publisher_image_local_path` TEXT, `learn_description` TEXT, `publisher_description` TEXT, `publisher_intro` TEXT, `total_day_track_size` INTEGER, PRIMARY KEY(`id`))");
                // The column named index is an SQL keyword and only works here because of the
                // backtick quoting. In validateMigration the map key is the bare string "index".
                db.execSQL("CREATE TABLE IF NOT EXISTS `course_days` (`id` TEXT NOT NULL, `course_id` TEXT NOT NULL, `title` TEXT NOT NULL, `media_url_1` TEXT NOT NULL, `media_url_2` TEXT, `media_url_3` TEXT, `length` INTEGER NOT NULL, `index` INTEGER NOT NULL, `outline` TEXT, `question` TEXT, `media_local_path` TEXT, `download_task_id` INTEGER, `download_state` INTEGER, PRIMARY KEY(`id`))");
                // Unlike the other tables, these columns are camelCase (courseDayId, questionId).
                // The validation keys must use the same spelling, because column names are
                // compared as given.
                db.execSQL("CREATE TABLE IF NOT EXISTS `course_day_question_options` (`id` TEXT NOT NULL, `courseDayId` TEXT NOT NULL, `position` INTEGER NOT NULL, `text` TEXT NOT NULL, `questionId` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // library_item_id is both the primary key and the target of a unique index, and no
                // FOREIGN KEY clause links it to library_items. SQLite therefore does not require
                // a matching library item to exist.
                db.execSQL("CREATE TABLE IF NOT EXISTS `player_sessions` (`library_item_id` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`library_item_id`))");
                db.execSQL("CREATE UNIQUE INDEX `index_player_sessions_library_item_id` ON `player_sessions` (`library_item_id`)");
                // donation_id is the primary key. purchase_date and receipt are the only nullable
                // columns, which matches the false flags for them in donationsColumns.
                db.execSQL("CREATE TABLE IF NOT EXISTS `unsynced_donations` (`donation_id` TEXT NOT NULL, `purchase_date` INTEGER, `publisher_id` TEXT NOT NULL, `insight_type` TEXT NOT NULL, `price_with_local_currency` TEXT NOT NULL, `gratitude_thread_id` TEXT NOT NULL, `gratitude_message` TEXT NOT NULL, `is_private` INTEGER NOT NULL, `receipt` TEXT, `success` INTEGER NOT NULL, PRIMARY KEY(`donation_id`))");
                // room_master_table is kept out of the DROP, DELETE and invalidation-tracker
                // lists, so the stored identity hash survives dropAllTables and clearAllTables.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps exactly one row. Running it again
                // overwrites the hash instead of adding a second row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ba7de418458aa092b030d71bc58e9432\")");
            }

            // Drops all tables of the schema.
            @Override
            public final void dropAllTables(SupportSQLiteDatabase db) {
                // Each DROP uses IF EXISTS, so a table that is already missing does not stop the
                // remaining drops. Indices are removed by SQLite together with their tables. No
                // table declares a foreign key, so the drop order does not matter.
                db.execSQL("DROP TABLE IF EXISTS `library_items`");
                db.execSQL("DROP TABLE IF EXISTS `current_purchased_items`");
                db.execSQL("DROP TABLE IF EXISTS `historical_insight_purchased_item_requests`");
                db.execSQL("DROP TABLE IF EXISTS `courses_progress`");
                db.execSQL("DROP TABLE IF EXISTS `courses`");
                db.execSQL("DROP TABLE IF EXISTS `course_days`");
                db.execSQL("DROP TABLE IF EXISTS `course_day_question_options`");
                db.execSQL("DROP TABLE IF EXISTS `player_sessions`");
                db.execSQL("DROP TABLE IF EXISTS `unsynced_donations`");
            }

            // Forwards the creation event to every registered callback, in list order. The size is
            // read once before the loop, so the loop runs over the count it saw at the start.
            @Override
            public final void onCreate(SupportSQLiteDatabase db) {
                if (InsightDatabase_Impl.this.mCallbacks != null) {
                    int size = InsightDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        InsightDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            // Stores the database, initialises change tracking, then notifies callbacks. Callbacks
            // therefore run with mDatabase already set and the tracker already initialised for
            // this database.
            @Override
            public final void onOpen(SupportSQLiteDatabase db) {
                // This must be assigned before the tracker is initialised and before the callbacks
                // run, so that code reached from either step finds the open database in mDatabase
                // and not a previous or null value.
                InsightDatabase_Impl.this.mDatabase = db;
                // Initialise the invalidation tracker once for the opened database.
                internalInitInvalidationTracker(db);
                if (InsightDatabase_Impl.this.mCallbacks != null) {
                    int size = InsightDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        InsightDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            // Checks that every table in the opened database matches the expected schema.
            @Override
            public final void validateMigration(SupportSQLiteDatabase db) {
                // Each expected map must match the CREATE statement in createAllTables column for column:
                // the same name and type string, the flag true exactly where the column is NOT
                // NULL, and 1 only on the PRIMARY KEY column. The initial capacity is the column
                // count (30 here). It only sizes the map, so a wrong count changes nothing else.
                HashMap<String, TableInfo.Column> libraryItemsColumns = new HashMap<>(30);
                // Example: the CREATE statement has id TEXT NOT NULL with PRIMARY KEY(id), giving
                // Column("id", "TEXT", true, 1). A nullable, non-key column such as
                // cover_image_url gives false and 0.
                libraryItemsColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                libraryItemsColumns.put("cover_image_url", new TableInfo.Column("cover_image_url", "TEXT", false, 0));
                libraryItemsColumns.put("rectangular_image_url", new TableInfo.Column("rectangular_image_url", "TEXT", false, 0));
                libraryItemsColumns.put("cover_image_local_path", new TableInfo.Column("cover_image_local_path", "TEXT", false, 0));
                libraryItemsColumns.put("rectangular_image_local_path", new TableInfo.Column("rectangular_image_local_path", "TEXT", false, 0));
                libraryItemsColumns.put("media_file_url", new TableInfo.Column("media_file_url", "TEXT", false, 0));
                libraryItemsColumns.put("media_file_url_low_quality", new TableInfo.Column("media_file_url_low_quality", "TEXT", false, 0));
                libraryItemsColumns.put("media_local_path", new TableInfo.Column("media_local_path", "TEXT", false, 0));
                libraryItemsColumns.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
                libraryItemsColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                libraryItemsColumns.put("is_bookmarked", new TableInfo.Column("is_bookmarked", "INTEGER", true, 0));
                libraryItemsColumns.put("is_listen_privately", new TableInfo.Column("is_listen_privately", "INTEGER", true, 0));
                libraryItemsColumns.put("is_sleep_play", new TableInfo.Column("is_sleep_play", "INTEGER", true, 0));
                libraryItemsColumns.put("is_repeat_play", new TableInfo.Column("is_repeat_play", "INTEGER", true, 0));
                libraryItemsColumns.put("publisher_id", new TableInfo.Column("publisher_id", "TEXT", true, 0));
                libraryItemsColumns.put("publisher_image_url", new TableInfo.Column("publisher_image_url", "TEXT", false, 0));
                libraryItemsColumns.put("publisher_image_local_path", new TableInfo.Column("publisher_image_local_path", "TEXT", false, 0));
                libraryItemsColumns.put("publisher_name", new TableInfo.Column("publisher_name", "TEXT", true, 0));
                libraryItemsColumns.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0));
                libraryItemsColumns.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0));
                libraryItemsColumns.put("last_played_at", new TableInfo.Column("last_played_at", "TEXT", false, 0));
                libraryItemsColumns.put("download_task_id", new TableInfo.Column("download_task_id", "INTEGER", false, 0));
                libraryItemsColumns.put("download_state", new TableInfo.Column("download_state", "INTEGER", false, 0));
                libraryItemsColumns.put("vanity_url", new TableInfo.Column("vanity_url", "TEXT", false, 0));
                libraryItemsColumns.put("rating", new TableInfo.Column("rating", "REAL", true, 0));
                libraryItemsColumns.put("public_url", new TableInfo.Column("public_url", "TEXT", false, 0));
                libraryItemsColumns.put("short_description", new TableInfo.Column("short_description", "TEXT", false, 0));
                libraryItemsColumns.put("long_description", new TableInfo.Column("long_description", "TEXT", false, 0));
                libraryItemsColumns.put("play_count", new TableInfo.Column("play_count", "INTEGER", true, 0));
                libraryItemsColumns.put("audio_tag_id", new TableInfo.Column("audio_tag_id", "INTEGER", true, 0));
                // An empty set means the table found must also have no foreign keys. Adding a
                // FOREIGN KEY clause to the CREATE statement requires a matching
                // TableInfo.ForeignKey here.
                HashSet<TableInfo.ForeignKey> libraryItemsForeignKeys = new HashSet<>(0);
                // The four expected indices must match the CREATE INDEX statements by name,
                // uniqueness flag and column list. For example, index_library_items_id is unique
                // over ["id"], while the other three are non-unique.
                HashSet<TableInfo.Index> libraryItemsIndices = new HashSet<>(4);
                libraryItemsIndices.add(new TableInfo.Index("index_library_items_id", true, Arrays.asList("id")));
                libraryItemsIndices.add(new TableInfo.Index("index_library_items_duration", false, Arrays.asList("duration")));
                libraryItemsIndices.add(new TableInfo.Index("index_library_items_last_played_at", false, Arrays.asList("last_played_at")));
                libraryItemsIndices.add(new TableInfo.Index("index_library_items_name", false, Arrays.asList("name")));
                // The expected TableInfo combines table name, columns, foreign keys and indices.
                // All four take part in the equals comparison below.
                TableInfo libraryItemsExpected = new TableInfo("library_items", libraryItemsColumns, libraryItemsForeignKeys, libraryItemsIndices);
                // TableInfo.read inspects the live schema of the table in the given database. If
                // the table does not exist, the result has no columns, so the comparison fails and
                // the exception below is thrown.
                TableInfo libraryItemsFound = TableInfo.read(db, "library_items");
                // The checks run one table at a time in this fixed order. The first mismatch
                // throws, and later tables are not checked.
                if (!libraryItemsExpected.equals(libraryItemsFound)) {
                    // The message names the table and its entity class and prints the expected and
                    // found TableInfo, so the differing column or index can be read straight from
                    // the exception.
                    throw new IllegalStateException("Migration didn't properly handle library_items(co.welvotro.android.libraryItem.LibraryItemEntity).\n Expected:\n" + libraryItemsExpected + "\n Found:\n" + libraryItemsFound);
                }
                HashMap<String, TableInfo.Column> currentPurchasedColumns = new HashMap<>(5);
                // AUTOINCREMENT does not appear in the column description; uid is recorded only as
                // an INTEGER NOT NULL primary key at position 1.
                currentPurchasedColumns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
                currentPurchasedColumns.put("type", new TableInfo.Column("type", "TEXT", true, 0));
                currentPurchasedColumns.put("packs", new TableInfo.Column("packs", "TEXT", true, 0));
                // Example of the same column name differing by table: purchased_date is nullable
                // and not a key here (false, 0), but in the historical purchases table below it is
                // NOT NULL and the primary key (true, 1).
                currentPurchasedColumns.put("purchased_date", new TableInfo.Column("purchased_date", "INTEGER", false, 0));
                currentPurchasedColumns.put("expiration_date", new TableInfo.Column("expiration_date", "INTEGER", false, 0));
                HashSet<TableInfo.ForeignKey> currentPurchasedForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> currentPurchasedIndices = new HashSet<>(0);
                TableInfo currentPurchasedExpected = new TableInfo("current_purchased_items", currentPurchasedColumns, currentPurchasedForeignKeys, currentPurchasedIndices);
                TableInfo currentPurchasedFound = TableInfo.read(db, "current_purchased_items");
                if (!currentPurchasedExpected.equals(currentPurchasedFound)) {
                    throw new IllegalStateException("Migration didn't properly handle current_purchased_items(co.welvotro.android.billing.CurrentPurchasedItem).\n Expected:\n" + currentPurchasedExpected + "\n Found:\n" + currentPurchasedFound);
                }
                HashMap<String, TableInfo.Column> historicalPurchasesColumns = new HashMap<>(5);
                // Being the primary key with position 1 makes purchased_date the unique row key of
                // this table, as declared by PRIMARY KEY(purchased_date) in createAllTables.
                historicalPurchasesColumns.put("purchased_date", new TableInfo.Column("purchased_date", "INTEGER", true, 1));
                historicalPurchasesColumns.put("receipt_token", new TableInfo.Column("receipt_token", "TEXT", true, 0));
                historicalPurchasesColumns.put("type", new TableInfo.Column("type", "TEXT", true, 0));
                historicalPurchasesColumns.put("packs", new TableInfo.Column("packs", "TEXT", true, 0));
                historicalPurchasesColumns.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> historicalPurchasesForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> historicalPurchasesIndices = new HashSet<>(0);
                TableInfo historicalPurchasesExpected = new TableInfo("historical_insight_purchased_item_requests", historicalPurchasesColumns, historicalPurchasesForeignKeys, historicalPurchasesIndices);
                TableInfo historicalPurchasesFound = TableInfo.read(db, "historical_insight_purchased_item_requests");
                if (!historicalPurchasesExpected.equals(historicalPurchasesFound)) {
                    throw new IllegalStateException("Migration didn't properly handle historical_insight_purchased_item_requests(co.welvotro.android.billing.ServerPurchasedItemRequest).\n Expected:\n" + historicalPurchasesExpected + "\n Found:\n" + historicalPurchasesFound);
                }
                HashMap<String, TableInfo.Column> courseProgressColumns = new HashMap<>(5);
                // course_id is the only key column, matching the one-row-per-course rule set by
                // the CREATE statement.
                courseProgressColumns.put("course_id", new TableInfo.Column("course_id", "TEXT", true, 1));
                courseProgressColumns.put("current_day_id", new TableInfo.Column("current_day_id", "TEXT", true, 0));
                courseProgressColumns.put("current_position_by_seconds", new TableInfo.Column("current_position_by_seconds", "INTEGER", true, 0));
                courseProgressColumns.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", true, 0));
                courseProgressColumns.put("finished", new TableInfo.Column("finished", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> courseProgressForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> courseProgressIndices = new HashSet<>(0);
                TableInfo courseProgressExpected = new TableInfo("courses_progress", courseProgressColumns, courseProgressForeignKeys, courseProgressIndices);
                TableInfo courseProgressFound = TableInfo.read(db, "courses_progress");
                if (!courseProgressExpected.equals(courseProgressFound)) {
                    throw new IllegalStateException("Migration didn't properly handle courses_progress(co.welvotro.android.courses.model.CourseProgressEntity).\n Expected:\n" + courseProgressExpected + "\n Found:\n" + courseProgressFound);
                }
                // Thirty entries follow, matching the thirty columns of the courses CREATE
                // statement; the table has no indices and no foreign keys.
                HashMap<String, TableInfo.Column> coursesColumns = new HashMap<>(30);
                coursesColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                coursesColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                coursesColumns.put("title_html", new TableInfo.Column("title_html", "TEXT", true, 0));
                coursesColumns.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                coursesColumns.put("day_count", new TableInfo.Column("day_count", "INTEGER", true, 0));
                coursesColumns.put("language", new TableInfo.Column("language", "TEXT", false, 0));
                coursesColumns.put("languageIso6391", new TableInfo.Column("languageIso6391", "TEXT", false, 0));
                coursesColumns.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0));
                // Here rating is a nullable REAL, whereas the library_items rating column is REAL
                // NOT NULL. Each check follows its own table's CREATE statement.
                coursesColumns.put("rating", new TableInfo.Column("rating", "REAL", false, 0));
                coursesColumns.put("rating_count", new TableInfo.Column("rating_count", "INTEGER", false, 0));
                coursesColumns.put("graduate_count", new TableInfo.Column("graduate_count", "INTEGER", false, 0));
                coursesColumns.put("publisher_id", new TableInfo.Column("publisher_id", "TEXT", true, 0));
                coursesColumns.put("publisher_name", new TableInfo.Column("publisher_name", "TEXT", true, 0));
                coursesColumns.put("publisher_first_name", new TableInfo.Column("publisher_first_name", "TEXT", false, 0));
                coursesColumns.put("publisher_image_url", new TableInfo.Column("publisher_image_url", "TEXT", false, 0));
                coursesColumns.put("category", new TableInfo.Column("category", "TEXT", true, 0));
                coursesColumns.put("minutes_per_day", new TableInfo.Column("minutes_per_day", "INTEGER", false, 0));
                coursesColumns.put("reviews_thread_id", new TableInfo.Column("reviews_thread_id", "TEXT", true, 0));
                coursesColumns.put("questions_thread_id", new TableInfo.Column("questions_thread_id", "TEXT", true, 0));
                coursesColumns.put("share_url", new TableInfo.Column("share_url", "TEXT", false, 0));
                coursesColumns.put("media_intro_url", new TableInfo.Column("media_intro_url", "TEXT", false, 0));
                coursesColumns.put("purchase_tier", new TableInfo.Column("purchase_tier", "INTEGER", true, 0));
                coursesColumns.put("brand_color", new TableInfo.Column("brand_color", "TEXT", true, 0));
                coursesColumns.put("title_color", new TableInfo.Column("title_color", "TEXT", true, 0));
                coursesColumns.put("image_local_path", new TableInfo.Column("image_local_path", "TEXT", false, 0));
                coursesColumns.put("publisher_image_local_path", new TableInfo.Column("publisher_image_local_path", "TEXT", false, 0));
                coursesColumns.put("learn_description", new TableInfo.Column("learn_description", "TEXT", false, 0));
                coursesColumns.put("publisher_description", new TableInfo.Column("publisher_description", "TEXT", false, 0));
                coursesColumns.put("publisher_intro", new TableInfo.Column("publisher_intro", "TEXT", false, 0));
                coursesColumns.put("total_day_track_size", new TableInfo.Column("total_day_track_size", "INTEGER", false, 0));
                HashSet<TableInfo.ForeignKey> coursesForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> coursesIndices = new HashSet<>(0);
                TableInfo coursesExpected = new TableInfo("courses", coursesColumns, coursesForeignKeys, coursesIndices);
                TableInfo coursesFound = TableInfo.read(db, "courses");
                if (!coursesExpected.equals(coursesFound)) {
                    throw new IllegalStateException("Migration didn't properly handle courses(co.welvotro.android.courses.model.CourseSummaryDb).\n Expected:\n" + coursesExpected + "\n Found:\n" + coursesFound);
                }
                // The thirteen column entries below match course_days, whose only index is the
                // implicit one SQLite builds for the text primary key, which is not listed in the
                // expected index set.
                HashMap<String, TableInfo.Column> courseDaysColumns = new HashMap<>(13);
                courseDaysColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                courseDaysColumns.put("course_id", new TableInfo.Column("course_id", "TEXT", true, 0));
                courseDaysColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                courseDaysColumns.put("media_url_1", new TableInfo.Column("media_url_1", "TEXT", true, 0));
                courseDaysColumns.put("media_url_2", new TableInfo.Column("media_url_2", "TEXT", false, 0));
                courseDaysColumns.put("media_url_3", new TableInfo.Column("media_url_3", "TEXT", false, 0));
                courseDaysColumns.put("length", new TableInfo.Column("length", "INTEGER", true, 0));
                // The key is the bare column name, without the backticks used in the CREATE
                // statement.
                courseDaysColumns.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
                courseDaysColumns.put("outline", new TableInfo.Column("outline", "TEXT", false, 0));
                courseDaysColumns.put("question", new TableInfo.Column("question", "TEXT", false, 0));
                courseDaysColumns.put("media_local_path", new TableInfo.Column("media_local_path", "TEXT", false, 0));
                courseDaysColumns.put("download_task_id", new TableInfo.Column("download_task_id", "INTEGER", false, 0));
                courseDaysColumns.put("download_state", new TableInfo.Column("download_state", "INTEGER", false, 0));
                HashSet<TableInfo.ForeignKey> courseDaysForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> courseDaysIndices = new HashSet<>(0);
                TableInfo courseDaysExpected = new TableInfo("course_days", courseDaysColumns, courseDaysForeignKeys, courseDaysIndices);
                TableInfo courseDaysFound = TableInfo.read(db, "course_days");
                if (!courseDaysExpected.equals(courseDaysFound)) {
                    throw new IllegalStateException("Migration didn't properly handle course_days(co.welvotro.android.courses.model.CourseDayDb).\n Expected:\n" + courseDaysExpected + "\n Found:\n" + courseDaysFound);
                }
                // These keys keep the camelCase spelling from the CREATE statement; a snake_case
                // key would not match the column found.
                HashMap<String, TableInfo.Column> questionOptionsColumns = new HashMap<>(5);
                questionOptionsColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                questionOptionsColumns.put("courseDayId", new TableInfo.Column("courseDayId", "TEXT", true, 0));
                questionOptionsColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
                questionOptionsColumns.put("text", new TableInfo.Column("text", "TEXT", true, 0));
                questionOptionsColumns.put("questionId", new TableInfo.Column("questionId", "TEXT", true, 0));
                HashSet<TableInfo.ForeignKey> questionOptionsForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> questionOptionsIndices = new HashSet<>(0);
                TableInfo questionOptionsExpected = new TableInfo("course_day_question_options", questionOptionsColumns, questionOptionsForeignKeys, questionOptionsIndices);
                TableInfo questionOptionsFound = TableInfo.read(db, "course_day_question_options");
                if (!questionOptionsExpected.equals(questionOptionsFound)) {
                    throw new IllegalStateException("Migration didn't properly handle course_day_question_options(co.welvotro.android.courses.model.CourseDayQuestionOptionDb).\n Expected:\n" + questionOptionsExpected + "\n Found:\n" + questionOptionsFound);
                }
                // player_sessions has two columns: the key library_item_id and a NOT NULL INTEGER
                // position.
                HashMap<String, TableInfo.Column> playerSessionsColumns = new HashMap<>(2);
                playerSessionsColumns.put("library_item_id", new TableInfo.Column("library_item_id", "TEXT", true, 1));
                playerSessionsColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> playerSessionsForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> playerSessionsIndices = new HashSet<>(1);
                // This index is unique over the single column library_item_id, matching CREATE
                // UNIQUE INDEX index_player_sessions_library_item_id.
                playerSessionsIndices.add(new TableInfo.Index("index_player_sessions_library_item_id", true, Arrays.asList("library_item_id")));
                TableInfo playerSessionsExpected = new TableInfo("player_sessions", playerSessionsColumns, playerSessionsForeignKeys, playerSessionsIndices);
                TableInfo playerSessionsFound = TableInfo.read(db, "player_sessions");
                if (!playerSessionsExpected.equals(playerSessionsFound)) {
                    throw new IllegalStateException("Migration didn't properly handle player_sessions(co.welvotro.android.libraryItem.PlayerSession).\n Expected:\n" + playerSessionsExpected + "\n Found:\n" + playerSessionsFound);
                }
                // Ten entries for unsynced_donations. purchase_date and receipt are the only ones
                // flagged false, matching the columns declared without NOT NULL.
                HashMap<String, TableInfo.Column> donationsColumns = new HashMap<>(10);
                donationsColumns.put("donation_id", new TableInfo.Column("donation_id", "TEXT", true, 1));
                donationsColumns.put("purchase_date", new TableInfo.Column("purchase_date", "INTEGER", false, 0));
                donationsColumns.put("publisher_id", new TableInfo.Column("publisher_id", "TEXT", true, 0));
                donationsColumns.put("insight_type", new TableInfo.Column("insight_type", "TEXT", true, 0));
                donationsColumns.put("price_with_local_currency", new TableInfo.Column("price_with_local_currency", "TEXT", true, 0));
                donationsColumns.put("gratitude_thread_id", new TableInfo.Column("gratitude_thread_id", "TEXT", true, 0));
                donationsColumns.put("gratitude_message", new TableInfo.Column("gratitude_message", "TEXT", true, 0));
                donationsColumns.put("is_private", new TableInfo.Column("is_private", "INTEGER", true, 0));
                donationsColumns.put("receipt", new TableInfo.Column("receipt", "TEXT", false, 0));
                donationsColumns.put("success", new TableInfo.Column("success", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> donationsForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> donationsIndices = new HashSet<>(0);
                TableInfo donationsExpected = new TableInfo("unsynced_donations", donationsColumns, donationsForeignKeys, donationsIndices);
                TableInfo donationsFound = TableInfo.read(db, "unsynced_donations");
                if (!donationsExpected.equals(donationsFound)) {
                    throw new IllegalStateException("Migration didn't properly handle unsynced_donations(co.welvotro.android.donations.DonationDbModel).\n Expected:\n" + donationsExpected + "\n Found:\n" + donationsFound);
                }
            }
        }, "ba7de418458aa092b030d71bc58e9432", "5047c7a06ee16af315bb743e2b4ab09c");
        // The helper configuration passes the configuration's context and name, and sets
        // openHelper as the callback. This is how SQLite create, upgrade and open events reach the
        // delegate above.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();
        // The concrete SQLite helper comes from the factory held in the configuration. This method
        // only supplies the callback and the name, not the helper implementation.
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    /**
     * Only the tables named here are watched by the InvalidationTracker, so writes to any other
     * table would not be reported to observers.
     */
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // These are the same nine tables that createAllTables creates and dropAllTables drops. A new table has to be
        // added to the CREATE statements, the DROP list, the checks in validateMigration and this list
        // together.
        return new InvalidationTracker(this, "library_items", "current_purchased_items", "historical_insight_purchased_item_requests", "courses_progress", "courses", "course_days", "course_day_question_options", "player_sessions", "unsynced_donations");
    }

    /**
     * Empties every table inside one transaction, then checkpoints the write-ahead log and
     * compacts the file when possible. The schema and room_master_table are left in place.
     */
    @Override
    public void clearAllTables() {
        // This throws when called on the main thread, unless the database was configured to allow
        // main-thread queries, because the deletes and VACUUM below are blocking disk work.
        super.assertNotMainThread();
        // The writable database is fetched before the transaction starts because the finally block
        // also uses it for the checkpoint and the VACUUM.
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All nine deletes share this transaction. If any one throws, setTransactionSuccessful
            // is never reached, and endTransaction rolls all of them back together.
            super.beginTransaction();
            // DELETE without WHERE removes every row but keeps the table. No foreign keys are
            // declared, so the order of these statements has no effect on the result.
            db.execSQL("DELETE FROM `library_items`");
            db.execSQL("DELETE FROM `current_purchased_items`");
            db.execSQL("DELETE FROM `historical_insight_purchased_item_requests`");
            db.execSQL("DELETE FROM `courses_progress`");
            db.execSQL("DELETE FROM `courses`");
            db.execSQL("DELETE FROM `course_days`");
            db.execSQL("DELETE FROM `course_day_question_options`");
            db.execSQL("DELETE FROM `player_sessions`");
            db.execSQL("DELETE FROM `unsynced_donations`");
            // Marks the transaction successful only after the ninth delete. If an earlier
            // statement throws, control goes to finally with the flag unset.
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs whether or not the deletes succeeded. The checkpoint and VACUUM
            // after it therefore also run on the failure path before the exception continues.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If this call was nested in a caller's
            // still-open transaction, the database stays in a transaction and the VACUUM is
            // skipped.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Returns the shared CoursesDao for this database. The first caller creates it, and later
     * calls return the same object.
     */
    @Override
    public final CoursesDao coursesDao() {
        // Fast path without locking: once the field is set, no thread takes the monitor again.
        if (this.coursesDao != null) {
            return this.coursesDao;
        }
        // All six getters lock on this same object, so the creation of one DAO can briefly block
        // the creation of another.
        synchronized (this) {
            // The second null check stops two threads that both passed the fast path from each
            // creating an instance. Only the first thread into the block constructs one.
            if (this.coursesDao == null) {
                this.coursesDao = new CoursesDao_Impl(this);
            }
            return this.coursesDao;
        }
    }

    /**
     * Same double-checked pattern as coursesDao: created once on first use, with the lock taken
     * only while the field is null.
     */
    @Override
    public final CurrentPurchasedItemsDao currentPurchasedItemsDao() {
        if (this.currentPurchasedItemsDao != null) {
            return this.currentPurchasedItemsDao;
        }
        synchronized (this) {
            if (this.currentPurchasedItemsDao == null) {
                this.currentPurchasedItemsDao = new CurrentPurchasedItemsDao_Impl(this);
            }
            return this.currentPurchasedItemsDao;
        }
    }

    /**
     * Same lazy, single-instance pattern; the DonationsDao_Impl is constructed with this database.
     */
    @Override
    public final DonationsDao donationsDao() {
        if (this.donationsDao != null) {
            return this.donationsDao;
        }
        synchronized (this) {
            if (this.donationsDao == null) {
                this.donationsDao = new DonationsDao_Impl(this);
            }
            return this.donationsDao;
        }
    }

    /**
     * Same lazy, single-instance pattern, serving the historical purchases DAO.
     */
    @Override
    public final HistoricalPurchasedItemsDao historicalPurchasedItemsDao() {
        if (this.historicalPurchasedItemsDao != null) {
            return this.historicalPurchasedItemsDao;
        }
        synchronized (this) {
            if (this.historicalPurchasedItemsDao == null) {
                this.historicalPurchasedItemsDao = new HistoricalPurchasedItemsDao_Impl(this);
            }
            return this.historicalPurchasedItemsDao;
        }
    }

    /**
     * Same lazy, single-instance pattern; LibraryItemDao_Impl receives this database at
     * construction.
     */
    @Override
    public final LibraryItemDao libraryItemDao() {
        if (this.libraryItemDao != null) {
            return this.libraryItemDao;
        }
        synchronized (this) {
            if (this.libraryItemDao == null) {
                this.libraryItemDao = new LibraryItemDao_Impl(this);
            }
            return this.libraryItemDao;
        }
    }

    /**
     * Same lazy, single-instance pattern; the PlayerSessionsDao_Impl is created with this database
     * the first time it is requested.
     */
    @Override
    public final PlayerSessionsDao playerSessionsDao() {
        if (this.playerSessionsDao != null) {
            return this.playerSessionsDao;
        }
        synchronized (this) {
            if (this.playerSessionsDao == null) {
                this.playerSessionsDao = new PlayerSessionsDao_Impl(this);
            }
            return this.playerSessionsDao;
        }
    }
}
