/*
 * Stamps pending work specs as scheduled and hands them to schedulers. Enqueued and eligible specs
 * are marked with the current time inside one database section. Eligible work then goes to
 * schedulers with limited slots, and the results of a third query go to the other schedulers.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.List;

public abstract class WorkSchedulers {
    public static final String TAG;

    static {
        TAG = WorkLogger.tagWithPrefix("Schedulers");
    }

    /**
     * Every spec in the list gets the same timestamp, read once before the loop, and an empty list
     * reads no time. The time comes from System.currentTimeMillis; the clock is only null-checked.
     */
    public static void scheduleRunnables(final WorkSpecStore workSpecDao, final TimeSource clock, final List workSpecs) {
        if (workSpecs.size() > 0) {
            clock.getClass();
            final long currentTimeMillis = System.currentTimeMillis();
            final var iterator = workSpecs.iterator();
            while (iterator.hasNext()) {
                workSpecDao.markScheduled(currentTimeMillis, ((WorkSpecRecord) iterator.next()).id);
            }
        }

    }

    public static void scheduleAndNotify(final WorkConfiguration configuration, final WorkDatabase workDatabase, final List schedulers) {
        // A null or empty scheduler list returns before any database work.
        if (schedulers != null && schedulers.size() != 0) {
            final var workSpecDao = workDatabase.w();
            workDatabase.b();
            final List allEligible;
            final List recentlyCompletedWork;
            try {
                final List enqueues = (List) DatabaseUtils.performBlocking(workSpecDao.database, true, false, new WorkSpecQuery(22));
                scheduleRunnables(workSpecDao, configuration.clock, enqueues);
                allEligible = (List) DatabaseUtils.performBlocking(
                        workSpecDao.database,
                        true,
                        false,
                        new EligibleWorkQuery(configuration.maxSchedulerLimit, 5)
                );
                scheduleRunnables(workSpecDao, configuration.clock, allEligible);
                // Enqueued specs are appended to the eligible list, so limited-slot schedulers get
                // both; for example, 2 enqueued and 3 eligible specs give an array of 5.
                allEligible.addAll(enqueues);
                recentlyCompletedWork = (List) DatabaseUtils.performBlocking(
                        workSpecDao.database,
                        true,
                        false,
                        new WorkSpecQuery(25)
                );
                workDatabase.p();
            } finally {
                // Runs whether or not a query throws.
                workDatabase.l();
            }

            if (allEligible.size() > 0) {
                final WorkSpecRecord[] arr = (WorkSpecRecord[]) allEligible.toArray(new WorkSpecRecord[allEligible.size()]);
                for (final WorkScheduler scheduler : (List<WorkScheduler>) schedulers) {
                    if (scheduler.hasLimitedSlots()) {
                        scheduler.schedule(arr);
                    }
                }
            }

            if (recentlyCompletedWork.size() > 0) {
                final WorkSpecRecord[] arr = (WorkSpecRecord[]) recentlyCompletedWork.toArray(new WorkSpecRecord[recentlyCompletedWork.size()]);
                for (final WorkScheduler scheduler : (List<WorkScheduler>) schedulers) {
                    // Only schedulers without limited slots receive the third query's results.
                    if (!scheduler.hasLimitedSlots()) {
                        scheduler.schedule(arr);
                    }
                }
            }
        }
    }
}
