/*
 * Defines the Room database for library items, purchases, course progress and content, player
 * sessions and donations, at schema version 12. open builds it from a Context and registers one
 * Migration object for each step from 6→7 through 11→12, so Room can chain them to upgrade a file
 * at any version from 6 to 11. Each migration only runs raw SQL that creates tables or adds
 * columns, and nothing is copied or deleted. Callers reach the tables only through the abstract
 * DAO accessors, which Room implements.
 */
package co.welvotro.android.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import co.welvotro.android.billing.CurrentPurchasedItem;
import co.welvotro.android.billing.CurrentPurchasedItemsDao;
import co.welvotro.android.billing.HistoricalPurchasedItemsDao;
import co.welvotro.android.billing.ServerPurchasedItemRequest;
import co.welvotro.android.courses.model.CourseDayDb;
import co.welvotro.android.courses.model.CourseDayQuestionOptionDb;
import co.welvotro.android.courses.model.CourseProgressEntity;
import co.welvotro.android.courses.model.CourseSummaryDb;
import co.welvotro.android.courses.model.CoursesDao;
import co.welvotro.android.donations.DonationDbModel;
import co.welvotro.android.donations.DonationsDao;
import co.welvotro.android.libraryItem.LibraryItemDao;
import co.welvotro.android.libraryItem.LibraryItemEntity;
import co.welvotro.android.libraryItem.PlayerSession;
import co.welvotro.android.libraryItem.PlayerSessionsDao;

/**
 * Raising version means writing a new Migration and registering it in open; no destructive
 * fallback is set, so Room fails to open an existing file it has no path for, including files
 * older than version 6. exportSchema = false means no schema JSON is written.
 */
@Database(entities = {LibraryItemEntity.class, CurrentPurchasedItem.class, ServerPurchasedItemRequest.class,
        CourseProgressEntity.class, CourseSummaryDb.class, CourseDayDb.class, CourseDayQuestionOptionDb.class,
        PlayerSession.class, DonationDbModel.class}, version = 12, exportSchema = false)
public abstract class InsightDatabase extends RoomDatabase {
    /** File name of the database in the app's database folder. */
    public static final String NAME = "insight.db";

    /** Opens the database (file {@link #NAME}) with every migration step registered. */
    public static InsightDatabase open(Context context) {
        // Room picks the steps by their start and end versions, not by the order listed here. For
        // example, a file at version 9 runs 9_10, then 10_11, then 11_12.
        return Room.databaseBuilder(context, InsightDatabase.class, NAME)
                .addMigrations(getMIGRATION_6_7(), getMIGRATION_7_8(), getMIGRATION_8_9(), getMIGRATION_9_10(),
                        getMIGRATION_10_11(), getMIGRATION_11_12())
                .build();
    }

    public abstract LibraryItemDao libraryItemDao();

    public abstract PlayerSessionsDao playerSessionsDao();

    public abstract CurrentPurchasedItemsDao currentPurchasedItemsDao();

    public abstract HistoricalPurchasedItemsDao historicalPurchasedItemsDao();

    public abstract CoursesDao coursesDao();

    public abstract DonationsDao donationsDao();

    // Holds an instance of the empty nested Migrations class, which carries no state.
    public static final Migrations migrations = new Migrations();

