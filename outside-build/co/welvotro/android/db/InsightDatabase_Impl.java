package co.welvotro.android.db;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import unnamed.CoursesDao;
import unnamed.CoursesDao_Impl;
import unnamed.CurrentPurchasedItemsDao;
import unnamed.CurrentPurchasedItemsDao_Impl;
import unnamed.DonationsDao;
import unnamed.DonationsDao_Impl;
import unnamed.HistoricalPurchasedItemsDao;
import unnamed.HistoricalPurchasedItemsDao_Impl;
import unnamed.LibraryItemDao;
import unnamed.LibraryItemDao_Impl;
import unnamed.PlayerSessionsDao;
import unnamed.PlayerSessionsDao_Impl;
import unnamed.mq;
import unnamed.mt;
import unnamed.mw;
import unnamed.na;
import unnamed.nc;
import unnamed.nd;

/**
 * Database with nine tables. It creates, drops and checks the schema when the database is opened,
 * and hands out one lazily built Dao per kind.
 */
public final class InsightDatabase_Impl extends InsightDatabase {
    /**
     * Each Dao is built lazily, at most once per database instance. volatile makes a Dao built
     * under the lock fully visible to threads that read the field without locking.
     */
    private volatile CoursesDao coursesDao;
    private volatile CurrentPurchasedItemsDao currentPurchasedItemsDao;
    private volatile DonationsDao donationsDao;
    private volatile HistoricalPurchasedItemsDao historicalPurchasedItemsDao;
    private volatile LibraryItemDao libraryItemDao;
    private volatile PlayerSessionsDao playerSessionsDao;

