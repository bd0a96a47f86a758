/*
 * Collects settings for opening the WorkDatabase class: executors, an open-helper factory, flags,
 * callbacks, type converters and migrations, with the context and name fixed at construction. The
 * constructor allows destructive migration, sets the main-thread flag and sets the auto-close
 * timeout to -1. addMigrations is the only method, and it feeds both the version set and the
 * migration container.
 */
package unnamed;

import android.content.Context;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public final class WorkDatabaseBuilder
{
    public Executor queryExecutor;
    public Executor transactionExecutor;
    public OpenHelperFactory openHelperFactory;
    public boolean allowMainThreadQueries;
    public boolean requireMigration;
    public boolean multiInstanceInvalidation;
    public final ArrayList callbacks = new ArrayList<>();
    public final ArrayList typeConverters = new ArrayList<>();
    /**
     * The journal mode is final and always AUTOMATIC.
     */
    public final JournalMode journalMode = JournalMode.AUTOMATIC;
    public final long autoCloseTimeout;
    public final KeyCache migrationContainer;
    public final LinkedHashSet migrationsNotRequiredFrom;
    public final LinkedHashSet migrationStartVersions;
    public final ArrayList autoMigrationSpecs;
    public boolean allowDestructiveMigration;
    public final boolean allowMainThreadQueriesFlag;
    public final KClass klass;
    public final Context context;
    public final String name;

    public WorkDatabaseBuilder(final Context context, final String name) {
        this.autoCloseTimeout = -1L;
        this.migrationContainer = new KeyCache(29);
        this.migrationsNotRequiredFrom = new LinkedHashSet<>();
        this.migrationStartVersions = new LinkedHashSet<>();
        this.autoMigrationSpecs = new ArrayList<>();
        this.allowDestructiveMigration = true;
        this.allowMainThreadQueriesFlag = true;
        this.klass = JvmClassMappingKt.getKotlinClass(WorkDatabase.class);
        this.context = context;
        this.name = name;
    }

    public final void addMigrations(final SchemaMigration... array) {
        // Both the start and the end version of each migration are recorded, and the set drops
        // repeats while keeping insertion order; migrations 1 to 2 and 2 to 3 leave 1, 2, 3.
        for (final SchemaMigration migration : array) {
            final Integer startVersion = migration.startVersion;
            final Set startVersions = this.migrationStartVersions;
            startVersions.add(startVersion);
            startVersions.add(migration.endVersion);
        }
        // The container is filled from a copy of the varargs array, so it reads its own snapshot;
        // an empty call changes nothing.
        final SchemaMigration[] elements = Arrays.copyOf(array, array.length);
        final KeyCache migrationContainer = this.migrationContainer;
        for (final SchemaMigration element : elements) {
            migrationContainer.add(element);
        }
    }

}