    // Room checks the migrated schema against the entity classes after migrating. A CREATE
    // statement whose column names, types, nullability or primary key differ from its entity makes
    // opening fail, so these strings must track the entities.
    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite will not add a NOT NULL column without a non-null default, so DEFAULT 0 is
            // required; existing rows read 0 for synced.
            database.execSQL("ALTER TABLE `historical_insight_purchased_item_requests` ADD COLUMN `synced` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("CREATE TABLE IF NOT EXISTS `courses_progress` (`course_id` TEXT NOT NULL, `current_day_id` TEXT NOT NULL, `current_position_by_seconds` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL, `finished` INTEGER NOT NULL, PRIMARY KEY(`course_id`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `courses` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `title_html` TEXT NOT NULL, `description` TEXT, `day_count` INTEGER NOT NULL, `language` TEXT, `image_url` TEXT NOT NULL, `rating` REAL, `rating_count` INTEGER, `graduate_count` INTEGER, `publisher_id` TEXT NOT NULL, `publisher_name` TEXT NOT NULL, `publisher_first_name` TEXT, `publisher_image_url` TEXT, `category` TEXT NOT NULL, `minutes_per_day` INTEGER, `reviews_thread_id` TEXT NOT NULL, `questions_thread_id` TEXT NOT NULL, `share_url` TEXT, `media_intro_url` TEXT, `purchase_tier` INTEGER NOT NULL, `brand_color` TEXT NOT NULL, `title_color` TEXT NOT NULL, `image_local_path` TEXT, `publisher_image_local_path` TEXT, `learn_description` TEXT, `publisher_description` TEXT, `publisher_intro` TEXT, `total_day_track_size` INTEGER, PRIMARY KEY(`id`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `course_days` (`id` TEXT NOT NULL, `course_id` TEXT NOT NULL, `title` TEXT NOT NULL, `media_url_1` TEXT NOT NULL, `media_url_2` TEXT, `media_url_3` TEXT, `length` INTEGER NOT NULL, `index` INTEGER NOT NULL, `outline` TEXT, `question` TEXT, `media_local_path` TEXT, `download_task_id` INTEGER, `download_state` INTEGER, PRIMARY KEY(`id`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `course_day_question_options` (`id` TEXT NOT NULL, `courseDayId` TEXT NOT NULL, `position` INTEGER NOT NULL, `text` TEXT NOT NULL, `questionId` TEXT NOT NULL, PRIMARY KEY(`id`))");
        }
    };
    private static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // purchase_date and receipt are the only nullable columns; donation_id is the key.
            database.execSQL("CREATE TABLE IF NOT EXISTS `unsynced_donations` (`donation_id` TEXT NOT NULL, `purchase_date` INTEGER, `publisher_id` TEXT NOT NULL, `insight_type` TEXT NOT NULL, `price_with_local_currency` TEXT NOT NULL, `gratitude_thread_id` TEXT NOT NULL, `gratitude_message` TEXT NOT NULL, `is_private` INTEGER NOT NULL, `receipt` TEXT, `success` INTEGER NOT NULL, PRIMARY KEY(`donation_id`))");
        }
    };
    private static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `library_items` ADD COLUMN `media_file_url_low_quality` TEXT");
        }
    };
    private static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing course rows read 'en'; the column allows NULL because it has no NOT NULL
            // constraint.
            database.execSQL("ALTER TABLE `courses` ADD COLUMN `languageIso6391` TEXT DEFAULT 'en'");
        }
    };
    private static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The NOT NULL rating column needs a default, so existing items get 0.0; the three
            // text columns start as NULL.
            database.execSQL("ALTER TABLE `library_items` ADD COLUMN `rating` REAL NOT NULL DEFAULT 0.0");
            database.execSQL("ALTER TABLE `library_items` ADD COLUMN `public_url` TEXT");
            database.execSQL("ALTER TABLE `library_items` ADD COLUMN `short_description` TEXT");
            database.execSQL("ALTER TABLE `library_items` ADD COLUMN `long_description` TEXT");
        }
    };
    private static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing rows get 0 for play_count and audio_tag_id; the two image columns are
            // nullable and start as NULL.
            database.execSQL("ALTER TABLE `library_items` ADD COLUMN `play_count` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `library_items` ADD COLUMN `audio_tag_id` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `library_items` ADD COLUMN `rectangular_image_url` TEXT DEFAULT NULL");
            database.execSQL("ALTER TABLE `library_items` ADD COLUMN `rectangular_image_local_path` TEXT DEFAULT NULL");
        }
    };

    // These getters return the same static instances that open registers, so every caller shares
    // one Migration object per step.
    public static final Migration getMIGRATION_6_7() {
        return MIGRATION_6_7;
    }

    public static final Migration getMIGRATION_7_8() {
        return MIGRATION_7_8;
    }

    public static final Migration getMIGRATION_8_9() {
        return MIGRATION_8_9;
    }

    public static final Migration getMIGRATION_9_10() {
        return MIGRATION_9_10;
    }

    public static final Migration getMIGRATION_10_11() {
        return MIGRATION_10_11;
    }

    public static final Migration getMIGRATION_11_12() {
        return MIGRATION_11_12;
    }

    // The private constructor means only InsightDatabase can create an instance, and the class
    // declares no members.
    public static final class Migrations {

        private Migrations() {}

    }
}