    /**
     * Builds the open helper from the schema callbacks below plus the two hash strings, then
     * passes it on with the configuration's context and the value taken from configuration.c.
     */
    @Override
    public final nd b(mq configuration) {
        mw openHelper = new mw(configuration, new mw.a() {
            // Creates all tables and indices of the schema.
            @Override
            public final void b(nc db) {
                // Every table uses IF NOT EXISTS, so these statements do nothing for a table that
                // is already there.
                db.c("CREATE TABLE IF NOT EXISTS `library_items` (`id` TEXT NOT NULL, `cover_image_url` TEXT, `rectangular_image_url` TEXT, `cover_image_local_path` TEXT, `rectangular_image_local_path` TEXT, `media_file_url` TEXT, `media_file_url_low_quality` TEXT, `media_local_path` TEXT, `duration` INTEGER NOT NULL, `name` TEXT NOT NULL, `is_bookmarked` INTEGER NOT NULL, `is_listen_privately` INTEGER NOT NULL, `is_sleep_play` INTEGER NOT NULL, `is_repeat_play` INTEGER NOT NULL, `publisher_id` TEXT NOT NULL, `publisher_image_url` TEXT, `publisher_image_local_path` TEXT, `publisher_name` TEXT NOT NULL, `created_at` TEXT, `updated_at` TEXT, `last_played_at` TEXT, `download_task_id` INTEGER, `download_state` INTEGER, `vanity_url` TEXT, `rating` REAL NOT NULL, `public_url` TEXT, `short_description` TEXT, `long_description` TEXT, `play_count` INTEGER NOT NULL, `audio_tag_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // The index statements have no IF NOT EXISTS, unlike the tables. This block
                // assumes none of these indices exist yet; a second run on the same database
                // throws here.
                db.c("CREATE UNIQUE INDEX `index_library_items_id` ON `library_items` (`id`)");
                db.c("CREATE  INDEX `index_library_items_duration` ON `library_items` (`duration`)");
                db.c("CREATE  INDEX `index_library_items_last_played_at` ON `library_items` (`last_played_at`)");
                db.c("CREATE  INDEX `index_library_items_name` ON `library_items` (`name`)");
                // AUTOINCREMENT means the uid of a deleted row is never handed out again.
                db.c("CREATE TABLE IF NOT EXISTS `current_purchased_items` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `packs` TEXT NOT NULL, `purchased_date` INTEGER, `expiration_date` INTEGER)");
                // Keyed on purchased_date, so two requests with the same purchased_date cannot
                // both be stored. The second one conflicts on the primary key.
                db.c("CREATE TABLE IF NOT EXISTS `historical_insight_purchased_item_requests` (`purchased_date` INTEGER NOT NULL, `receipt_token` TEXT NOT NULL, `type` TEXT NOT NULL, `packs` TEXT NOT NULL, `synced` INTEGER NOT NULL, PRIMARY KEY(`purchased_date`))");
                db.c("CREATE TABLE IF NOT EXISTS `courses_progress` (`course_id` TEXT NOT NULL, `current_day_id` TEXT NOT NULL, `current_position_by_seconds` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL, `finished` INTEGER NOT NULL, PRIMARY KEY(`course_id`))");
                // Capacity 30 in the courses check matches the 30 columns declared here.
                db.c("CREATE TABLE IF NOT EXISTS `courses` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `title_html` TEXT NOT NULL, `description` TEXT, `day_count` INTEGER NOT NULL, `language` TEXT, `languageIso6391` TEXT, `image_url` TEXT NOT NULL, `rating` REAL, `rating_count` INTEGER, `graduate_count` INTEGER, `publisher_id` TEXT NOT NULL, `publisher_name` TEXT NOT NULL, `publisher_first_name` TEXT, `publisher_image_url` TEXT, `category` TEXT NOT NULL, `minutes_per_day` INTEGER, `reviews_thread_id` TEXT NOT NULL, `questions_thread_id` TEXT NOT NULL, `share_url` TEXT, `media_intro_url` TEXT, `purchase_tier` INTEGER NOT NULL, `brand_color` TEXT NOT NULL, `title_color` TEXT NOT NULL, `image_local_path` TEXT, `publisher_image_local_path` TEXT, `learn_description` TEXT, `publisher_description` TEXT, `publisher_intro` TEXT, `total_day_track_size` INTEGER, PRIMARY KEY(`id`))");
                db.c("CREATE TABLE IF NOT EXISTS `course_days` (`id` TEXT NOT NULL, `course_id` TEXT NOT NULL, `title` TEXT NOT NULL, `media_url_1` TEXT NOT NULL, `media_url_2` TEXT, `media_url_3` TEXT, `length` INTEGER NOT NULL, `index` INTEGER NOT NULL, `outline` TEXT, `question` TEXT, `media_local_path` TEXT, `download_task_id` INTEGER, `download_state` INTEGER, PRIMARY KEY(`id`))");
                db.c("CREATE TABLE IF NOT EXISTS `course_day_question_options` (`id` TEXT NOT NULL, `courseDayId` TEXT NOT NULL, `position` INTEGER NOT NULL, `text` TEXT NOT NULL, `questionId` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // One row per library item. library_item_id is both the primary key and covered by
                // the unique index below.
                db.c("CREATE TABLE IF NOT EXISTS `player_sessions` (`library_item_id` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`library_item_id`))");
                db.c("CREATE UNIQUE INDEX `index_player_sessions_library_item_id` ON `player_sessions` (`library_item_id`)");
                // Keyed on donation_id. purchase_date and receipt are the only nullable columns.
                db.c("CREATE TABLE IF NOT EXISTS `unsynced_donations` (`donation_id` TEXT NOT NULL, `purchase_date` INTEGER, `publisher_id` TEXT NOT NULL, `insight_type` TEXT NOT NULL, `price_with_local_currency` TEXT NOT NULL, `gratitude_thread_id` TEXT NOT NULL, `gratitude_message` TEXT NOT NULL, `is_private` INTEGER NOT NULL, `receipt` TEXT, `success` INTEGER NOT NULL, PRIMARY KEY(`donation_id`))");
                db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE leaves a single row with this id, so running this again
                // overwrites the row instead of adding one. The hash string here is the same as
                // the first hash passed to the constructor below, and the two are kept identical.
                db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ba7de418458aa092b030d71bc58e9432\")");
            }

            // Drops all tables of the schema.
            @Override
            public final void a(nc db) {
                // SQLite drops a table's indices along with the table, so no index statements are
                // needed. room_master_table is not dropped here. None of these tables has a
                // foreign key, so the drop order does not matter.
                db.c("DROP TABLE IF EXISTS `library_items`");
                db.c("DROP TABLE IF EXISTS `current_purchased_items`");
                db.c("DROP TABLE IF EXISTS `historical_insight_purchased_item_requests`");
                db.c("DROP TABLE IF EXISTS `courses_progress`");
                db.c("DROP TABLE IF EXISTS `courses`");
                db.c("DROP TABLE IF EXISTS `course_days`");
                db.c("DROP TABLE IF EXISTS `course_day_question_options`");
                db.c("DROP TABLE IF EXISTS `player_sessions`");
                db.c("DROP TABLE IF EXISTS `unsynced_donations`");
            }

            @Override
            public final void a() {
                if (InsightDatabase_Impl.this.f != null) {
                    int size = InsightDatabase_Impl.this.f.size();
                    for (int i = 0; i < size; i++) {
                        InsightDatabase_Impl.this.f.get(i);
                    }
                }
            }

            @Override
            public final void c(nc db) {
                InsightDatabase_Impl.this.a = db;
                // Initialise the invalidation tracker once for the opened database.
                mt tracker = InsightDatabase_Impl.this.d;
                // Locking on the tracker keeps two opens on different threads from running this
                // setup at the same time.
                synchronized (tracker) {
                    // The flag is read and set only while holding the tracker's lock. A second
                    // call just logs and changes nothing. That matters because the CREATE TEMP
                    // TABLE below has no IF NOT EXISTS and would throw if run again on the same
                    // connection.
                    if (tracker.g) {
                        Log.e("ROOM", "Invalidation tracker is initialized twice :/.");
                    } else {
                        db.a();
                        try {
                            // Keeps temporary tables, such as the log table below, in memory
                            // rather than in a file.
                            db.c("PRAGMA temp_store = MEMORY;");
                            // With recursive triggers on, SQLite also fires delete triggers for
                            // rows removed by a REPLACE conflict, not just for explicit deletes.
                            db.c("PRAGMA recursive_triggers='ON';");
                            // With AUTOINCREMENT, each logged row gets a version larger than any
                            // before it, even after rows are deleted. The DELETE below depends on
                            // that to find the newest row per table.
                            db.c("CREATE TEMP TABLE room_table_modification_log(version INTEGER PRIMARY KEY AUTOINCREMENT, table_id INTEGER)");
                            db.c();
                        } finally {
                            // Runs in finally, so it is reached even when one of the statements
                            // above throws.
                            db.b();
                        }
                        tracker.a(db);
                        // This DELETE keeps only the newest log row per table_id. For example,
                        // rows (version 1, table 0), (2, 1), (3, 0) leave (2, 1) and (3, 0);
                        // version 1 goes because table 0 has a later row. It reads
                        // room_table_modification_log, so it has to come after the CREATE TEMP
                        // TABLE above.
                        tracker.h = db.a("DELETE FROM room_table_modification_log WHERE version NOT IN( SELECT MAX(version) FROM room_table_modification_log GROUP BY table_id)");
                        // Set only after every step above has finished. If any of them throws, the
                        // flag stays false.
                        tracker.g = true;
                    }
                }
                if (InsightDatabase_Impl.this.f != null) {
                    int size = InsightDatabase_Impl.this.f.size();
                    for (int i = 0; i < size; i++) {
                        InsightDatabase_Impl.this.f.get(i);
                    }
                }
            }

            // Checks that every table in the opened database matches the expected schema.
            @Override
            public final void d(nc db) {
                // Each expected map must match the CREATE statement in b(nc) column for column:
                // the same name and type string, the flag true exactly where the column is NOT
                // NULL, and 1 only on the PRIMARY KEY column. The initial capacity is the column
                // count (30 here). It only sizes the map, so a wrong count changes nothing else.
                HashMap<String, na.a> libraryItemsColumns = new HashMap<>(30);
                libraryItemsColumns.put("id", new na.a("id", "TEXT", true, 1));
                libraryItemsColumns.put("cover_image_url", new na.a("cover_image_url", "TEXT", false, 0));
                libraryItemsColumns.put("rectangular_image_url", new na.a("rectangular_image_url", "TEXT", false, 0));
                libraryItemsColumns.put("cover_image_local_path", new na.a("cover_image_local_path", "TEXT", false, 0));
                libraryItemsColumns.put("rectangular_image_local_path", new na.a("rectangular_image_local_path", "TEXT", false, 0));
                libraryItemsColumns.put("media_file_url", new na.a("media_file_url", "TEXT", false, 0));
                libraryItemsColumns.put("media_file_url_low_quality", new na.a("media_file_url_low_quality", "TEXT", false, 0));
                libraryItemsColumns.put("media_local_path", new na.a("media_local_path", "TEXT", false, 0));
                libraryItemsColumns.put("duration", new na.a("duration", "INTEGER", true, 0));
                libraryItemsColumns.put("name", new na.a("name", "TEXT", true, 0));
                libraryItemsColumns.put("is_bookmarked", new na.a("is_bookmarked", "INTEGER", true, 0));
                libraryItemsColumns.put("is_listen_privately", new na.a("is_listen_privately", "INTEGER", true, 0));
                libraryItemsColumns.put("is_sleep_play", new na.a("is_sleep_play", "INTEGER", true, 0));
                libraryItemsColumns.put("is_repeat_play", new na.a("is_repeat_play", "INTEGER", true, 0));
                libraryItemsColumns.put("publisher_id", new na.a("publisher_id", "TEXT", true, 0));
                libraryItemsColumns.put("publisher_image_url", new na.a("publisher_image_url", "TEXT", false, 0));
                libraryItemsColumns.put("publisher_image_local_path", new na.a("publisher_image_local_path", "TEXT", false, 0));
                libraryItemsColumns.put("publisher_name", new na.a("publisher_name", "TEXT", true, 0));
                libraryItemsColumns.put("created_at", new na.a("created_at", "TEXT", false, 0));
                libraryItemsColumns.put("updated_at", new na.a("updated_at", "TEXT", false, 0));
                libraryItemsColumns.put("last_played_at", new na.a("last_played_at", "TEXT", false, 0));
                libraryItemsColumns.put("download_task_id", new na.a("download_task_id", "INTEGER", false, 0));
                libraryItemsColumns.put("download_state", new na.a("download_state", "INTEGER", false, 0));
                libraryItemsColumns.put("vanity_url", new na.a("vanity_url", "TEXT", false, 0));
                libraryItemsColumns.put("rating", new na.a("rating", "REAL", true, 0));
                libraryItemsColumns.put("public_url", new na.a("public_url", "TEXT", false, 0));
                libraryItemsColumns.put("short_description", new na.a("short_description", "TEXT", false, 0));
                libraryItemsColumns.put("long_description", new na.a("long_description", "TEXT", false, 0));
                libraryItemsColumns.put("play_count", new na.a("play_count", "INTEGER", true, 0));
                libraryItemsColumns.put("audio_tag_id", new na.a("audio_tag_id", "INTEGER", true, 0));
                // No table declares a foreign key, so every foreign-key set is empty. Adding a
                // REFERENCES clause to a CREATE statement needs a matching entry in that table's
                // set.
                HashSet<na.b> libraryItemsForeignKeys = new HashSet<>(0);
                HashSet<na.d> libraryItemsIndices = new HashSet<>(4);
                // Index names and the unique flag must match the CREATE INDEX statements exactly.
                // Renaming an index in one place only makes the check below throw on every open.
                libraryItemsIndices.add(new na.d("index_library_items_id", true, Arrays.asList("id")));
                libraryItemsIndices.add(new na.d("index_library_items_duration", false, Arrays.asList("duration")));
                libraryItemsIndices.add(new na.d("index_library_items_last_played_at", false, Arrays.asList("last_played_at")));
                libraryItemsIndices.add(new na.d("index_library_items_name", false, Arrays.asList("name")));
                na libraryItemsExpected = new na("library_items", libraryItemsColumns, libraryItemsForeignKeys, libraryItemsIndices);
                na libraryItemsFound = na.a(db, "library_items");
                // Tables are checked in the order they are created. The first mismatch throws
                // IllegalStateException with both descriptions, and the tables after it are not
                // examined.
                if (!libraryItemsExpected.equals(libraryItemsFound)) {
                    throw new IllegalStateException("Migration didn't properly handle library_items(co.welvotro.android.libraryItem.LibraryItemEntity).\n Expected:\n" + libraryItemsExpected + "\n Found:\n" + libraryItemsFound);
                }
                HashMap<String, na.a> currentPurchasedColumns = new HashMap<>(5);
                currentPurchasedColumns.put("uid", new na.a("uid", "INTEGER", true, 1));
                currentPurchasedColumns.put("type", new na.a("type", "TEXT", true, 0));
                currentPurchasedColumns.put("packs", new na.a("packs", "TEXT", true, 0));
                currentPurchasedColumns.put("purchased_date", new na.a("purchased_date", "INTEGER", false, 0));
                currentPurchasedColumns.put("expiration_date", new na.a("expiration_date", "INTEGER", false, 0));
                HashSet<na.b> currentPurchasedForeignKeys = new HashSet<>(0);
                HashSet<na.d> currentPurchasedIndices = new HashSet<>(0);
                na currentPurchasedExpected = new na("current_purchased_items", currentPurchasedColumns, currentPurchasedForeignKeys, currentPurchasedIndices);
                na currentPurchasedFound = na.a(db, "current_purchased_items");
                if (!currentPurchasedExpected.equals(currentPurchasedFound)) {
                    throw new IllegalStateException("Migration didn't properly handle current_purchased_items(co.welvotro.android.billing.CurrentPurchasedItem).\n Expected:\n" + currentPurchasedExpected + "\n Found:\n" + currentPurchasedFound);
                }
                HashMap<String, na.a> historicalPurchasesColumns = new HashMap<>(5);
                historicalPurchasesColumns.put("purchased_date", new na.a("purchased_date", "INTEGER", true, 1));
                historicalPurchasesColumns.put("receipt_token", new na.a("receipt_token", "TEXT", true, 0));
                historicalPurchasesColumns.put("type", new na.a("type", "TEXT", true, 0));
                historicalPurchasesColumns.put("packs", new na.a("packs", "TEXT", true, 0));
                historicalPurchasesColumns.put("synced", new na.a("synced", "INTEGER", true, 0));
                HashSet<na.b> historicalPurchasesForeignKeys = new HashSet<>(0);
                HashSet<na.d> historicalPurchasesIndices = new HashSet<>(0);
                na historicalPurchasesExpected = new na("historical_insight_purchased_item_requests", historicalPurchasesColumns, historicalPurchasesForeignKeys, historicalPurchasesIndices);
                na historicalPurchasesFound = na.a(db, "historical_insight_purchased_item_requests");
                if (!historicalPurchasesExpected.equals(historicalPurchasesFound)) {
                    throw new IllegalStateException("Migration didn't properly handle historical_insight_purchased_item_requests(co.welvotro.android.billing.ServerPurchasedItemRequest).\n Expected:\n" + historicalPurchasesExpected + "\n Found:\n" + historicalPurchasesFound);
                }
                HashMap<String, na.a> courseProgressColumns = new HashMap<>(5);
                courseProgressColumns.put("course_id", new na.a("course_id", "TEXT", true, 1));
                courseProgressColumns.put("current_day_id", new na.a("current_day_id", "TEXT", true, 0));
                courseProgressColumns.put("current_position_by_seconds", new na.a("current_position_by_seconds", "INTEGER", true, 0));
                courseProgressColumns.put("is_synced", new na.a("is_synced", "INTEGER", true, 0));
                courseProgressColumns.put("finished", new na.a("finished", "INTEGER", true, 0));
                HashSet<na.b> courseProgressForeignKeys = new HashSet<>(0);
                HashSet<na.d> courseProgressIndices = new HashSet<>(0);
                na courseProgressExpected = new na("courses_progress", courseProgressColumns, courseProgressForeignKeys, courseProgressIndices);
                na courseProgressFound = na.a(db, "courses_progress");
                if (!courseProgressExpected.equals(courseProgressFound)) {
                    throw new IllegalStateException("Migration didn't properly handle courses_progress(co.welvotro.android.courses.model.CourseProgressEntity).\n Expected:\n" + courseProgressExpected + "\n Found:\n" + courseProgressFound);
                }
                HashMap<String, na.a> coursesColumns = new HashMap<>(30);
                coursesColumns.put("id", new na.a("id", "TEXT", true, 1));
                coursesColumns.put("title", new na.a("title", "TEXT", true, 0));
                coursesColumns.put("title_html", new na.a("title_html", "TEXT", true, 0));
                coursesColumns.put("description", new na.a("description", "TEXT", false, 0));
                coursesColumns.put("day_count", new na.a("day_count", "INTEGER", true, 0));
                coursesColumns.put("language", new na.a("language", "TEXT", false, 0));
                coursesColumns.put("languageIso6391", new na.a("languageIso6391", "TEXT", false, 0));
                coursesColumns.put("image_url", new na.a("image_url", "TEXT", true, 0));
                coursesColumns.put("rating", new na.a("rating", "REAL", false, 0));
                coursesColumns.put("rating_count", new na.a("rating_count", "INTEGER", false, 0));
                coursesColumns.put("graduate_count", new na.a("graduate_count", "INTEGER", false, 0));
                coursesColumns.put("publisher_id", new na.a("publisher_id", "TEXT", true, 0));
                coursesColumns.put("publisher_name", new na.a("publisher_name", "TEXT", true, 0));
                coursesColumns.put("publisher_first_name", new na.a("publisher_first_name", "TEXT", false, 0));
                coursesColumns.put("publisher_image_url", new na.a("publisher_image_url", "TEXT", false, 0));
                coursesColumns.put("category", new na.a("category", "TEXT", true, 0));
                coursesColumns.put("minutes_per_day", new na.a("minutes_per_day", "INTEGER", false, 0));
                coursesColumns.put("reviews_thread_id", new na.a("reviews_thread_id", "TEXT", true, 0));
                coursesColumns.put("questions_thread_id", new na.a("questions_thread_id", "TEXT", true, 0));
                coursesColumns.put("share_url", new na.a("share_url", "TEXT", false, 0));
                coursesColumns.put("media_intro_url", new na.a("media_intro_url", "TEXT", false, 0));
                coursesColumns.put("purchase_tier", new na.a("purchase_tier", "INTEGER", true, 0));
                coursesColumns.put("brand_color", new na.a("brand_color", "TEXT", true, 0));
                coursesColumns.put("title_color", new na.a("title_color", "TEXT", true, 0));
                coursesColumns.put("image_local_path", new na.a("image_local_path", "TEXT", false, 0));
                coursesColumns.put("publisher_image_local_path", new na.a("publisher_image_local_path", "TEXT", false, 0));
                coursesColumns.put("learn_description", new na.a("learn_description", "TEXT", false, 0));
                coursesColumns.put("publisher_description", new na.a("publisher_description", "TEXT", false, 0));
                coursesColumns.put("publisher_intro", new na.a("publisher_intro", "TEXT", false, 0));
                coursesColumns.put("total_day_track_size", new na.a("total_day_track_size", "INTEGER", false, 0));
                HashSet<na.b> coursesForeignKeys = new HashSet<>(0);
                HashSet<na.d> coursesIndices = new HashSet<>(0);
                na coursesExpected = new na("courses", coursesColumns, coursesForeignKeys, coursesIndices);
                na coursesFound = na.a(db, "courses");
                if (!coursesExpected.equals(coursesFound)) {
                    throw new IllegalStateException("Migration didn't properly handle courses(co.welvotro.android.courses.model.CourseSummaryDb).\n Expected:\n" + coursesExpected + "\n Found:\n" + coursesFound);
                }
                // Capacity 13 is the column count of course_days.
                HashMap<String, na.a> courseDaysColumns = new HashMap<>(13);
                courseDaysColumns.put("id", new na.a("id", "TEXT", true, 1));
                // course_id is a plain column, not a foreign key, so deleting a course leaves its
                // days in place.
                courseDaysColumns.put("course_id", new na.a("course_id", "TEXT", true, 0));
                courseDaysColumns.put("title", new na.a("title", "TEXT", true, 0));
                courseDaysColumns.put("media_url_1", new na.a("media_url_1", "TEXT", true, 0));
                courseDaysColumns.put("media_url_2", new na.a("media_url_2", "TEXT", false, 0));
                courseDaysColumns.put("media_url_3", new na.a("media_url_3", "TEXT", false, 0));
                courseDaysColumns.put("length", new na.a("length", "INTEGER", true, 0));
                courseDaysColumns.put("index", new na.a("index", "INTEGER", true, 0));
                courseDaysColumns.put("outline", new na.a("outline", "TEXT", false, 0));
                courseDaysColumns.put("question", new na.a("question", "TEXT", false, 0));
                courseDaysColumns.put("media_local_path", new na.a("media_local_path", "TEXT", false, 0));
                courseDaysColumns.put("download_task_id", new na.a("download_task_id", "INTEGER", false, 0));
                courseDaysColumns.put("download_state", new na.a("download_state", "INTEGER", false, 0));
                HashSet<na.b> courseDaysForeignKeys = new HashSet<>(0);
                HashSet<na.d> courseDaysIndices = new HashSet<>(0);
                na courseDaysExpected = new na("course_days", courseDaysColumns, courseDaysForeignKeys, courseDaysIndices);
                na courseDaysFound = na.a(db, "course_days");
                if (!courseDaysExpected.equals(courseDaysFound)) {
                    throw new IllegalStateException("Migration didn't properly handle course_days(co.welvotro.android.courses.model.CourseDayDb).\n Expected:\n" + courseDaysExpected + "\n Found:\n" + courseDaysFound);
                }
                HashMap<String, na.a> questionOptionsColumns = new HashMap<>(5);
                questionOptionsColumns.put("id", new na.a("id", "TEXT", true, 1));
                questionOptionsColumns.put("courseDayId", new na.a("courseDayId", "TEXT", true, 0));
                questionOptionsColumns.put("position", new na.a("position", "INTEGER", true, 0));
                questionOptionsColumns.put("text", new na.a("text", "TEXT", true, 0));
                questionOptionsColumns.put("questionId", new na.a("questionId", "TEXT", true, 0));
                HashSet<na.b> questionOptionsForeignKeys = new HashSet<>(0);
                HashSet<na.d> questionOptionsIndices = new HashSet<>(0);
                na questionOptionsExpected = new na("course_day_question_options", questionOptionsColumns, questionOptionsForeignKeys, questionOptionsIndices);
                na questionOptionsFound = na.a(db, "course_day_question_options");
                if (!questionOptionsExpected.equals(questionOptionsFound)) {
                    throw new IllegalStateException("Migration didn't properly handle course_day_question_options(co.welvotro.android.courses.model.CourseDayQuestionOptionDb).\n Expected:\n" + questionOptionsExpected + "\n Found:\n" + questionOptionsFound);
                }
                HashMap<String, na.a> playerSessionsColumns = new HashMap<>(2);
                playerSessionsColumns.put("library_item_id", new na.a("library_item_id", "TEXT", true, 1));
                playerSessionsColumns.put("position", new na.a("position", "INTEGER", true, 0));
                HashSet<na.b> playerSessionsForeignKeys = new HashSet<>(0);
                HashSet<na.d> playerSessionsIndices = new HashSet<>(1);
                playerSessionsIndices.add(new na.d("index_player_sessions_library_item_id", true, Arrays.asList("library_item_id")));
                na playerSessionsExpected = new na("player_sessions", playerSessionsColumns, playerSessionsForeignKeys, playerSessionsIndices);
                na playerSessionsFound = na.a(db, "player_sessions");
                if (!playerSessionsExpected.equals(playerSessionsFound)) {
                    throw new IllegalStateException("Migration didn't properly handle player_sessions(co.welvotro.android.libraryItem.PlayerSession).\n Expected:\n" + playerSessionsExpected + "\n Found:\n" + playerSessionsFound);
                }
                HashMap<String, na.a> donationsColumns = new HashMap<>(10);
                donationsColumns.put("donation_id", new na.a("donation_id", "TEXT", true, 1));
                donationsColumns.put("purchase_date", new na.a("purchase_date", "INTEGER", false, 0));
                donationsColumns.put("publisher_id", new na.a("publisher_id", "TEXT", true, 0));
                donationsColumns.put("insight_type", new na.a("insight_type", "TEXT", true, 0));
                donationsColumns.put("price_with_local_currency", new na.a("price_with_local_currency", "TEXT", true, 0));
                donationsColumns.put("gratitude_thread_id", new na.a("gratitude_thread_id", "TEXT", true, 0));
                donationsColumns.put("gratitude_message", new na.a("gratitude_message", "TEXT", true, 0));
                donationsColumns.put("is_private", new na.a("is_private", "INTEGER", true, 0));
                donationsColumns.put("receipt", new na.a("receipt", "TEXT", false, 0));
                donationsColumns.put("success", new na.a("success", "INTEGER", true, 0));
                HashSet<na.b> donationsForeignKeys = new HashSet<>(0);
                HashSet<na.d> donationsIndices = new HashSet<>(0);
                na donationsExpected = new na("unsynced_donations", donationsColumns, donationsForeignKeys, donationsIndices);
                na donationsFound = na.a(db, "unsynced_donations");
                if (!donationsExpected.equals(donationsFound)) {
                    throw new IllegalStateException("Migration didn't properly handle unsynced_donations(co.welvotro.android.donations.DonationDbModel).\n Expected:\n" + donationsExpected + "\n Found:\n" + donationsFound);
                }
            }
        }, "ba7de418458aa092b030d71bc58e9432", "5047c7a06ee16af315bb743e2b4ab09c");
        Context context = configuration.b;
        nd.b.a builder = new nd.b.a(context);
        builder.b = configuration.c;
        builder.c = openHelper;
        if (builder.c == null) {
            throw new IllegalArgumentException("Must set a callback to create the configuration.");
        }
        if (builder.a == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return configuration.a.a(new nd.b(builder.a, builder.b, builder.c));
    }

    @Override
    public final mt a() {
        // These are the same nine tables that b(nc) creates and a(nc) drops. A new table has to be
        // added to the CREATE statements, the DROP list, the checks in d(nc) and this list
        // together.
        return new mt(this, "library_items", "current_purchased_items", "historical_insight_purchased_item_requests", "courses_progress", "courses", "course_days", "course_day_question_options", "player_sessions", "unsynced_donations");
    }

    /**
     * Double-checked locking. The first read skips the lock once the Dao exists, and the second
     * read, under the lock, stops two threads that both saw null from each building one. The other
     * Dao getters below follow the same pattern.
     */
    @Override
    public final CoursesDao getCoursesDao() {
        if (this.coursesDao != null) {
            return this.coursesDao;
        }
        synchronized (this) {
            if (this.coursesDao == null) {
                this.coursesDao = new CoursesDao_Impl(this);
            }
            return this.coursesDao;
        }
    }

    @Override
    public final CurrentPurchasedItemsDao getCurrentPurchasedItemsDao() {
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

    @Override
    public final DonationsDao getDonationsDao() {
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

    @Override
    public final HistoricalPurchasedItemsDao getHistoricalPurchasedItemsDao() {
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

    @Override
    public final LibraryItemDao getLibraryItemDao() {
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

    @Override
    public final PlayerSessionsDao getPlayerSessionsDao() {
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
